/*
 * Lets the user set the on and off times of a screen strobe with two seek bars, and starts
 * StrobScreenlight to run it. init restores both values from "onTimeValueScreenlight" and
 * "offTimeValueScreenlight" in the "Settings" preferences, shows each label as progress times 100
 * and positions the bars. setOnClickListener then attaches listeners that update the labels while
 * a bar moves and save the value when the touch ends. Here the saved values are read only in init,
 * and the start button launches StrobScreenlight without extras.
 */
package com.quavatec.flashlight.ScreenView;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavatec.flashlight.MasterActivity;
import com.quavatec.flashlight.R;

public class StrobScreen extends MasterActivity implements View.OnClickListener{

    private SharedPreferences settingsValues;
    /**
     * Seek bar progress for the on and off phases, restored in init and updated when a drag ends.
     */
    private int offTimeValue,onTimeValue;
    private SeekBar screenlightOnTime,screenlightOffTime;
    private SharedPreferences.Editor editor;
    private TextView onTimeValueText,offTimeValueText;
    private Button closeStrobButton,startStrobButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strobscreen);


        // Adding the fullscreen flag and clearing the force-not-fullscreen flag keeps the status
        // bar hidden.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        settingsValues=getSharedPreferences("Settings", Context.MODE_PRIVATE);
        editor=settingsValues.edit();

        // Keeping the screen on is the default when the preference has never been saved.
        if(settingsValues.getBoolean("KeepScreenOn",true)){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // init must run first because it finds the buttons and seek bars that setOnClickListener
        // attaches to.
        init();
        setOnClickListener();

        setBackButtonId(getString(R.string.cms_app_exit));
    }

    // gets the elements ready
    private void init(){


        // Defaults are 3 and 4 when nothing was saved, shown as 300 and 400.
        onTimeValue=settingsValues.getInt("onTimeValueScreenlight",3);
        offTimeValue=settingsValues.getInt("offTimeValueScreenlight",4);

        // The thin typeface is for buttons and the light one for headings, labels and values;
        // createFromAsset throws if a font file is missing.
        Typeface buttonTypeface=Typeface.createFromAsset(getAssets(), "fonts/coresansa15thin.otf");
        Typeface textTypeface=Typeface.createFromAsset(getAssets(), "fonts/coresansa35light.otf");

        closeStrobButton=(Button)findViewById(R.id.close_strob_screenlight_button);
        closeStrobButton.setTypeface(buttonTypeface);
        closeStrobButton.setTextColor(getResources().getColor(R.color.screenlight_button_text_color));
        closeStrobButton.setTextSize(getResources().getDimension(R.dimen.screenlight_button_text_size));
        closeStrobButton.setText(getResources().getString(R.string.screenlight_close_strob_button));


        startStrobButton=(Button)findViewById(R.id.start_strob_screenlight_button);
        startStrobButton.setTypeface(buttonTypeface);
        startStrobButton.setTextColor(getResources().getColor(R.color.screenlight_button_text_color));
        startStrobButton.setTextSize(getResources().getDimension(R.dimen.screenlight_button_text_size));
        startStrobButton.setText(getResources().getString(R.string.screenlight_start_strob_button));

        TextView headStrobText=(TextView)findViewById(R.id.strob_screenlight_head);
        headStrobText.setTypeface(textTypeface);
        headStrobText.setTextColor(getResources().getColor(R.color.screenlight_button_text_color));
        headStrobText.setTextSize(getResources().getDimension(R.dimen.screenlight_head_text_size));
        headStrobText.setText(getResources().getString(R.string.screenlight_strob_head));

        TextView onTimeText=(TextView)findViewById(R.id.screenlight_on_time_text);
        onTimeText.setTypeface(textTypeface);
        onTimeText.setTextColor(getResources().getColor(R.color.screenlight_button_text_color));
        onTimeText.setTextSize(getResources().getDimension(R.dimen.screenlight_button_text_size));
        onTimeText.setText(getResources().getString(R.string.screenlight_on_time));

        TextView offTimeText=(TextView)findViewById(R.id.screenlight_off_time_text);
        offTimeText.setTypeface(textTypeface);
        offTimeText.setTextColor(getResources().getColor(R.color.screenlight_button_text_color));
        offTimeText.setTextSize(getResources().getDimension(R.dimen.screenlight_button_text_size));
        offTimeText.setText(getResources().getString(R.string.screenlight_off_time));

        onTimeValueText=(TextView)findViewById(R.id.screenlight_on_time_value);
        onTimeValueText.setTypeface(textTypeface);
        onTimeValueText.setTextColor(getResources().getColor(R.color.screenlight_button_text_color));
        onTimeValueText.setTextSize(getResources().getDimension(R.dimen.screenlight_seekbar_text_size));
        // Labels show progress times 100, so progress 3 is displayed as 300.
        onTimeValueText.setText(String.valueOf(onTimeValue*100));

        offTimeValueText=(TextView)findViewById(R.id.screenlight_off_time_value);
        offTimeValueText.setTypeface(textTypeface);
        offTimeValueText.setTextColor(getResources().getColor(R.color.screenlight_button_text_color));
        offTimeValueText.setTextSize(getResources().getDimension(R.dimen.screenlight_seekbar_text_size));
        offTimeValueText.setText(String.valueOf(offTimeValue*100));

        screenlightOnTime=(SeekBar)findViewById(R.id.screenlight_on_time);
        // Progress is set before any listener is attached, so restoring it does not trigger
        // onProgressChanged; the SeekBar clamps values outside its range.
        screenlightOnTime.setProgress(onTimeValue);

        screenlightOffTime=(SeekBar)findViewById(R.id.screenlight_off_time);
        screenlightOffTime.setProgress(offTimeValue);
    }

    /**
     * The buttons share onClick, while each seek bar gets its own anonymous listener with its own
     * progress copy.
     */
    private void setOnClickListener(){
        closeStrobButton.setOnClickListener(this);
        startStrobButton.setOnClickListener(this);
        //Seekbar for ontime and offtime
        //when value of ontime seekbar is changed
        screenlightOnTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the latest progress so that onStopTrackingTouch can save it. It starts at the
            // bar's restored value, and the same holds for the second listener.
            int progress=screenlightOnTime.getProgress();

            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValues, boolean fromUser) {
                // Runs for drags and programmatic changes alike and only updates the label, so
                // progress 7 shows 700; nothing is stored until onStopTrackingTouch.
                progress=progressValues;
                onTimeValueText.setText(String.valueOf(progress*100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //when you stop touching seekbar
            //the value is saved so the user can get same values
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The field and the preference change only when the touch ends. remove and putInt
                // in one commit leave the new value, and commit writes it before returning.
                onTimeValue=progress;
                editor.remove("onTimeValueScreenlight");
                editor.putInt("onTimeValueScreenlight", progress);
                editor.commit();
            }
        });
        //when value of offtime seekbar is changed
        screenlightOffTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            int progress=screenlightOffTime.getProgress();
            @Override
            public void onProgressChanged(SeekBar seekBar, int progressValues, boolean fromUser) {
                // Works like the on-time listener but for the off phase and its own preference
                // key.
                progress=progressValues;
                offTimeValueText.setText(String.valueOf(progress*100));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //when you stop touching seekbar
            //the value is saved so the user can get same values
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stores the off-phase value when the touch ends, in the same way as the on-time
                // bar.
                offTimeValue=progress;
                editor.remove("offTimeValueScreenlight");
                editor.putInt("offTimeValueScreenlight", progress);
                editor.commit();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.close_strob_screenlight_button:
                // Finishing is deferred to the callback given to showInterstitial for the cms_back
                // action ID.
                showInterstitial(getString(R.string.cms_back),new IOnInterstitialClosedListener() {
                    @Override
                    public void interstitialClosed() {
                        finish();
                    }
                });

                break;
            //starting the strob lights
            case R.id.start_strob_screenlight_button:
                // StrobScreenlight is started with no extras attached.
                Intent intentData= new Intent(this,StrobScreenlight.class);
                startActivity(intentData);
                onResume();
                break;
        }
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
        // time the window regains focus and a navigation bar is reported.
        if(hasFocus && isNavigationBarAvailable()){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
