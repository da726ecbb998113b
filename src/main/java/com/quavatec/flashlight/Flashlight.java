/*
 * Runs the main torch screen. A toggle button turns the camera flash on and off in torch mode, and
 * shakes, the proximity sensor, the widget extra and memory trimming all flip that same toggle, so
 * they share its checked-change listener. Turning on opens the camera lazily and runs 500 ms after
 * the toggle changes. Turning off only changes the flash mode, and the camera is released after a
 * delay on pause, stop and back. Battery broadcasts feed a Battery observable whose updates redraw
 * level and temperature, while isInPause blocks turn-on and proximity requests whenever the screen
 * is not resumed.
 */
package com.quavatec.flashlight;

import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.CMSMain;
import com.quavatec.flashlight.FlashlightView.SOSFlashlight;
import com.quavatec.flashlight.FlashlightView.StrobFlashlight;
import com.quavatec.flashlight.Scale.BatteryImage;
import com.quavatec.flashlight.Scale.SquareToggleButton;
import com.quavatec.flashlight.Sensors.ShakeEventListener;
import com.quavatec.flashlight.Sensors.ShakeEventListener.OnShakeListener;
import com.quavatec.flashlight.Tutorial.FragmentDialog;
import com.quavatec.flashlight.helpers.LoadingHelper;

import java.io.IOException;
import java.util.Observable;
import java.util.Observer;

public class Flashlight extends MasterFragmentActivity implements SurfaceHolder.Callback, View.OnClickListener, Observer {
    /**
     * When true, the next turn-off through the toggle shows an interstitial for the off action,
     * and the listener then clears it. Shake and proximity turn-offs set it, and onFirstInit
     * clears it.
     */
    boolean dontShowInterstitial = false;
    private Alertdialog alertdialog;
    private Handler handlerProximity;
    private Boolean sensorProximityOnOff;
    private SensorManager sensorManager;
    private ShakeEventListener shakeEventListener;
    private Camera camera;
    private Parameters parameters;
    private SurfaceHolder surfaceHolder;
    /**
     * Set from the flash system feature in checkSensorsAndFlashlight. The toggle listener unboxes
     * it, so that check must run before the toggle can change.
     */
    private Boolean hasFlash;
    private Boolean stopProximityTimer;
    /**
     * Taken from the toggle at each shake, so the next shake that gets past the pause turns the
     * light off if it is on, however it was turned on.
     */
    private Boolean isOff;//if flash is on or off by shaking
    private Boolean firstStart;
    /**
     * Milliseconds used by every delayed post here: the turn-on after a toggle, the widget start,
     * the restart in onResume and the camera release.
     */
    private int delay;
    //Saving settings
    private SharedPreferences settingsValues;
    private Editor editor;
    //Toggle button
    private SquareToggleButton toggleButton;
    //Buttons strob, camera, screen, settings, SOS
    private Button cameraButton;
    private Button sosButton;
    private Button screenButton;
    private Button settingsButton;
    private Button strobButton;
    private SurfaceView surfaceView;
    //Shake time limit
    private long mLastClickTime = 0;
    /**
     * Minimum gap in milliseconds between accepted shakes, parsed from the ShakePausaValue string
     * setting, which defaults to "2000".
     */
    private int shakepausa;
    private int sensordelay;
    private Handler switchcompactHandler;
    // Shake

    OnShakeListener listener = new OnShakeListener() {
        public void onShake() {

            // With shakepausa at 2000, a shake 1500 ms after the last accepted one is ignored and
            // leaves mLastClickTime unchanged, while one at 2100 ms is accepted.
            if (SystemClock.elapsedRealtime() - mLastClickTime >= shakepausa) {
                mLastClickTime = SystemClock.elapsedRealtime();
                if (settingsValues.getBoolean("Shake", true)) {
                    // Reading the toggle state means a shake inverts whatever the toggle shows,
                    // and each setChecked runs the toggle listener.
                    isOff = toggleButton.isChecked();
                    if (!isOff) // turn on
                    {
                        isOff = true;
                        toggleButton.setChecked(true);
                    } else // turn off
                    {
                        // Marks this turn-off so the toggle listener shows the off interstitial.
                        dontShowInterstitial = true;
                        isOff = false;
                        toggleButton.setChecked(false);
                    }
                }
            }

        }


        public void ProximityON() {
            // Proximity requests act only while the activity is resumed and the Proximity setting
            // is on, which it is by default.
            if (!isInPause && settingsValues.getBoolean("Proximity", true)) {
                toggleButton.setChecked(true);
            }
        }

        public void ProximityOFF() {
            if (!isInPause && settingsValues.getBoolean("Proximity", true)) {
                dontShowInterstitial = true;
                toggleButton.setChecked(false);
            }
        }
    };


