/*
 * Checks under Robolectric that the manifest's Application is UIApplication. It also checks that
 * UIApplication has measured the screen and loaded the settings XML into Constants, and that the
 * launcher entry resolves to Flashlight with its torch toggle. A second test covers how the
 * native-ad switches and text colour are read from Constants.
 */
package com.quavatec.flashlight;

import static com.quavatec.flashlight.Device.app;
import static org.junit.Assert.*;

import android.content.Intent;
import android.graphics.Color;

import com.quavatec.flashlight.helpers.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: its Application, its settings data file and its launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void theAppStartsFromItsOwnFiles() throws Exception {
        // app() returns the Application that Robolectric built from the manifest, so this checks
        // the manifest's own entry.
        assertTrue(app() instanceof UIApplication);
        assertTrue(UIApplication.WIDTH > 0 && UIApplication.HEIGHT > 0 && UIApplication.scale > 0);
        assertTrue(UIApplication.screenInches > 0);
        // These values come from the settings XML read at start-up, so a change to that file shows
        // up here.
        assertEquals("YES", Constants.getInstance().getValue("nativeMainScreen"));
        assertEquals("FFFFFF", Constants.getInstance().getValue("nativeTextColor"));

        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Class<?> launcher = Class.forName(launch.getComponent().getClassName());
        assertEquals(Flashlight.class, launcher);
        assertNotNull(Robolectric.buildActivity(Flashlight.class, launch).setup().get()
                .findViewById(R.id.turn_on_off_flashlight_button));
    }

    @Test
    public void nativeSwitchesAndTheirTextColour() {
        Constants constants = Constants.getInstance();
        assertTrue(UIApplication.checkForNative("nativeSOS"));
        // A key with no entry counts as shown; only an explicit "NO", as set next, turns a native
        // ad off.
        assertTrue("absent means shown", UIApplication.checkForNative("nativeUnknownScreen"));
        constants.putValue("nativeSOS", "NO");
        assertFalse(UIApplication.checkForNative("nativeSOS"));

        // The traced cases are as follows. "FFFFFF" gives white and "FF0000" gives red. A string
        // that cannot be parsed falls back to white. With nativeTextColor cleared,
        // nativeAdsTextColor decides, and "0000FF" gives blue.
        assertEquals(Color.WHITE, UIApplication.getNativeColor(app()));
        constants.putValue("nativeTextColor", "FF0000");
        assertEquals(Color.RED, UIApplication.getNativeColor(app()));
        constants.putValue("nativeTextColor", "not a colour");
        assertEquals(Color.WHITE, UIApplication.getNativeColor(app()));
        constants.putValue("nativeTextColor", null);
        constants.putValue("nativeAdsTextColor", "0000FF");
        assertEquals(Color.BLUE, UIApplication.getNativeColor(app()));
        // Cleared again so the key does not stay in the shared singleton.
        constants.putValue("nativeAdsTextColor", null);
    }
}
