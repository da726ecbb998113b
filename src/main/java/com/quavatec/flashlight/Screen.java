/*
 * Main screen-light menu, with buttons that open the plain screen light, strobe, SOS, police and
 * colour palette screens. Every mode except the plain light opens only after a click interstitial
 * closes or fails to show. Battery broadcasts are written into a Battery model that this activity
 * observes, and update redraws the level text, temperature text and battery image. Preferences
 * under "Settings" decide whether the screen stays on and which battery views are visible.
 */
package com.quavatec.flashlight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.quavatec.flashlight.Scale.BatteryImage;
import com.quavatec.flashlight.Scale.SquareButton;
import com.quavatec.flashlight.ScreenView.ColorPalette;
import com.quavatec.flashlight.ScreenView.PoliceScreenlight;
import com.quavatec.flashlight.ScreenView.SOSScreen;
import com.quavatec.flashlight.ScreenView.Screenlight;
import com.quavatec.flashlight.ScreenView.StrobScreen;

import java.util.Observable;
import java.util.Observer;

public class Screen extends MasterActivity implements OnClickListener, Observer{

    private SquareButton turnOnOffScreenButton;
    private Button sosButton, strobButton, policeButton, colorPaletteButton;
    private TextView batteryLevelText, batteryTemperatureText;
    private SharedPreferences settingsValues;
    private Battery battery;
    private BatteryImage batteryLevelImage;

