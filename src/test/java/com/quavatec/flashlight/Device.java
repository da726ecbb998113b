/*
 * Shared Robolectric helpers for the tests. phone sets package features, grants the camera
 * permission and adds one back camera and the two sensors. sense and shake push readings to every
 * registered listener, and idle advances the main looper's clock so delayed Handler posts run. The
 * remaining helpers read the app's settings, an activity's flash mode, started activities and the
 * latest alert. Ad is a CMSAd stub that records the view registered with it.
 */
package com.quavatec.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Test helper: the phone a test runs on, its sensors, clock and the app's saved settings. */
final class Device {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A phone with a back camera, an accelerometer and a proximity sensor, the camera allowed. */
    static void phone(boolean flash) {
        // Here every sensor feature is present; only the flash varies.
        phone(flash, true, true);
    }

    static void phone(boolean flash, boolean proximity, boolean accelerometer) {
        // The permission is granted first so that a screen checking it during setup goes straight
        // on.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, flash);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_PROXIMITY, proximity);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER, accelerometer);
        // One camera entry at index 0 with a default CameraInfo gives Camera.open a camera to
        // return.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Sensor proximitySensor = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // Range 5 makes a reading of 0 near and a reading of 5 far, because ShakeEventListener
        // counts only values below the range as near.
        shadowOf(proximitySensor).setMaximumRange(5);
        // Both sensors are added whatever the feature flags say, so only code that checks the
        // features sees them as missing.
        shadowOf(sensors()).addSensor(proximitySensor);
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    static SensorManager sensors() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }

    /** A reading of that sensor, handed to every registered listener. */
    static void sense(int type, float... values) {
        // The event carries the default sensor of that type, so a listener's type check routes it
        // to the right branch.
        shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors().getDefaultSensor(type)).setValues(values).build());
    }

    /** An acceleration of that many m/s^2 beyond gravity. */
    static void shake(float force) {
        // All the force is on the z axis, so the magnitude minus GRAVITY_EARTH equals force up to
        // float rounding; shake(31) gives about 31, above the default shake speed of 30.
        sense(Sensor.TYPE_ACCELEROMETER, 0, 0, SensorManager.GRAVITY_EARTH + force);
    }

    static void idle(long millis) {
        // Runs all main-looper tasks due within that many milliseconds; idle(0) runs only those
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static SharedPreferences settings() {
        return app().getSharedPreferences("Settings", Context.MODE_PRIVATE);
    }

    /** The flash mode of the activity's camera, or null while it has none open. */
    static String flashMode(Activity activity) {
        // Reads the activity's private field named camera by reflection, so renaming that field
        // breaks this helper.
        Camera camera = ReflectionHelpers.getField(activity, "camera");
        return camera == null ? null : camera.getParameters().getFlashMode();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // idle(0) lets work posted by the click run before the test asserts.
        idle(0);
    }

    static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
        // Each call takes one queued intent, so a later call returns the next one, or null when
        // none is left.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : Class.forName(intent.getComponent().getClassName());
    }

    static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed dialog counts as no alert, so an earlier alert that was closed is not
        // reported.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    /** A native ad as an ad network hands it. */
    static class Ad extends CMSAd {
        final String name, callToAction;
        final boolean mustInclude;
        /**
         * Set only by registerViewForInteraction; it stays null until an adapter registers a view.
         */
        View registered;

        Ad(String name, String callToAction, boolean mustInclude) {
            this.name = name;
            this.callToAction = callToAction;
            this.mustInclude = mustInclude;
        }

        public String getName() { return name; }
        public String getCallToAction() { return callToAction; }
        public String iconLink() { return null; }
        public String splashHorizontalLink() { return null; }
        /**
         * Stores the view instead of wiring clicks, so a test can check which view was registered.
         */
        public void registerViewForInteraction(Activity activity, View view) { registered = view; }
        /**
         * A fresh placeholder view when mustInclude is true, otherwise null.
         */
        public View mustIncludeView(Context context) { return mustInclude ? new View(context) : null; }
    }
}
