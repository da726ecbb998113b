/*
 * Reads the colour and the on and off times once, in onCreate, from the "Settings" preferences. It
 * then flashes the signal view with a self-reposting Runnable whose delay depends on the phase
 * just painted. The loop starts in onResume and its pending step is removed in onPause. Values
 * saved while this activity exists are read only when it is created again.
 */
package com.quavatec.flashlight.ScreenView;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.quavatec.flashlight.MasterActivity;
import com.quavatec.flashlight.R;

/**
 * Flashes the whole screen between the screen light's colour and black, with the on and off
 * times that StrobScreen saved (units of 100 ms), while the screen is in the foreground.
 */
public class StrobScreenlight extends MasterActivity {
    private View screen;
    private Handler strobHandler = new Handler();
    private boolean isOn;
    private int color, onTimeValue, offTimeValue;

    private Runnable strobRunnable = new Runnable() {
        @Override
        public void run() {
            // isOn starts false, so the first step shows the colour.
            isOn = !isOn;
            screen.setBackgroundColor(isOn ? color : Color.BLACK);
            // The delay matches the phase now on screen. Times are stored in tenths of a second,
            // so the defaults 3 and 4 give 300 ms of colour and 400 ms of black.
            strobHandler.postDelayed(this, (isOn ? onTimeValue : offTimeValue) * 100);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        SharedPreferences settingsValues = getSharedPreferences("Settings", MODE_PRIVATE);
        if (settingsValues.getBoolean("KeepScreenOn", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Falls back to white when no colour has been saved from ColorPalette.
        color = settingsValues.getInt("Color", Color.WHITE);
        onTimeValue = settingsValues.getInt("onTimeValueScreenlight", 3);
        offTimeValue = settingsValues.getInt("offTimeValueScreenlight", 4);
        screen = findViewById(R.id.signal_screen);
        setBackButtonId(getString(R.string.cms_app_exit));
    }

    @Override
    public void onResume() {
        super.onResume();
        strobHandler.post(strobRunnable);
    }

    @Override
    public void onPause() {
        strobHandler.removeCallbacks(strobRunnable);
        super.onPause();
    }
}
