/*
 * Runs an SOS light pattern on the camera flash from a full-screen screen with start, stop and
 * close buttons. Start waits half a second on a main-thread Handler, then startThread launches a
 * worker thread that steps through sosarray, switching the torch and sleeping for each entry's
 * length in milliseconds. The worker and the main thread share the camera through synchronized
 * methods on the activity. The volatile isRunning flag is how the buttons, back, pause, stop and
 * resume end the loop. The camera opens lazily on the first on-step and is released half a second
 * after a stop, or at once when the surface goes away.
 */
package com.quavatec.flashlight.FlashlightView;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.quavatec.flashlight.Alertdialog;
import com.quavatec.flashlight.MasterActivity;
import com.quavatec.flashlight.R;
import com.quavatec.flashlight.UIApplication;

import java.io.IOException;

public class SOSFlashlight extends MasterActivity implements View.OnClickListener, SurfaceHolder.Callback {


    //##################################################
    //####						Variable            ####
    //##################################################
    private Camera camera;
    private Camera.Parameters parameters;
    private Button startSOSButton, stopSOSButton, closeSOSButton;
    private TextView headSOSText;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    /**
     * isRunning is true only while a worker should keep stepping; isOn tells the next step whether
     * to light (true) or darken the flash.
     */
    private volatile Boolean isOn, isRunning;
    private Alertdialog alertdialog;
    private Handler sosHandler;
    private Thread sosThread;
    /**
     * Index into sosarray of the step being timed; it is reset to 0 on each start and after the
     * last entry.
     */
    private int soscounter;
    private SharedPreferences settingsValues;
    private Typeface buttonTypeface;
    private Typeface textTypeface;
    /**
     * Milliseconds used for every postDelayed here: the start wait, the delayed camera release and
     * the wait between the ad closing and finish.
     */
    private int delay;
    /**
     * Hold time in milliseconds for each step. Steps alternate on and off, starting with on, so
     * the 18 entries give 9 flashes: three of 300, three of 900, then three of 300. Each flash is
     * followed by a gap of the next entry's length.
     */
    private int sosarray[] = {300, 300, 300, 300, 300, 900, 900, 900, 900, 900, 900, 900, 300, 300, 300, 300, 300, 300};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sosflashlight);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        settingsValues = getSharedPreferences(
                "Settings", MODE_PRIVATE);

        alertdialog = new Alertdialog(this);


        // The screen stays on unless the KeepScreenOn value in the Settings preferences is false;
        // when the value is missing it defaults to on.
        if (settingsValues.getBoolean("KeepScreenOn", true)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        init();
        setClikcListeners();
        setBackButtonId(getString(R.string.cms_app_exit));
    }

    public void init() {
        isRunning = false;
        isOn = true;
        soscounter = 0;
        delay = 500;


        buttonTypeface = Typeface.createFromAsset(
                this.getAssets(), "fonts/coresansa15thin.otf");
        textTypeface = Typeface.createFromAsset(
                this.getAssets(), "fonts/coresansa35light.otf");


        surfaceView = (SurfaceView) findViewById(R.id.surface_view);

        stopSOSButton = (Button) findViewById(R.id.stop_sos_flashlight_button);
        stopSOSButton.setTypeface(buttonTypeface);
        stopSOSButton.setTextColor(getResources().getColor(
                R.color.flashlight_button_text_color));
        stopSOSButton.setTextSize(getResources().getDimension(
                R.dimen.flashlight_button_text_size));

        stopSOSButton.setText(getResources().getString(
                R.string.flashlight_stop_sos_button));

        closeSOSButton = (Button) findViewById(R.id.close_sos_flashlight_button);
        closeSOSButton.setTypeface(buttonTypeface);
        closeSOSButton.setTextColor(getResources().getColor(
                R.color.flashlight_button_text_color));
        closeSOSButton.setTextSize(getResources().getDimension(
                R.dimen.flashlight_button_text_size));

        closeSOSButton.setText(getResources().getString(
                R.string.flashlight_close_sos_button));

        startSOSButton = (Button) findViewById(R.id.start_sos_flashlight_button);
        startSOSButton.setTypeface(buttonTypeface);
        startSOSButton.setTextColor(getResources().getColor(
                R.color.flashlight_button_text_color));
        startSOSButton.setTextSize(getResources().getDimension(
                R.dimen.flashlight_button_text_size));

        startSOSButton.setText(getResources().getString(
                R.string.flashlight_start_sos_button));

        headSOSText = (TextView) findViewById(R.id.sos_flashlight_head);
        headSOSText.setTypeface(textTypeface);
        headSOSText.setTextColor(getResources().getColor(
                R.color.flashlight_head_text_color));
        headSOSText.setTextSize(getResources().getDimension(
                R.dimen.flashlight_head_text_size));

        headSOSText.setText(getResources().getString(
                R.string.flashlight_sos_head));


        // Registering the callback lets surfaceDestroyed release the camera when the surface goes
        // away; the same holder is the camera's preview display.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);

    }

    @Override
    public void onClick(View v) {
        // Stop and close both clear isRunning, darken the torch and schedule the camera release
        // 500 ms later. A worker that is still sleeping finishes its current step, flips isOn and
        // then leaves the loop without lighting the flash again.
        switch (v.getId()) {
            case R.id.stop_sos_flashlight_button:
                isRunning = false;
                turnOffFlashLight();
                destroyCameraDelay();
                CMSMain.showInterstitialForActionID(this, getString(R.string.cms_off_btn));
                break;

            case R.id.close_sos_flashlight_button:
                isRunning = false;
                turnOffFlashLight();
                destroyCameraDelay();
                // The finish is posted with the same delay after the camera release was already
                // posted, so the release comes first in the main-thread queue.
                showInterstitial(getString(R.string.cms_back), new IOnInterstitialClosedListener() {
                    @Override
                    public void interstitialClosed() {
                        Handler widgetHandler = new Handler();
                        widgetHandler.postDelayed(new Runnable() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void run() {
                                finish();
                            }
                        }, delay);
                    }
                });

                break;

            case R.id.start_sos_flashlight_button:
                // Without the flash feature, a start press only shows the alert and no worker
                // starts.
                if (deviceHasFlashlight()) {
                    runningSOS();
                } else {
                    alertdialog.showAlertdialog(getString(R.string.flashlight));
                }

                break;

            default:
                break;
        }

    }

    public void setClikcListeners() {
        stopSOSButton.setOnClickListener(this);
        startSOSButton.setOnClickListener(this);
        closeSOSButton.setOnClickListener(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {

    }

    @Override
    public synchronized void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Unregisters first so this holder sends no more callbacks. Being synchronized, this
        // method shares the activity lock with the torch methods, so the worker can't be switching
        // the flash while the camera is released.
        surfaceView.getHolder().removeCallback(this);
        // The field is cleared with the release, so the next flash opens a fresh camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }


    }

    public synchronized void turnOnFlashLight() {
        if (deviceHasFlashlight()) {

            // The camera is opened lazily on first use and kept open between flashes; only
            // destroyCamera and surfaceDestroyed release it and reset the field to null.
            if (camera == null) {

                // A camera held by another app, or none at the back, leaves this flash dark.
                try {
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    Log.i("FlashlightActivity", e.toString());
                }
                // Both failure paths end here with camera still null, so the next on-step tries to
                // open it again.
                if (camera == null)
                    return;
                try {

                    // A failed preview setup is only logged; the preview still starts and the
                    // torch is still requested.
                    camera.setPreviewDisplay(surfaceHolder);

                } catch (IOException e) {
                    e.printStackTrace();
                    Log.i("FlashlightActivity", e.toString());
                    Log.i("FlashlightActivity", e.getMessage());
                }

                camera.startPreview();

            }

            // Exceptions from reading or writing the parameters are swallowed, so a failed on-step
            // just leaves the flash as it was.
            try {
                parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(parameters);
            } catch (Exception e) {
            }
        }
    }

    public synchronized void turnOffFlashLight() {
        try {
            if (camera != null) {
                parameters = camera.getParameters();
                // Parameters are written back only when the torch reads as on, so repeated
                // off-steps make no camera call beyond the read.
                if (parameters.getFlashMode().equals(
                        Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }
            }
        } catch (Exception e) {
        }

    }

    public Boolean deviceHasFlashlight() {
        // True when the package manager reports the camera-flash system feature; the check runs
        // anew on every call, including each on-step.
        return (getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_CAMERA_FLASH)) ? true : false;
    }

    //###########################################

    public void runningSOS() {
        // Clearing isRunning before the delayed start lets an already running worker leave its
        // loop; startThread also interrupts it and waits for it before the new one starts.
        isRunning = false;
        // The Handler is created on the calling thread, which is the click handler's main thread,
        // so startThread runs there after the delay.
        sosHandler = new Handler();
        sosHandler.postDelayed(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                startThread();
            }
        }, delay);
    }

    private void startThread() {

        // isRunning and isOn are written here on the main thread and read by the worker thread;
        // both are volatile, so clearing isRunning elsewhere is seen at the next step.
        if (sosThread != null) {
            isRunning = false;
            // Interrupting wakes a worker inside Thread.sleep. The InterruptedException lands in
            // the loop's catch, the cleared flag ends the loop, and join then returns on the main
            // thread.
            sosThread.interrupt();
            try {
                sosThread.join();
            } catch (InterruptedException e) {
            }
        }
        soscounter = 0;
        isRunning = true;
        isOn = true;
        sosThread = new Thread(new Runnable() {
            public void run() {
                while (isRunning) {

                    turnOnOffLight();
                    try {
                        // A sleep cut short by an interrupt skips the increment below, but isOn
                        // still flips before the loop test.
                        Thread.sleep(sosarray[soscounter]);
                        soscounter++;
                        // After the last entry the counter wraps to 0 and the loop ends, so one
                        // press plays the pattern exactly once. Each start plays it from the top.
                        if (soscounter == sosarray.length) {
                            isRunning = false;
                            soscounter = 0;
                        }


                    } catch (Exception e) {
                        Log.e("TAG", "exception: " + e.getMessage());
                        Log.e("TAG", "exception: " + e.toString());
                    }
                    isOn = !isOn;

                }
                // Reached once the loop ends, whether through a stop path or after the last entry.
                // This final off call leaves the torch dark even when the loop ended right after
                // an on-step.
                if (isRunning == false) {
                    turnOffFlashLight();
                }
            }
        });

        sosThread.start();

    }

    /**
     * Runs on the worker. Both branches take the activity lock, so each switch waits for any
     * camera release that is in progress.
     */
    public void turnOnOffLight() {
        if (isOn) {
            turnOnFlashLight();
        } else {
            turnOffFlashLight();
        }
    }

    public synchronized void destroyCamera() {
        // Releases the camera without calling stopPreview or switching the torch off; nulling the
        // field makes the next on-step reopen the camera.
        if (camera != null) {
            camera.release();
            camera = null;
        }

    }

    public void destroyCameraDelay() {
        // The Handler binds to the calling thread's looper. Every caller here is on the main
        // thread, so the release runs there 500 ms later.
        Handler destroyCameraHandler = new Handler();
        destroyCameraHandler.postDelayed(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                destroyCamera();
            }
        }, delay);
    }


    public boolean isNavigationBarAvailable() {
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        boolean hasHomeKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_HOME);

        // Reports a navigation bar unless the device has both a back key and a home key. For
        // example, a device with both keys gets false and keeps its system bars.
        return !(hasBackKey && hasHomeKey);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window gains focus and there is a navigation bar,
        // hide the system UI.
        if (hasFocus) {
            if (isNavigationBarAvailable()) {
                getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any worker left from before the pause sees the cleared flag and stops; a new pattern
        // needs another start press.
        isRunning = false;
    }

    @Override
    public void onPause() {
        // Stops the worker at its next step and schedules the camera release. onStop repeats both,
        // and destroyCamera skips a camera that is already null.
        isRunning = false;
        destroyCameraDelay();
        super.onPause();
    }

    @Override
    public void onStop() {
        isRunning = false;
        destroyCameraDelay();

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Same teardown as the stop button, but with no ad before the default back handling.
        isRunning = false;
        turnOffFlashLight();
        destroyCameraDelay();
        super.onBackPressed();
    }

    @Override
    public void nativeAvaiableForActionID(String actionId) {
        super.nativeAvaiableForActionID(actionId);
        // The native ad view in this layout is refreshed only when UIApplication.checkForNative
        // accepts the nativeSOS key.
        if (UIApplication.checkForNative("nativeSOS")) {
            refreshNativeAd(findViewById(R.id.native_sosflashlight), false);
        }
    }
}