    //Battery
    private long mLastClickTime2 = 0;//Delay between button click(select mode)
    private TextView batteryLevelText;
    private TextView batteryTemperatureText;
    private BatteryImage batteryLevelImage;
    /**
     * Copies level and temperature from each battery-changed broadcast into battery, using 0 when
     * an extra is missing. Temperature arrives in tenths of a degree Celsius.
     */
    private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            battery.setBatteryLevel(intent.getIntExtra("level", 0));
            battery.setBatteryTemperature(intent.getIntExtra("temperature", 0));
        }
    };
    private Battery battery;
    /**
     * Starts true, so turn-on and proximity requests before the first onResume are ignored.
     * onResume sets it false and onPause sets it true.
     */
    public boolean isInPause = true;

    // Tutorial
    FragmentDialog fragmentDialog;

    // loading
    LoadingHelper mLoadingHelper;

    /**
     * Kept so onDestroy can unregister the same callbacks object.
     */
    ComponentCallbacks2 trimMemoryCallbacks;

    // Camera request code
    static final int REQUEST_CAMERA_CODE = 103;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashlight);

        // Fullscreen
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        // Must run before the permission check, because the allowed callback uses the views,
        // preferences and alertdialog that init sets up.
        init();


        // When the camera permission is granted, the listeners, feature check, widget request and
        // battery receiver are set up. On denial the activity finishes, so none of those steps
        // run.
        checkPermision(android.Manifest.permission.CAMERA, 122,
                getString(R.string.permission_camera_rationale),
                getString(R.string.permission_camera_save_settings), new IPermissionInterface() {
            @Override
            public void permissionAllowed() {
                setClikcListeners();
                checkSensorsAndFlashlight();
                widgetFlashlight();
                registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            }

            @Override
            public void permissionDenied() {
                finish();
            }
        });


        // The tutorial opens whatever the permission outcome.
        openTutorial();

        setBackButtonId(getString(R.string.cms_app_exit));

        // add trim memory listener; onDestroy removes it
        registerComponentCallbacks(trimMemoryCallbacks = new ComponentCallbacks2() {

            @Override
            public void onTrimMemory(int level) {
                // turn the flashlight off when the UI is hidden
                if (level == TRIM_MEMORY_UI_HIDDEN) {
                    toggleButton.setChecked(false);
                }
            }

            @Override
            public void onLowMemory() {
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }
        });
        mLoadingHelper = new LoadingHelper((RelativeLayout) findViewById(R.id.loadingContainerR));
    }

    /**
     * Loads settings and views and applies the display preferences. It registers no click
     * listeners, so the buttons do nothing until the camera permission is granted.
     */
    public void init() {

        alertdialog = new Alertdialog(this);
        battery = new Battery(0, 0);
        battery.addObserver(this);
        settingsValues = getSharedPreferences("Settings", MODE_PRIVATE);
        editor = settingsValues.edit();
        //Keep screen on
        if (settingsValues.getBoolean("KeepScreenOn", true))
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //Font
        Typeface buttonTypeface = Typeface.createFromAsset(getAssets(), "fonts/coresansa15thin.otf");
        isOff = false;
        sensorProximityOnOff = true;
        firstStart = false;

        delay = 500;
        // Both values are stored as strings and parsed to milliseconds. onResume parses shakepausa
        // again, so a changed setting applies on return.
        shakepausa = Integer.parseInt(settingsValues.getString("ShakePausaValue", "2000"));
        sensordelay = Integer.parseInt(settingsValues.getString("DelayValue", "2000"));
        sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
        //getting resources
        toggleButton = (SquareToggleButton) findViewById(R.id.turn_on_off_flashlight_button);
        surfaceView = (SurfaceView) findViewById(R.id.surface_view);

        //Camera button
        cameraButton = (Button) findViewById(R.id.flashlight_camera_button);
        cameraButton.setTypeface(buttonTypeface);
        cameraButton.setTextColor(getResources().getColor(R.color.flashlight_button_text_color));
        //SOS button
        sosButton = (Button) findViewById(R.id.flashlight_sos_button);
        sosButton.setTypeface(buttonTypeface);
        sosButton.setTextColor(getResources().getColor(R.color.flashlight_button_text_color));
        //Screen button
        screenButton = (Button) findViewById(R.id.flashlight_screen_button);
        screenButton.setTypeface(buttonTypeface);
        screenButton.setTextColor(getResources().getColor(R.color.flashlight_button_text_color));
        //Settings button
        settingsButton = (Button) findViewById(R.id.flashlight_settings_button);
        settingsButton.setTypeface(buttonTypeface);
        settingsButton.setTextColor(getResources().getColor(R.color.flashlight_button_text_color));
        //Strob button
        strobButton = (Button) findViewById(R.id.flashlight_strob_button);
        strobButton.setTypeface(buttonTypeface);
        strobButton.setTextColor(getResources().getColor(R.color.flashlight_button_text_color));

        //Battery level
        batteryLevelText = (TextView) findViewById(R.id.flashlight_battery_level);
        batteryLevelText.setTypeface(buttonTypeface);
        batteryLevelText.setTextColor(getResources().getColor(R.color.flashlight_button_text_color));
        batteryLevelText.setTextSize(getResources().getDimension(R.dimen.flashlight_battery_level_text_size));
        batteryLevelImage = (BatteryImage) findViewById(R.id.flashlight_battery_level_image);

        //Battery temperature
        batteryTemperatureText = (TextView) findViewById(R.id.flashlight_battery_temperature);
        batteryTemperatureText.setTypeface(buttonTypeface);
        batteryTemperatureText.setTextColor(getResources().getColor(R.color.flashlight_button_text_color));
        batteryTemperatureText.setTextSize(getResources().getDimension(R.dimen.flashlight_battery_temeprature_text_size));

        // onResume repeats these visibility checks, so settings changed on another screen apply
        // when the user comes back.
        if (settingsValues.getBoolean("BatteryTemperature", true)) {
            batteryTemperatureText.setVisibility(View.VISIBLE);
        } else batteryTemperatureText.setVisibility(View.INVISIBLE);

        if (settingsValues.getBoolean("BatteryLevel", true)) {
            batteryLevelText.setVisibility(View.VISIBLE);
            batteryLevelImage.setVisibility(View.VISIBLE);
        } else {
            batteryLevelText.setVisibility(View.INVISIBLE);
            batteryLevelImage.setVisibility(View.INVISIBLE);
        }
        surfaceHolder = surfaceView.getHolder();
        // Registers for surface events. surfaceDestroyed later releases the camera bound to this
        // holder.
        surfaceHolder.addCallback(this);
    }

    public void setClikcListeners() {
        //OnClick
        cameraButton.setOnClickListener(this);
        sosButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        strobButton.setOnClickListener(this);

        toggleButton.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning on is deferred by delay and ends in turnOnFlashLight, which does nothing
                // if the activity has paused by then.
                if (isChecked) {
                    if (hasFlash) {
                        switchcompactHandler = new Handler();
                        switchcompactHandler.postDelayed(new Runnable() {
                            public void run() {
                                turnOnFlashLight();
                            }
                        }, delay);
                    } else {
                        // Without a flash the toggle is unchecked again. That re-enters this
                        // listener with isChecked false, where the hasFlash check makes it do
                        // nothing.
                        alertdialog.showAlertdialog(getString(R.string.flashlight));
                        toggleButton.setChecked(false);
                    }
                } else {
                    if (hasFlash) {
                        turnOffFlashLight();

                        // The interstitial appears only for turn-offs that set
                        // dontShowInterstitial, and the flag is cleared afterwards either way.
                        if (dontShowInterstitial) {
                            CMSMain.showInterstitialForActionID(Flashlight.this, getString(R.string.cms_off_btn));
                        }
                        dontShowInterstitial = false;
                    }
                }
            }
        });
    }

    @Override
    protected void onFirstInit() {
        super.onFirstInit();
        dontShowInterstitial = false;
    }

    @Override
    public void onClick(View view) {
        // One 1000 ms debounce covers all five buttons: a tap less than a second after the last
        // accepted tap on any of them is ignored.
        if (SystemClock.elapsedRealtime() - mLastClickTime2 >= 1000) {
            mLastClickTime2 = SystemClock.elapsedRealtime();
            if (view == cameraButton) {
                // The camera screen opens only while the toggle is unchecked. Otherwise an alert
                // asks to turn the light off.
                if (!toggleButton.isChecked()) {
                    Intent intentData = new Intent(Flashlight.this, CameraView.class);
                    startActivity(intentData);
                    // Calls onResume directly, which registers the battery receiver and the
                    // sensors again, with a new shake listener in place of the old one.
                    onResume();
                } else {
                    alertdialog.showAlertdialog(getString(R.string.turn_flashlight_off));
                }
            } else if (view == sosButton) {
                // Each remaining button shows an interstitial for the click action and starts its
                // screen only once the interstitial reports closed.
                showInterstitial(getString(R.string.cms_click), new IOnInterstitialClosedListener() {

                    @Override
                    public void interstitialClosed() {
                        Intent intentData = new Intent(Flashlight.this, SOSFlashlight.class);
                        startActivity(intentData);
                    }
                });
            } else if (view == screenButton) {
                showInterstitial(getString(R.string.cms_click), new IOnInterstitialClosedListener() {

                    @Override
                    public void interstitialClosed() {
                        Intent intentData = new Intent(Flashlight.this, Screen.class);
                        startActivity(intentData);
                    }
                });
            } else if (view == settingsButton) {
                showInterstitial(getString(R.string.cms_click), new IOnInterstitialClosedListener() {

                    @Override
                    public void interstitialClosed() {
                        Intent intentData = new Intent(Flashlight.this, Settings.class);
                        startActivity(intentData);
                    }
                });
            } else if (view == strobButton) {
                showInterstitial(getString(R.string.cms_click), new IOnInterstitialClosedListener() {

                    @Override
                    public void interstitialClosed() {
                        Intent intentData = new Intent(Flashlight.this, StrobFlashlight.class);
                        startActivity(intentData);
                    }
                });
            }
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Temperature is split into whole degrees and the tenth digit, joined by a comma, so 305
        // is shown as "30,5°C".
        batteryLevelText.setText(String.valueOf(battery.getBatteryLevel()) + "%");
        batteryTemperatureText.setText(String.valueOf(battery.getBatteryTemperature() / 10) + "," +
                String.valueOf(battery.getBatteryTemperature() % 10) + "°C");
        batteryLevelImage.setImageResource(battery.getBatteryLevelImageId());
    }

    /**
     * Stores hasFlash for the toggle listener. If any of flash, proximity or accelerometer is
     * missing, it shows one dialog with a line per missing feature; missing proximity and
     * accelerometer, for example, gives two lines.
     */
    public void checkSensorsAndFlashlight() { //check Sensors and Flashlight
        hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        Boolean hasProximity = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY);
        Boolean hasAccelerometer = getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER);


        if (!hasAccelerometer || !hasProximity || !hasFlash) {
            String string = "";
            if (!hasFlash) {
                string = string + getString(R.string.no_LED_flash) + "\n";
            }

            if (!hasProximity) {
                string = string + getString(R.string.no_proximity) + "\n";
            }

            if (!hasAccelerometer) {
                string = string + getString(R.string.no_accelerometer) + "\n";
            }

            alertdialog.showAlertdialog(string);
        }
    }

    /**
     * Acts on the isFlashOn extra that the widget's flashlight button sets. It checks the toggle
     * after delay, so the normal listener path turns the light on.
     */
    public void widgetFlashlight() {
        Boolean flashOn;
        flashOn = getIntent().getBooleanExtra("isFlashOn", false);
        if (flashOn) {
            Handler widgetHandler = new Handler();
            widgetHandler.postDelayed(new Runnable() {
                public void run() {
                    toggleButton.setChecked(true);
                }
            }, delay);
        }
    }

    /**
     * The tutorial shows when AlwaysShowTutorial is on or on the first start. FirstStart is then
     * stored as false, so later starts show it only with AlwaysShowTutorial.
     */
    public void openTutorial() {
        if (settingsValues.getBoolean("AlwaysShowTutorial", false) ||
                settingsValues.getBoolean("FirstStart", true)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentDialog = new FragmentDialog();
            fragmentDialog.show(fragmentManager, "FragmentDialog");
            if (settingsValues.getBoolean("FirstStart", true)) {
                editor.remove("FirstStart");
                editor.putBoolean("FirstStart", false);
                editor.apply();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // The field is cleared with the release, so the next turn-on opens a fresh camera.
        surfaceView.getHolder().removeCallback(this);

        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Opens the camera only when none is held, binds it to the surface holder and starts the
     * preview, then sets torch mode. A camera that is already open just has its mode set again.
     * Any exception is swallowed, so a failed open leaves the light off with no message.
     */
    public void turnOnFlashLight() {
        // Ignored while paused, which covers delayed posts that fire after onPause.
        if (!isInPause)
            try {
                if (deviceHasFlashlight()) {
                    if (camera == null) {
                        camera = Camera.open();
                        try {
                            camera.setPreviewDisplay(surfaceHolder);
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.i("FlashlightActivity", e.toString());
                            Log.i("FlashlightActivity", e.getMessage());
                        }
                        camera.startPreview();
                    }

                    parameters = camera.getParameters();
                    parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                }
            } catch (Exception e) {
            }
    }

    /**
     * Only switches the flash mode and keeps the camera open, so the next turn-on skips
     * Camera.open. It does nothing when no camera is held or the mode is not torch, and exceptions
     * are swallowed.
     */
    public void turnOffFlashLight() {
        try {
            if (camera != null) {
                parameters = camera.getParameters();
                if (parameters.getFlashMode().equals(Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Queries the flash feature afresh on each call rather than reading hasFlash.
     */
    public Boolean deviceHasFlashlight() {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH))
            return true;
        else return false;
    }

    /**
     * Unregisters the shake listener from every sensor, accelerometer and proximity alike.
     */
    public void sensorOFF() { //sensor_ON & sensor_OFF
        sensorManager.unregisterListener(shakeEventListener);
        sensorProximityOnOff = false;
    }

    public void proximitySensorON() {
        sensorManager.registerListener(shakeEventListener, sensorManager.
                getDefaultSensor(Sensor.TYPE_PROXIMITY), SensorManager.SENSOR_DELAY_NORMAL);
        sensorProximityOnOff = true;
    }

    /**
     * Accelerometer events come at the UI rate, while proximity events come at the normal rate.
     */
    public void shakeSensorON() {
        sensorManager.registerListener(shakeEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    /**
     * Releases without stopping the preview. Resetting the field to null makes repeated calls
     * harmless, and pause, stop and back can each schedule one.
     */
    public void destroyCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Posts destroyCamera after delay, so the release runs after the lifecycle callback has
     * returned.
     */
    public void destroyCameraDelay() {
        Handler destroyCameraHandler = new Handler();
        destroyCameraHandler.postDelayed(new Runnable() {
            public void run() {
                destroyCamera();
            }
        }, delay);
    }

    @Override
    public void onResume() {
        super.onResume();

        isInPause = false;

        // Registered on each resume and unregistered in onPause.
        registerReceiver(mBatInfoReceiver,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (settingsValues.getBoolean("BatteryLevel", true)) {
            batteryLevelText.setVisibility(View.VISIBLE);
            batteryLevelImage.setVisibility(View.VISIBLE);
        } else {
            batteryLevelImage.setVisibility(View.INVISIBLE);
            batteryLevelText.setVisibility(View.INVISIBLE);
        }

        if (settingsValues.getBoolean("BatteryTemperature", true)) {
            batteryTemperatureText.setVisibility(View.VISIBLE);
        } else batteryTemperatureText.setVisibility(View.INVISIBLE);
        // While the toggle stays checked, the camera is released at once and reopened by
        // turnOnFlashLight after delay, which applies torch mode again on return.
        if (toggleButton.isChecked()) {
            destroyCamera();
            Handler onResumeHandler = new Handler();
            onResumeHandler.postDelayed(new Runnable() {
                public void run() {
                    turnOnFlashLight();
                }
            }, delay);
        }

        // A new listener is created on every resume; the old one is unregistered first, as onResume
        // is also called directly by the camera button.
        sensorManager.unregisterListener(shakeEventListener);
        shakeEventListener = new ShakeEventListener();
        shakeEventListener.setShakeSpeed(settingsValues.getInt("ShakeSpeed", 30));
        shakeEventListener.setOnShakeListener(listener);

        // With Shake off, sensorOFF unregisters the new listener. Proximity may still register it
        // below, so the proximity sensor works without shake.
        if (settingsValues.getBoolean("Shake", true)) shakeSensorON();
        else sensorOFF();

        if (settingsValues.getBoolean("Proximity", true)) proximitySensorON();

        shakepausa = Integer.parseInt(settingsValues.getString("ShakePausaValue", "2000"));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Set first so that turn-ons already queued no longer open the camera.
        isInPause = true;
        destroyCameraDelay();
        unregisterReceiver(mBatInfoReceiver);
        sensorOFF();

    }

    @Override
    public void onStop() {
        super.onStop();
        destroyCameraDelay();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Switches the torch off directly, bypassing the toggle listener, before the delayed
        // release.
        turnOffFlashLight();
        destroyCameraDelay();
    }

    @Override
    protected void onDestroy() {
        unregisterComponentCallbacks(trimMemoryCallbacks);
        super.onDestroy();
    }

    @Override
    public void nativeAvaiableForActionID(String actionId) {
        super.nativeAvaiableForActionID(actionId);
        if (fragmentDialog != null && fragmentDialog.viewPager != null) {
            fragmentDialog.viewPager.invalidate();

            if (fragmentDialog.viewPager.getAdapter() != null) {
                int currentPos = fragmentDialog.viewPager.getCurrentItem();
                // Moving to the next page and back, for example from 2 to 0 and back to 2,
                // together with notifyDataSetChanged, makes the pager refresh its pages.
                fragmentDialog.viewPager.setCurrentItem((currentPos + 1) % 3);
                fragmentDialog.viewPager.setCurrentItem(currentPos);
                fragmentDialog.viewPager.getAdapter().notifyDataSetChanged();
            }
        }

        // refresh the native ad if it is enabled for the main screen
        if (UIApplication.checkForNative("nativeMainScreen")) {
            refreshNativeAd(findViewById(R.id.native_flashlight), true);

        }
    }

    @Override
    public void takeoverADhiddenForActionID(String actionId) {
        super.takeoverADhiddenForActionID(actionId);
        // Only the app-start action hides the loading overlay here. Both interstitial callbacks
        // below hide it for any action.
        if (actionId.equals(getString(R.string.cms_app_start))) {
            if (mLoadingHelper != null)
                mLoadingHelper.hideLoading();
        }

    }

    @Override
    public void startInterstitialAvaiableForActionID(String actionId) {
        super.startInterstitialAvaiableForActionID(actionId);
        if (mLoadingHelper != null)
            mLoadingHelper.hideLoading();
    }

    @Override
    public void startInterstitialUnavaiableForActionID(String actionId) {
        super.startInterstitialUnavaiableForActionID(actionId);

        if (mLoadingHelper != null)
            mLoadingHelper.hideLoading();
    }
}
