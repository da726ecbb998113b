/*
 * Drives Flashlight through Robolectric with the Device helpers. The tests cover the camera
 * permission flow on request code 122, the torch switch and its half-second delay, and shake and
 * proximity control with their settings. They also cover the battery display, the missing-hardware
 * and tutorial dialogs, the loading overlay and the buttons that open other screens. Most tests
 * call phone(...) before start(), so features, camera and sensors exist when the activity sets
 * itself up.
 */
package com.quavatec.flashlight;

import static com.quavatec.flashlight.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quavatec.flashlight.FlashlightView.SOSFlashlight;
import com.quavatec.flashlight.FlashlightView.StrobFlashlight;
import com.quavatec.flashlight.Tutorial.FragmentDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The torch screen as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class FlashlightTest {

    /**
     * setup runs create, start, postCreate, resume and visible, so the returned screen is in the
     * foreground.
     */
    private static Flashlight start() {
        return Robolectric.buildActivity(Flashlight.class).setup().get();
    }

    private static ToggleButton toggle(Flashlight flashlight) {
        return (ToggleButton) flashlight.findViewById(R.id.turn_on_off_flashlight_button);
    }

    /**
     * Flash and sensors are present but the camera permission is denied, so only the permission
     * path differs from a normal start.
     */
    private static Flashlight startWithoutCamera() {
        phone(true);
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        return start();
    }

    /**
     * Sets what the rationale check answers, then feeds a denial for request 122, the code the
     * activity asked with, as the system would.
     */
    private static void deny(Flashlight flashlight, boolean rationale) {
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, rationale);
        flashlight.onRequestPermissionsResult(122, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
    }

    @Test
    public void cameraPermissionIsAskedAndGrantingSetsUpTheScreen() {
        Flashlight flashlight = startWithoutCamera();
        PermissionsRequest request = shadowOf(flashlight).getLastRequestedPermission();
        assertEquals(122, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // The SOS button has no listener before the grant, which shows that setting up the screen
        // waits for the permission.
        assertFalse(flashlight.findViewById(R.id.flashlight_sos_button).hasOnClickListeners());

        // denied with a rationale: yes asks again
        deny(flashlight, true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(flashlight.getString(R.string.permission_camera_rationale), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // A different request object proves that the positive button asked again.
        assertNotSame(request, shadowOf(flashlight).getLastRequestedPermission());

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        flashlight.onRequestPermissionsResult(122, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result for 122 sets up the screen and does not finish the activity.
        assertTrue(flashlight.findViewById(R.id.flashlight_sos_button).hasOnClickListeners());
        assertFalse(flashlight.isFinishing());
    }

    @Test
    public void deniedCameraClosesTheScreenOrOffersTheAppSettings() {
        Flashlight flashlight = startWithoutCamera();
        deny(flashlight, true);
        // The negative button of the rationale dialog finishes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertTrue(flashlight.isFinishing());

        flashlight = start();
        // With no rationale, the dialog offers the app's details page in the system settings
        // instead of asking again.
        deny(flashlight, false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(flashlight.getString(R.string.permission_camera_save_settings), shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        Intent settings = shadowOf(flashlight).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The data URI names this package, so the settings page opens on this app.
        assertEquals("package:com.quavatec.flashlight", settings.getDataString());

        // the camera allowed there, the return sets up the screen; the same for a MasterActivity
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // Returning with code 122 checks the permission again; it is now granted, so the screen is
        // set up.
        flashlight.onActivityResult(122, 0, null);
        assertTrue(flashlight.findViewById(R.id.flashlight_sos_button).hasOnClickListeners());
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        final boolean[] allowed = {false};
        // Any MasterActivity gets the same return path for the code passed to checkPermision. Here
        // it is 7, and onActivityResult calls permissionAllowed once the permission holds.
        screen.checkPermision(Manifest.permission.CAMERA, 7, "", "", new MasterActivity.IPermissionInterface() {
            public void permissionAllowed() { allowed[0] = true; }
            public void permissionDenied() { }
        });
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        screen.onActivityResult(7, 0, null);
        assertTrue(allowed[0]);
    }

    @Test
    public void theSwitchTurnsTheTorchOnAfterHalfASecondAndOff() {
        phone(true);
        Flashlight flashlight = start();
        toggle(flashlight).setChecked(true);
        // Turning on is delayed: at 499 ms no camera is open, so flashMode is null, and at 500 ms
        // the camera is in torch mode.
        idle(499);
        assertNull(flashMode(flashlight));
        idle(1);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(flashlight));

        toggle(flashlight).setChecked(false);
        // Turning off needs no idle and leaves the camera open with its flash mode set to off.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(flashlight));
    }

    @Test
    public void hidingTheAppTurnsTheTorchOff() {
        phone(true);
        ActivityController<Flashlight> controller = Robolectric.buildActivity(Flashlight.class).setup();
        toggle(controller.get()).setChecked(true);
        // TRIM_MEMORY_UI_HIDDEN is sent when the app's UI is no longer visible, and the switch
        // goes off in response.
        controller.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        assertFalse(toggle(controller.get()).isChecked());
        // Finishing the lifecycle lets the activity release what it holds before the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAFlashTheSwitchShowsTheAlertAndGoesBackOff() {
        phone(false);
        Flashlight flashlight = start();
        toggle(flashlight).setChecked(true);
        // Without the flash feature, the delayed turn-on shows the flashlight string as an alert,
        // unchecks the switch and never opens a camera.
        idle(1000);
        assertEquals(flashlight.getString(R.string.flashlight), latestAlert());
        assertFalse(toggle(flashlight).isChecked());
        assertNull(flashMode(flashlight));
    }

    @Test
    public void aShakeAsStrongAsTheShakeSpeedSwitchesTheTorchAfterThePause() {
        phone(true);
        Flashlight flashlight = start();
        idle(2000);
        // 29 beyond gravity is below the default shake speed of 30; the 31 that follows is above
        // it.
        shake(29);
        assertFalse(toggle(flashlight).isChecked());
        shake(31);
        assertTrue(toggle(flashlight).isChecked());
        // A shake 1999 ms after the accepted one is ignored and one at 2000 ms toggles again, so
        // the default pause is two seconds counted from the accepted shake.
        idle(1999);
        shake(35);
        assertTrue("within the pause", toggle(flashlight).isChecked());
        idle(1);
        shake(35);
        assertFalse(toggle(flashlight).isChecked());
    }

    @Test
    public void shakeSpeedAndShakeSettingsAreObeyed() {
        phone(true);
        // The test stores ShakeSpeed as an int and ShakePausaValue as a string.
        settings().edit().putInt("ShakeSpeed", 40).putString("ShakePausaValue", "500").commit();
        Flashlight flashlight = start();
        idle(2000);
        shake(35);
        // 35 is below the stored speed of 40, so no toggle follows; 41 then reaches it.
        assertFalse("a higher shake speed needs a harder shake", toggle(flashlight).isChecked());
        shake(41);
        assertTrue(toggle(flashlight).isChecked());

        settings().edit().putBoolean("Shake", false).commit();
        flashlight = start();
        idle(2000);
        // With Shake false the listener is never registered for the accelerometer, so even a shake
        // of 45 does nothing.
        assertFalse(shadowOf(sensors()).hasListener(
                ReflectionHelpers.getField(flashlight, "shakeEventListener"), sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER)));
        shake(45);
        assertFalse(toggle(flashlight).isChecked());
    }

    @Test
    public void nearSwitchesTheTorchOnAndFarOffUnlessProximityIsOff() {
        phone(true);
        Flashlight flashlight = start();
        // 0 is below the range 5 that phone set, so it counts as near; 5 equals the range and
        // counts as far.
        sense(Sensor.TYPE_PROXIMITY, 0);
        assertTrue(toggle(flashlight).isChecked());
        sense(Sensor.TYPE_PROXIMITY, 5);
        assertFalse(toggle(flashlight).isChecked());

        settings().edit().putBoolean("Proximity", false).commit();
        // Calling onPause and onResume directly makes the activity pick up the new Proximity
        // setting, after which a near reading is ignored.
        flashlight.onPause();
        flashlight.onResume();
        sense(Sensor.TYPE_PROXIMITY, 0);
        assertFalse(toggle(flashlight).isChecked());
    }

    @Test
    public void batteryBroadcastShowsLevelTemperatureAndItsImage() {
        phone(true);
        Flashlight flashlight = start();
        // Level 57 is shown as "57%". Temperature 312 is in tenths of a degree and is shown as
        // "31,2°C", with a comma.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("temperature", 312));
        idle(0);
        assertEquals("57%", ((TextView) flashlight.findViewById(R.id.flashlight_battery_level)).getText().toString());
        assertEquals("31,2°C", ((TextView) flashlight.findViewById(R.id.flashlight_battery_temperature)).getText().toString());
        ImageView image = (ImageView) flashlight.findViewById(R.id.flashlight_battery_level_image);
        // 57 lies in the 50 to 74 band, so the image is battery_high.
        assertEquals(R.drawable.battery_high, shadowOf(image.getDrawable()).getCreatedFromResId());

        settings().edit().putBoolean("BatteryLevel", false).putBoolean("BatteryTemperature", false).commit();
        flashlight = start();
        // Hidden parts are INVISIBLE rather than GONE, so they keep their space in the layout.
        assertEquals(View.INVISIBLE, flashlight.findViewById(R.id.flashlight_battery_level).getVisibility());
        assertEquals(View.INVISIBLE, flashlight.findViewById(R.id.flashlight_battery_level_image).getVisibility());
        assertEquals(View.INVISIBLE, flashlight.findViewById(R.id.flashlight_battery_temperature).getVisibility());
    }

    @Test
    public void batteryBands() {
        // The pairs 24 and 25, 49 and 50, and 74 and 75 pin each strict less-than edge of
        // getBatteryLevelImageId.
        int[] levels = {0, 24, 25, 49, 50, 74, 75, 100};
        int[] images = {R.drawable.battery_low, R.drawable.battery_low, R.drawable.battery_half, R.drawable.battery_half,
                R.drawable.battery_high, R.drawable.battery_high, R.drawable.battery_full, R.drawable.battery_full};
        for (int i = 0; i < levels.length; i++) {
            assertEquals("level " + levels[i], images[i], new Battery(levels[i], 0).getBatteryLevelImageId());
        }
    }

    @Test
    public void missingHardwareIsListedInOneDialog() {
        phone(false, false, false);
        Flashlight flashlight = start();
        // With all three features off, one dialog lists flash, proximity and accelerometer in that
        // order, each followed by a newline, the last one included.
        assertEquals(flashlight.getString(R.string.no_LED_flash) + "\n" + flashlight.getString(R.string.no_proximity)
                + "\n" + flashlight.getString(R.string.no_accelerometer) + "\n", shadowOf(
                (AlertDialog) ShadowDialog.getShownDialogs().get(0)).getMessage());
    }

    @Test
    public void tutorialShowsOnTheFirstStartOnlyAndPagesThroughThree() {
        phone(true);
        Flashlight flashlight = start();
        FragmentDialog tutorial = (FragmentDialog) flashlight.getSupportFragmentManager().findFragmentByTag("FragmentDialog");
        assertTrue(tutorial.getDialog().isShowing());
        assertEquals(3, tutorial.viewPager.getAdapter().getCount());
        tutorial.viewPager.setCurrentItem(2);
        // A native ad arriving leaves the tutorial on page 2, so that event does not reset the
        // pager.
        flashlight.nativeAvaiableForActionID("native");
        assertEquals(2, tutorial.viewPager.getCurrentItem());
        // FirstStart is already false before the tutorial is closed, so the next start skips it
        // unless AlwaysShowTutorial is true.
        assertFalse(settings().getBoolean("FirstStart", true));
        tutorial.getDialog().findViewById(R.id.tutorial_close).performClick();
        idle(0);
        assertFalse(tutorial.isAdded());

        assertNull(start().getSupportFragmentManager().findFragmentByTag("FragmentDialog"));
        settings().edit().putBoolean("AlwaysShowTutorial", true).commit();
        assertNotNull(start().getSupportFragmentManager().findFragmentByTag("FragmentDialog"));
    }

    @Test
    public void loadingHidesWhenItsTimerEndsOrTheStartInterstitialIsReported() {
        phone(true);
        Flashlight flashlight = start();
        View loading = flashlight.findViewById(R.id.loadingContainerR);
        // The overlay is still shown at 6000 ms and gone by 8000 ms, which is why AppStart idles
        // eight seconds.
        idle(6000);
        assertEquals(View.VISIBLE, loading.getVisibility());
        idle(2000);
        assertEquals(View.GONE, loading.getVisibility());

        flashlight = start();
        // Either report for the app-start action id hides the overlay within a second, without
        // waiting for the timer.
        flashlight.startInterstitialUnavaiableForActionID(flashlight.getString(R.string.cms_app_start));
        idle(1000);
        assertEquals(View.GONE, flashlight.findViewById(R.id.loadingContainerR).getVisibility());
        flashlight = start();
        flashlight.startInterstitialAvaiableForActionID(flashlight.getString(R.string.cms_app_start));
        idle(1000);
        assertEquals(View.GONE, flashlight.findViewById(R.id.loadingContainerR).getVisibility());
    }

    @Test
    public void buttonsOpenTheirScreensAndBackCloses() throws Exception {
        phone(true);
        Flashlight flashlight = start();
        // Buttons and screens are paired by index. Each click waits 1000 ms after the previous
        // one, which is enough for it to count.
        int[] buttons = {R.id.flashlight_camera_button, R.id.flashlight_sos_button, R.id.flashlight_screen_button,
                R.id.flashlight_settings_button, R.id.flashlight_strob_button};
        Class<?>[] screens = {CameraView.class, SOSFlashlight.class, Screen.class, Settings.class, StrobFlashlight.class};
        for (int i = 0; i < buttons.length; i++) {
            idle(1000);
            click(flashlight, buttons[i]);
            assertEquals(screens[i], nextStarted(flashlight));
        }
        idle(500);
        click(flashlight, R.id.flashlight_sos_button);
        assertNull("taps within a second are ignored", nextStarted(flashlight));
        flashlight.onPause();
        // onPause unregisters every sensor listener, and onResume registers them again.
        assertTrue("no sensor listens while paused", shadowOf(sensors()).getListeners().isEmpty());
        flashlight.onResume();

        toggle(flashlight).setChecked(true);
        idle(1000);
        // While the torch is on, the camera button opens nothing and alerts with
        // turn_flashlight_off, so the preview screen does not start while the torch has the camera
        // open.
        click(flashlight, R.id.flashlight_camera_button);
        assertNull(nextStarted(flashlight));
        assertEquals(flashlight.getString(R.string.turn_flashlight_off), latestAlert());

        flashlight.onBackPressed();
        // The back button finishes the torch screen.
        assertTrue(flashlight.isFinishing());
    }
}