    /**
     * Extras missing from the broadcast default to 0. battery must exist before this receiver is
     * registered, which the order in onCreate ensures.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context ctxt, Intent intent) {

            Screen.this.battery.setBatteryLevel(intent.getIntExtra("level", 0));
            Screen.this.battery.setBatteryTemperature(intent.getIntExtra("temperature", 0));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);

        // Forces full screen by adding the full-screen flag and clearing the flag that forbids it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        settingsValues = getSharedPreferences("Settings", MODE_PRIVATE);
        // The screen stays on unless the "KeepScreenOn" preference has been set to false.
        if(settingsValues.getBoolean("KeepScreenOn", true)) {
             getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // init must run before registerReceiver, because the battery changed broadcast is sticky
        // and can be delivered right away, and onReceive needs battery to exist.
        init();
        setClickListeners();

        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Makes the base class's back handling try the exit interstitial before closing.
        setBackButtonId(getString(R.string.cms_app_exit));
    }

    public void init(){

        // Starts at level 0 and temperature 0 until the first battery broadcast arrives.
        battery = new Battery(0, 0);
        battery.addObserver(this);

        Typeface buttonTypeface = Typeface.createFromAsset(getAssets(), "fonts/coresansa15thin.otf");

        turnOnOffScreenButton = (SquareButton)findViewById(R.id.turn_on_screenlight_button);

        sosButton = (Button)findViewById(R.id.screenlight_sos_button);
        sosButton.setTypeface(buttonTypeface);

        strobButton = (Button)findViewById(R.id.screenlight_strob_button);
        strobButton.setTypeface(buttonTypeface);

        policeButton = (Button)findViewById(R.id.screenlight_police_button);
        policeButton.setTypeface(buttonTypeface);

        colorPaletteButton = (Button)findViewById(R.id.screenlight_color_button);
        colorPaletteButton.setTypeface(buttonTypeface);

        batteryLevelText = (TextView)findViewById(R.id.screenlight_battery_level);
        batteryLevelText.setTypeface(buttonTypeface);

        batteryTemperatureText = (TextView)findViewById(R.id.screenlight_battery_temperature);
        batteryTemperatureText.setTypeface(buttonTypeface);
        batteryTemperatureText.setTextColor(getResources().getColor(R.color.screenlight_button_text_color));
        // getDimension returns pixels, which setTextSize applies as scaled pixels.
        batteryTemperatureText.setTextSize(getResources().getDimension(R.dimen.screenlight_battery_temeprature_text_size));

        batteryLevelImage = (BatteryImage)findViewById(R.id.screenlight_battery_level_image);


    }

    private void setClickListeners(){

        turnOnOffScreenButton.setOnClickListener(this);
        sosButton.setOnClickListener(this);
        strobButton.setOnClickListener(this);
        policeButton.setOnClickListener(this);
        colorPaletteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The plain screen light opens directly, with no interstitial.
            case R.id.turn_on_screenlight_button:

                Intent intentTurnOn = new Intent(this, Screenlight.class);
                startActivity(intentTurnOn);
                onResume();
                break;


            case R.id.screenlight_strob_button:

                // The next screen starts inside the callback, so it opens after the ad closes, or
                // at once when showInterstitial cannot show an ad.
                showInterstitial(getString(R.string.cms_click),new IOnInterstitialClosedListener() {
                    @Override
                    public void interstitialClosed() {

                        Intent intentStrob = new Intent(Screen.this, StrobScreen.class);
                        startActivity(intentStrob);
                        onResume();
                    }
                });


            break;

            case R.id.screenlight_sos_button:

                showInterstitial(getString(R.string.cms_click), new IOnInterstitialClosedListener() {
                    @Override
                    public void interstitialClosed() {

                        Intent intentSOS = new Intent(Screen.this, SOSScreen.class);
                        startActivity(intentSOS);
                        onResume();

                    }
                });




                break;

            case R.id.screenlight_police_button:

                showInterstitial(getString(R.string.cms_click), new IOnInterstitialClosedListener() {
                    @Override
                    public void interstitialClosed() {

                        Intent intentPolice = new Intent(Screen.this, PoliceScreenlight.class);
                        startActivity(intentPolice);
                        onResume();

                    }
                });



                break;
            case R.id.screenlight_color_button:

                showInterstitial(getString(R.string.cms_click), new IOnInterstitialClosedListener() {
                    @Override
                    public void interstitialClosed() {

                        Intent colorPalette = new Intent(Screen.this, ColorPalette.class);
                        startActivity(colorPalette);
                        onResume();

                    }
                });



                break;


        }

    }


    /**
     * Called on the observer thread when the Battery model notifies. For example, level 87 and
     * temperature 253 give "87%" and "25,3°C", with a comma as the decimal separator.
     */
    @Override
    public void update(Observable observable, Object data) {

        batteryLevelText.setText(String.valueOf(battery.getBatteryLevel()) + "%");
        // temperature is reported in tenths of a degree
        batteryTemperatureText.setText(String.valueOf(battery.getBatteryTemperature()/10) + "," +
                String.valueOf(battery.getBatteryTemperature()%10) + "°C");
        // The image resource is chosen by Battery from the current level.
        batteryLevelImage.setImageResource(battery.getBatteryLevelImageId());

    }



    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        // A missing preference counts as true. INVISIBLE hides a view but keeps its layout space,
        // so the buttons do not shift.
        if(settingsValues.getBoolean("BatteryLevel", true)){
            batteryLevelText.setVisibility(View.VISIBLE);
            batteryLevelImage.setVisibility(View.VISIBLE);
        }
        else{
            batteryLevelText.setVisibility(View.INVISIBLE);
            batteryLevelImage.setVisibility(View.INVISIBLE);
        }

        if(settingsValues.getBoolean("BatteryTemperature", true)){
            batteryTemperatureText.setVisibility(View.VISIBLE);
        }
        else{
            batteryTemperatureText.setVisibility(View.INVISIBLE);
        }

        super.onResume();
        // Registers for the battery changed broadcast, so current values are delivered again on
        // return to this screen.
        registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, matching the registration made in onResume.
        unregisterReceiver(mBatInfoReceiver);
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();

    }

    @Override
    public void nativeAvaiableForActionID(String actionID)
    {
        super.nativeAvaiableForActionID(actionID);

        // The native ad is shown only when the app's "nativeScreenScreen" check passes. true
        // selects the icon image in refreshNativeAd.
        if(UIApplication.checkForNative("nativeScreenScreen"))
        {
            refreshNativeAd(findViewById(R.id.native_screen),true);
        }
    }
}
