/*
 * Runs a full-screen light whose background color and window brightness the user changes by
 * swiping. One ShakeEventListener's shake and proximity callbacks turn the light off and on.
 * onCreate reads the "Settings" preferences, builds views and the listener in init, attaches
 * callbacks, lights the screen with the stored color, reads the system brightness and warns about
 * missing hardware. Sensor registration is switched between accelerometer and proximity through
 * sensorOFF, shakeSensorON and proximitySensorON. The callbacks share isOff, newtime,
 * stopProximityTimer, sensorProximityOnOff and firstStart. onPause unregisters every sensor and
 * onResume registers them again according to the settings.
 */
package com.quavatec.flashlight.ScreenView;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kovacnicaCmsLibrary.CMSMain;
import com.quavatec.flashlight.Alertdialog;
import com.quavatec.flashlight.MasterActivity;
import com.quavatec.flashlight.R;
import com.quavatec.flashlight.Sensors.ShakeEventListener;

import java.util.Calendar;

public class Screenlight extends MasterActivity implements View.OnClickListener{

    private SensorManager sensorManager;
    private ShakeEventListener shakeEventListener;
    private SharedPreferences.Editor editor;
    private SharedPreferences settingsValues;
    private Typeface buttonTypeface;
    private TextView upDownText,leftRightText;
    private RelativeLayout screenLight;
    private Button turnOff;
    /**
     * colorID indexes colors; shakepausa and sensordelay are millisecond waits parsed from the
     * settings in init.
     */
    private int colorID,shakepausa,sensordelay;
    private Boolean isOff;
    /**
     * Touch coordinates from ACTION_DOWN (start) and ACTION_UP (final), compared in onTouchEvent
     * to detect a swipe and its direction.
     */
    private float finalx,finaly,startx,starty;
    private Calendar calendar;
    /**
     * newtime is the time of the last shake toggle, or of init before any toggle; different is the
     * time elapsed since then, computed on each shake.
     */
    private long newtime,different;
    private String[] colors;
    /**
     * Window brightness between 0.0 and 1.0, seeded from the system setting by getBrightness and
     * stepped by 0.1 per vertical swipe.
     */
    private float brightness;
    /**
     * Set false by each ProximityON and true by ProximityOFF; a pending delayed runnable only
     * darkens the screen while it is still false.
     */
    private Boolean stopProximityTimer;
    /**
     * True after proximitySensorON and false after sensorOFF; it stays null until one of them
     * runs.
     */
    private Boolean sensorProximityOnOff;
    private Handler handlerProximity;
    private Boolean firstStart;
    private Alertdialog alertdialog;
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screenlight);

        // Adding the fullscreen flag and clearing the force-not-fullscreen flag keeps the status
        // bar hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        settingsValues=getSharedPreferences("Settings", Context.MODE_PRIVATE);
        editor=settingsValues.edit();
        alertdialog=new Alertdialog(this);


        // Keeping the screen on is the default when the preference has never been saved.
        if(settingsValues.getBoolean("KeepScreenOn",true)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }




        // Order matters: init creates the views and the listener that setClikcListeners and
        // turnOnScreen use.
        init();
        setClikcListeners();
        turnOnScreen();

        // This runs after turnOnScreen, so the field holds the system level while the window is at
        // full brightness until the first vertical swipe applies the field.
        getBrightness();
        checkSensorsAndFlashlight();

        setBackButtonId(getString(R.string.cms_app_exit));
    }




    // gets the values for the elements
    private void init(){

        buttonTypeface=Typeface.createFromAsset(getAssets(), "fonts/coresansa15thin.otf");

        firstStart=false;
        isOff=false;
        // Integer.parseInt throws NumberFormatException if a stored string is not a number, which
        // would abort onCreate.
        shakepausa = Integer.parseInt(settingsValues.getString("ShakePausaValue","2000"));
        sensordelay= Integer.parseInt(settingsValues.getString("DelayValue", "2000"));
        sensorManager=(SensorManager) getSystemService(SENSOR_SERVICE);
        screenLight=(RelativeLayout)findViewById(R.id.activity_screenlight);
        turnOff=(Button)findViewById(R.id.turn_off);
        turnOff.setTypeface(buttonTypeface);
        turnOff.setText(R.string.screenlight_close_button);
        turnOff.setAlpha(0.5f);
        turnOff.setTextColor(getResources().getColor(R.color.screenlight_close_button_text_color));

        upDownText=(TextView)findViewById(R.id.screenlight_up_down);
        upDownText.setTypeface(buttonTypeface);
        upDownText.setTextColor(getResources().getColor(R.color.screenlight_up_down_left_right_text_color));
        upDownText.setTextSize(getResources().getDimension(R.dimen.screenlight_up_down_left_right_text_size));
        upDownText.setText(getResources().getString(R.string.screenlight_up_down_text));

        leftRightText=(TextView)findViewById(R.id.screenlight_left_right);
        leftRightText.setTypeface(buttonTypeface);
        leftRightText.setTextColor(getResources().getColor(R.color.screenlight_up_down_left_right_text_color));
        leftRightText.setTextSize(getResources().getDimension(R.dimen.screenlight_up_down_left_right_text_size));
        leftRightText.setText(getResources().getString(R.string.screenlight_left_right_text));

        shakeEventListener= new ShakeEventListener();
        // Shake speed defaults to 30 when unset; how it is used is inside ShakeEventListener.
        shakeEventListener.setShakeSpeed(settingsValues.getInt("ShakeSpeed", 30));
        colors=getResources().getStringArray(R.array.colorArray);
        // colorID starts one past the last index, so a first left-to-right swipe shows the last
        // color through incColor's else branch. A first right-to-left swipe decrements it to
        // colors.length-1, also the last color.
        colorID=colors.length;
        // Seeding newtime here means a shake within shakepausa milliseconds of opening is ignored.
        newtime=Calendar.getInstance().getTimeInMillis();


    }

    public void checkSensorsAndFlashlight() {
        //checking sensors
        Boolean hasflash=getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        // Only declared system features are checked, not whether the sensors are currently usable.
        Boolean hasSensorProximity = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
        Boolean hasSensorShake= getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);

        // The dialog appears only when at least one of flash, proximity or accelerometer is
        // missing.
        if (!hasSensorShake || !hasSensorProximity || !hasflash)
        {
            // Each missing feature appends its message and a line break; for example, no flash and
            // no accelerometer give a two-line message.
            String sensors ="";

            if (!hasflash)
            {
                sensors +=getString(R.string.no_LED_flash)+"\n";
            }
            if (!hasSensorProximity)
            {
                sensors +=getString(R.string.no_proximity)+"\n";
            }
            if (!hasSensorShake)
            {
                sensors +=getString(R.string.no_accelerometer)+"\n";
            }

            alertdialog.showAlertdialog(sensors);
        }
    }


    // set the onclick listeners
    public void setClikcListeners(){
        turnOff.setOnClickListener(this);

        shakeEventListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
                                                  @Override
                                                  public void onShake() {
                                                      // only reacts if shaking is enabled in the settings
                                                      if (settingsValues.getBoolean("Shake", true)) {
                                                          // gets current time to know when to turn off and on
                                                          different = Calendar.getInstance().getTimeInMillis() - newtime;
                                                          // With the default 2000 ms pause, a shake 1500 ms
                                                          // after the last toggle is ignored and one 2500 ms
                                                          // after acts. Turning off leaves only the
                                                          // accelerometer registered, so proximity events
                                                          // cannot relight the screen and only another shake
                                                          // does.
                                                          if (!isOff && different > shakepausa) {
                                                              Toast.makeText(Screenlight.this, getString(R.string.shake), Toast.LENGTH_LONG).show();
                                                              sensorOFF();
                                                              shakeSensorON();
                                                              turnOffScreen();
                                                              newtime = Calendar.getInstance().getTimeInMillis();
                                                              isOff = true;

                                                          } else if (isOff && different > shakepausa) {

                                                              // Turning back on registers proximity again and
                                                              // leaves the accelerometer registration from the off
                                                              // step in place.
                                                              proximitySensorON();
                                                              turnOnScreen();
                                                              newtime = Calendar.getInstance().getTimeInMillis();
                                                              isOff = false;
                                                          }

                                                      }
                                                  }

                                                  @Override
                                                  public void ProximityON() {
                                                      // only reacts if the proximity sensor is enabled in the settings
                                                      if (settingsValues.getBoolean("Proximity", true)) {

                                                          stopProximityTimer = false;
                                                          // If sensorOFF last cleared the flag, everything is
                                                          // unregistered and proximity alone registered, so
                                                          // shake events stop until ProximityOFF calls
                                                          // shakeSensorON.
                                                          if (!sensorProximityOnOff) {
                                                              sensorOFF();
                                                              proximitySensorON();

                                                          }
                                                          // A new Handler is made on each call and earlier
                                                          // posted runnables are not removed; all of them read
                                                          // the shared stopProximityTimer flag when they fire.
                                                          handlerProximity = new Handler();
                                                          handlerProximity.postDelayed(new Runnable() {
                                                              @Override
                                                              public void run() {
                                                                  if (!stopProximityTimer) {
                                                                      Toast.makeText(Screenlight.this, getString(R.string.proximity), Toast.LENGTH_LONG).show();
                                                                      turnOffScreen();
                                                                  }
                                                              }
                                                          }, sensordelay);


                                                      }
                                                  }

                                                  @Override
                                                  public void ProximityOFF() {
                                                      //turning the screen back on when the sensor is uncovered, skipping the first call
                                                      if (firstStart) {
                                                          shakeSensorON();
                                                          turnOnScreen();
                                                          stopProximityTimer = true;
                                                      }
                                                      firstStart = true;
                                                  }
                                              });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.turn_off:
                // If showInterstitialForActionID returns false the activity finishes at once; if
                // it returns true, finishing waits for takeoverADhiddenForActionID with the same
                // action ID.
                if(!CMSMain.showInterstitialForActionID(this,this.getString(R.string.cms_off_btn))){
                    finish();
                }
                break;
        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID) {
        super.takeoverADhiddenForActionID(actionID);
        // Only the off-button action finishes here; other action IDs are left to the superclass.
        if(actionID.equals(this.getString(R.string.cms_off_btn))){
            finish();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action=event.getActionMasked();
        switch (action){
            //when pressing
            case MotionEvent.ACTION_DOWN:
                startx=event.getX();
                starty=event.getY();

                break;
            //when releasing
            case MotionEvent.ACTION_UP:
                // Horizontal tests come first, so a diagonal swipe from (0,0) to (150,300) changes
                // color, not brightness. Swiping down raises brightness and swiping up lowers it;
                // moves of 100 pixels or less in both axes change nothing.
                finalx=event.getX();
                finaly=event.getY();
                // gets the starting x values and release x values
                // if the difference is larger than 100 it is probably a swipe

                if(startx<finalx && finalx-startx>100){
                    incColor();
                }else if(startx>finalx && startx-finalx>100){
                    decColor();
                }else if(starty<finaly && finaly-starty>100){
                    incBrightness();
                }else if(starty>finaly && starty-finaly>100){
                    decBrightness();
                }

                // finds and redraw whole view
                findViewById(R.id.activity_screenlight).invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    // increment the color if the user swipe from left
    public void incColor(){
        // Steps one color toward the end and saves the parsed value under "Color" so turnOnScreen
        // restores it. At or past the last index it reapplies the last color; for example, colorID
        // equal to colors.length shows colors[colors.length-1] and colorID is unchanged.
        if(colorID<colors.length-1){
            colorID++;
            screenLight.setBackgroundColor(Color.parseColor(colors[colorID]));
            editor.remove("Color");
            editor.putInt("Color", Color.parseColor(colors[colorID]));
            editor.commit();
        }else {
            screenLight.setBackgroundColor(Color.parseColor(colors[colors.length-1]));
            editor.remove("Color");
            editor.putInt("Color", Color.parseColor(colors[colors.length-1]));
            editor.commit();
        }
    }

    // decrement the color if the user swipe from right
    public void decColor(){
        // Steps one color toward the start, for example colorID 3 becomes 2, and saves it under
        // "Color" like incColor.
        if(colorID>0){
            colorID--;
            screenLight.setBackgroundColor(Color.parseColor(colors[colorID]));
            editor.remove("Color");
            editor.putInt("Color", Color.parseColor(colors[colorID]));
            editor.commit();
        }else {
            screenLight.setBackgroundColor(Color.parseColor(colors[colors.length-1]));
            editor.remove("Color");
            editor.putInt("Color", Color.parseColor(colors[colors.length-1]));
            editor.commit();
        }
    }

    public void getBrightness(){
        try {
            // SCREEN_BRIGHTNESS is in 0 to 255, so dividing by 255 gives 0 to 1; for example, 128
            // gives about 0.50. If the setting is missing, the trace is printed and brightness
            // keeps its previous value, 0 on first use.
            brightness = Settings.System.getInt(getContentResolver(),Settings.System.SCREEN_BRIGHTNESS)/255.f;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }


    }

    private void incBrightness(){
        // Below 0.9 it adds 0.1, so 0.5 becomes 0.6 and 0.85 becomes 0.95; from 0.9 up it clamps
        // to 1.0, so the value never goes above 1.0.
        if(brightness<0.9){
            brightness+=0.1;

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = brightness;
            getWindow().setAttributes(params);


        }else {
            brightness=1.0f;

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = brightness;
            getWindow().setAttributes(params);
        }

    }

    private void decBrightness(){
        // Above 0.1 it subtracts 0.1, so 0.15 becomes 0.05; at 0.1 or below it clamps to 0.0, so
        // the value never goes negative.
        if(brightness>0.1){
            brightness-=0.1;

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = brightness;
            getWindow().setAttributes(params);

        }else{
            brightness=0.0f;

            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.screenBrightness = brightness;
            getWindow().setAttributes(params);
        }

    }

    /**
     * Sets the window to full brightness and the stored color, white if none was saved; the
     * brightness field is not updated, so the next swipe steps from the old level.
     */
    public void turnOnScreen(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = 1.0f;
        getWindow().setAttributes(params);

        screenLight.setBackgroundColor(settingsValues.getInt("Color", Color.WHITE));
    }

    /**
     * Black background at window brightness 0.0; the color preference is untouched, so
     * turnOnScreen can restore it.
     */
    public void turnOffScreen(){
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = 0.0f;
        getWindow().setAttributes(params);

        screenLight.setBackgroundColor(Color.BLACK);
    }


    public boolean isNavigationBarAvailable() {
        boolean isBackKeyAvailable = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean isHomeKeyAvailable = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);
        // Reports a navigation bar whenever the device lacks a hardware back key or home key.
        return !isBackKeyAvailable || !isHomeKeyAvailable;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Immersive sticky mode hides the status and navigation bars; it is applied again each
        // time the window regains focus.
        if(hasFocus && isNavigationBarAvailable()){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    public void sensorOFF(){

        // Unregistering with only the listener removes it from every sensor, so accelerometer and
        // proximity updates both stop.
        sensorManager.unregisterListener(shakeEventListener);
        sensorProximityOnOff=false;

    }
    //sets the proximity sensor on
    public void proximitySensorON(){
        // Registering the same listener for proximity adds to any existing accelerometer
        // registration rather than replacing it.
        sensorManager.registerListener(shakeEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                SensorManager.SENSOR_DELAY_NORMAL);
        sensorProximityOnOff=true;


    }
    public void shakeSensorON(){
        // Accelerometer updates use the faster UI rate, while proximity uses the normal rate.
        sensorManager.registerListener(shakeEventListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);

    }
    @Override
    public void onPause() {
        // Sensors are released while paused and registered again in onResume.
        sensorOFF();
        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        // With shake disabled everything is unregistered first, so afterwards only the proximity
        // check below can register a sensor.
        if(settingsValues.getBoolean("Shake",true)){
            shakeSensorON();
        }else {
            sensorOFF();
        }
        if(settingsValues.getBoolean("Proximity",true)){
            proximitySensorON();
        }


    }

    @Override
    public void onStop(){
        // Leaves the screen black when the activity stops; onResume does not relight it.
        turnOffScreen();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Sensors are released before the superclass handles the back press.
        sensorOFF();
        super.onBackPressed();
    }

}
