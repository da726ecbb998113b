/*
 * Plays SOS on the whole screen by stepping through sosarray. Each step paints white or black by
 * the parity of its index and schedules the next step after that index's duration. The counter
 * wraps at the array's end so the pattern repeats. onResume resets the counter to zero, so every
 * return to the foreground starts with the first white phase, and onPause cancels the pending
 * step.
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
 * Signals SOS with the whole screen, white on black, over and over while it is in the
 * foreground.
 */
public class SOSScreen extends MasterActivity {
    private View screen;
    private Handler sosHandler = new Handler();
    private int soscounter;
    /**
     * The timings of SOSFlashlight: even indices are white phases, odd ones black.
     */
    private int sosarray[] = {300, 300, 300, 300, 300, 900, 900, 900, 900, 900, 900, 900, 300, 300, 300, 300, 300, 300};

    private Runnable sosRunnable = new Runnable() {
        @Override
        public void run() {
            screen.setBackgroundColor(soscounter % 2 == 0 ? Color.WHITE : Color.BLACK);
            // The delay is read before the counter advances, so a colour and its duration come
            // from the same index; for example, index 5 paints black for 900 ms.
            sosHandler.postDelayed(this, sosarray[soscounter]);
            // With 18 entries, index 17 wraps to 0. The even length keeps white on even and black
            // on odd steps across the wrap.
            soscounter = (soscounter + 1) % sosarray.length;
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
        soscounter = 0;
        sosHandler.post(sosRunnable);
    }

    @Override
    public void onPause() {
        sosHandler.removeCallbacks(sosRunnable);
        super.onPause();
    }
}
