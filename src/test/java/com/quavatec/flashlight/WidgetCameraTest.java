/*
 * Robolectric tests for the home-screen widget and the camera preview screen, using the stock
 * camera shadow. The widget test checks that the widget's receiver is registered, clicks each
 * widget button and reads which activity was started. It then launches the torch with the intent
 * the widget sent. The camera test reads the preview screen's private camera field by reflection.
 * It checks that the preview runs, that the camera is released on pause and that the preview runs
 * again on resume.
 */
package com.quavatec.flashlight;

import static com.quavatec.flashlight.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.view.View;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The home-screen widget and the camera view. */
@RunWith(RobolectricTestRunner.class)
public class WidgetCameraTest {

    /**
     * Clicks the button in the widget's inflated view and idles. It returns the next activity
     * started through the application, or null if none was started.
     */
    private static Intent clickWidget(View widget, int button) {
        widget.findViewById(button).performClick();
        idle(0);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void widgetButtonsStartTheTorchOnTheScreenLightAndTheCamera() {
        phone(true);
        // Checks only the first receiver found for widget updates in this package.
        List<ResolveInfo> receivers = app().getPackageManager().queryBroadcastReceivers(
                new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(app().getPackageName()),
                PackageManager.GET_META_DATA);
        assertEquals(FlashlightWidget.class.getName(), receivers.get(0).activityInfo.name);

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));
        // createWidget returns a widget id, and getViewFor returns the view inflated from the
        // widget layout.
        View widget = widgets.getViewFor(widgets.createWidget(FlashlightWidget.class, R.layout.flashlight_widget));
        assertEquals(Screen.class.getName(), clickWidget(widget, R.id.screen_power).getComponent().getClassName());
        assertEquals(CameraView.class.getName(), clickWidget(widget, R.id.camera_view_power).getComponent().getClassName());
        Intent torch = clickWidget(widget, R.id.flashlight_power);
        assertEquals(Flashlight.class.getName(), torch.getComponent().getClassName());

        // The widget's intent is passed in, so whatever it carries reaches the torch screen. The
        // torch then shows as toggled on after 500 ms and sets the flash mode to torch after
        // another 500 ms.
        Flashlight flashlight = Robolectric.buildActivity(Flashlight.class, torch).setup().get();
        idle(500);
        assertTrue(((ToggleButton) flashlight.findViewById(R.id.turn_on_off_flashlight_button)).isChecked());
        idle(500);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(flashlight));
    }

    @Test
    public void cameraViewPreviewsTheCameraAndReleasesItWhenLeft() throws Exception {
        phone(true);
        Flashlight flashlight = Robolectric.buildActivity(Flashlight.class).setup().get();
        idle(1000);
        click(flashlight, R.id.flashlight_camera_button);
        Intent intent = shadowOf(flashlight).getNextStartedActivity();
        assertEquals(CameraView.class.getName(), intent.getComponent().getClassName());

        ActivityController<CameraView> controller = Robolectric.buildActivity(CameraView.class, intent).setup();
        Camera camera = ReflectionHelpers.getField(controller.get(), "camera");
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());
        assertNotNull(shadowCamera.getPreviewDisplay());
        controller.pause();
        assertTrue(shadowCamera.isReleased());
        controller.resume();
        // Reads the field again rather than reusing the released camera object from before the
        // pause.
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(controller.get(), "camera")).isPreviewing());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }
}
