/*
 * Alternates the full-screen signal view between red and blue every FLASH_TIME milliseconds with a
 * Runnable that reposts itself on a Handler. onResume starts the chain and onPause removes it, so
 * the colour changes only while the activity is in the foreground. The screen is kept on unless
 * the "KeepScreenOn" setting is false.
 */
package com.quavatec.flashlight.ScreenView;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.quavatec.flashlight.MasterActivity;
import com.quavatec.flashlight.R;

/**
 * Police lights: the whole screen alternates between red and blue while it is in the
 * foreground.
 */
public class PoliceScreenlight extends MasterActivity {
    private static final int FLASH_TIME = 500;
    private View screen;
    private Handler policeHandler = new Handler();
    private boolean isRed;

    private Runnable policeRunnable = new Runnable() {
        @Override
        public void run() {
            // isRed starts false, so the first run paints red; each later run flips it, giving one
            // red and blue cycle every 1000 ms.
            isRed = !isRed;
            screen.setBackgroundColor(isRed ? Color.RED : Color.BLUE);
            policeHandler.postDelayed(this, FLASH_TIME);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signal_screen);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (getSharedPreferences("Settings", MODE_PRIVATE).getBoolean("KeepScreenOn", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        screen = findViewById(R.id.signal_screen);
        setBackButtonId(getString(R.string.cms_app_exit));
    }

    @Override
    public void onResume() {
        super.onResume();
        // post runs the first step at once; every later step is scheduled by the Runnable itself.
        policeHandler.post(policeRunnable);
    }

    @Override
    public void onPause() {
        // Removing the pending callback ends the chain; otherwise it would keep rescheduling after
        // the screen is hidden.
        policeHandler.removeCallbacks(policeRunnable);
        super.onPause();
    }
}
