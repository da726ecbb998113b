/*
 * Drives the screen light through Robolectric: the Screen menu opened from the torch screen, and
 * the Screenlight, StrobScreen with StrobScreenlight, SOSScreen, PoliceScreenlight and
 * ColorPalette activities it starts. The helpers click a button, assert which activity class was
 * started, and then build that activity themselves, because Robolectric records started intents
 * without launching them. Choices travel between activities only through the shared preferences,
 * as with the Color key set by the palette or the strob screen. Timings are checked by advancing
 * the clock with idle one millisecond short of each switch and then one more. Gestures are sent as
 * a bare down and up pair.
 */
package com.quavatec.flashlight;

import static com.quavatec.flashlight.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.os.SystemClock;
import android.provider.Settings.System;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavatec.flashlight.ScreenView.ColorPalette;
import com.quavatec.flashlight.ScreenView.PoliceScreenlight;
import com.quavatec.flashlight.ScreenView.SOSScreen;
import com.quavatec.flashlight.ScreenView.Screenlight;
import com.quavatec.flashlight.ScreenView.StrobScreen;
import com.quavatec.flashlight.ScreenView.StrobScreenlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The screen light: its menu and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class ScreenLightTest {
    /**
     * Read once for the class. The tests index it from its end, because a right-to-left swipe from
     * the starting white lands on the last entry and each further one moves one entry back.
     */
    private static final String[] COLORS = Device.app().getResources().getStringArray(R.array.colorArray);

    /** Opens the screen light menu from the torch screen's screen button. */
    private static Screen menu() throws Exception {
        phone(true);
        Flashlight flashlight = Robolectric.buildActivity(Flashlight.class).setup().get();
        idle(8000); // past the loading overlay and its animations
        click(flashlight, R.id.flashlight_screen_button);
        // Only the intent is recorded, so its class is asserted and a fresh Screen is built to
        // return.
        assertEquals(Screen.class, nextStarted(flashlight));
        return Robolectric.buildActivity(Screen.class).setup().get();
    }

    /**
     * The same click, check and build sequence as menu, for any button and target class; the
     * returned activity is a new instance, not one started by from.
     */
    private static <T extends Activity> T open(Activity from, int button, Class<T> screen) throws Exception {
        click(from, button);
        assertEquals(screen, nextStarted(from));
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static int color(Activity activity, int id) {
        // Casts the background to ColorDrawable; a view with any other background fails the test
        // with ClassCastException.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static float brightness(Activity activity) {
        return activity.getWindow().getAttributes().screenBrightness;
    }

    private static void swipe(Activity activity, float fromX, float fromY, float toX, float toY) {
        // Sends only a down at the first point and an up at the second, 100 ms later, with no move
        // events. The tests use horizontal pairs for colour and vertical pairs for brightness.
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void menuShowsTheBatteryAndOpensEveryScreen() throws Exception {
        Screen screen = menu();
        // The temperature extra is in tenths of a degree: 255 must be shown as 25,5°C with a
        // comma, and level 20 must pick the battery_low image.
        app().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20).putExtra("temperature", 255));
        idle(0);
        assertEquals("20%", ((TextView) screen.findViewById(R.id.screenlight_battery_level)).getText().toString());
        assertEquals("25,5°C", ((TextView) screen.findViewById(R.id.screenlight_battery_temperature)).getText().toString());
        assertEquals(R.drawable.battery_low, shadowOf(((android.widget.ImageView) screen
                .findViewById(R.id.screenlight_battery_level_image)).getDrawable()).getCreatedFromResId());

        // Buttons and the activities they start are paired by index.
        int[] buttons = {R.id.turn_on_screenlight_button, R.id.screenlight_strob_button, R.id.screenlight_sos_button,
                R.id.screenlight_police_button, R.id.screenlight_color_button};
        Class<?>[] screens = {Screenlight.class, StrobScreen.class, SOSScreen.class, PoliceScreenlight.class, ColorPalette.class};
        for (int i = 0; i < buttons.length; i++) {
            click(screen, buttons[i]);
            assertEquals(screens[i], nextStarted(screen));
        }

        // commit writes at once, so the next Screen reads BatteryLevel as false and hides only the
        // level, leaving the temperature shown.
        settings().edit().putBoolean("BatteryLevel", false).commit();
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.screenlight_battery_level).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.screenlight_battery_temperature).getVisibility());
    }

    @Test
    public void screenlightSwipesChangeTheColourAndTheBrightness() throws Exception {
        // The window still opens at full brightness, but the brightness swipes below step from
        // this 204 of 255, which is 0.8.
        System.putInt(app().getContentResolver(), System.SCREEN_BRIGHTNESS, 204);
        Screenlight light = open(menu(), R.id.turn_on_screenlight_button, Screenlight.class);
        assertEquals(Color.WHITE, color(light, R.id.activity_screenlight));
        assertEquals(1.0f, brightness(light), 0);

        // Right to left moves back one colour: from the white start to the last entry, then to the
        // one before it, which is also saved under Color.
        swipe(light, 300, 400, 100, 400);
        assertEquals(Color.parseColor(COLORS[COLORS.length - 1]), color(light, R.id.activity_screenlight));
        swipe(light, 300, 400, 100, 400);
        assertEquals(Color.parseColor(COLORS[COLORS.length - 2]), color(light, R.id.activity_screenlight));
        assertEquals(Color.parseColor(COLORS[COLORS.length - 2]), settings().getInt("Color", 0));
        // Left to right moves forward again, back to the last entry.
        swipe(light, 100, 400, 300, 400);
        assertEquals(Color.parseColor(COLORS[COLORS.length - 1]), settings().getInt("Color", 0));

        // from the system's 204 of 255
        swipe(light, 200, 500, 200, 300);
        // An upward swipe of 200 px lowers brightness by a tenth to 0.7; the downward one raises
        // it back to 0.8.
        assertEquals(0.7f, brightness(light), 0.001);
        swipe(light, 200, 300, 200, 500);
        assertEquals(0.8f, brightness(light), 0.001);
    }

    @Test
    public void colourAndBrightnessStopAtTheirEnds() throws Exception {
        // Built directly rather than from the menu, so it starts in white with no saved colour.
        Screenlight light = Robolectric.buildActivity(Screenlight.class).setup().get();
        // From the start, a left-to-right swipe also gives the last entry.
        swipe(light, 100, 400, 300, 400);
        assertEquals(Color.parseColor(COLORS[COLORS.length - 1]), color(light, R.id.activity_screenlight));
        // COLORS.length leftward swipes from the last entry end on the first, and one more wraps
        // to the last.
        for (int i = 0; i < COLORS.length; i++) {
            swipe(light, 300, 400, 100, 400);
        }
        assertEquals(Color.parseColor(COLORS[0]), settings().getInt("Color", 0));
        swipe(light, 300, 400, 100, 400);
        assertEquals("past the first comes the last", Color.parseColor(COLORS[COLORS.length - 1]), settings().getInt("Color", 0));

        // Twelve steps of a tenth each way are more than the ten between 0 and 1, so brightness
        // must stop at 1.0 and then at 0.0 rather than pass either end.
        for (int i = 0; i < 12; i++) {
            swipe(light, 200, 300, 200, 500);
        }
        assertEquals(1.0f, brightness(light), 0);
        for (int i = 0; i < 12; i++) {
            swipe(light, 200, 500, 200, 300);
        }
        assertEquals(0.0f, brightness(light), 0);
    }

    @Test
    public void screenlightShakeProximityAndClose() throws Exception {
        phone(true);
        // Both are stored as strings in milliseconds: 300 for ShakePausaValue, the pause that must
        // pass between accepted shakes, and 1500 for DelayValue, how long a near proximity reading
        // waits before acting.
        settings().edit().putString("ShakePausaValue", "300").putString("DelayValue", "1500").commit();
        Screenlight light = Robolectric.buildActivity(Screenlight.class).setup().get();
        // The 300 ms pause is waited out with Thread.sleep, not idle, before each shake that
        // should count.
        Thread.sleep(350);
        // The first shake turns the light off, meaning black with brightness 0. A second one
        // inside the pause is ignored, and one after the pause turns it back to white.
        shake(31);
        assertEquals(Color.BLACK, color(light, R.id.activity_screenlight));
        assertEquals(0.0f, brightness(light), 0);
        shake(31);
        assertEquals("within the pause", Color.BLACK, color(light, R.id.activity_screenlight));
        Thread.sleep(350);
        shake(31);
        assertEquals(Color.WHITE, color(light, R.id.activity_screenlight));

        sense(Sensor.TYPE_PROXIMITY, 5); // the reading every registration brings
        // A near reading of 0 blacks the screen only when the full 1500 ms have passed: still
        // white at 1499, black at 1500. A far reading of 5 restores white at once.
        sense(Sensor.TYPE_PROXIMITY, 0);
        idle(1499);
        assertEquals(Color.WHITE, color(light, R.id.activity_screenlight));
        idle(1);
        assertEquals(Color.BLACK, color(light, R.id.activity_screenlight));
        sense(Sensor.TYPE_PROXIMITY, 5);
        assertEquals(Color.WHITE, color(light, R.id.activity_screenlight));

        click(light, R.id.turn_off);
        assertTrue(light.isFinishing());
    }

    @Test
    public void strobScreenSavesItsTimesAndItsLightFlashesWithThem() throws Exception {
        // Saved before the strob screen opens, so StrobScreenlight flashes red.
        settings().edit().putInt("Color", Color.RED).commit();
        StrobScreen strob = open(menu(), R.id.screenlight_strob_button, StrobScreen.class);
        // Each SeekBar step is 100 ms; the off bar starts at step 4, shown as 400.
        assertEquals("400", ((TextView) strob.findViewById(R.id.screenlight_off_time_value)).getText().toString());
        SeekBar onTime = (SeekBar) strob.findViewById(R.id.screenlight_on_time);
        SeekBar offTime = (SeekBar) strob.findViewById(R.id.screenlight_off_time);
        // Releasing the untouched bars still saves their starting steps, 3 for on and 4 for off.
        shadowOf(onTime).getOnSeekBarChangeListener().onStopTrackingTouch(onTime);
        shadowOf(offTime).getOnSeekBarChangeListener().onStopTrackingTouch(offTime);
        assertEquals("released unmoved", 3, settings().getInt("onTimeValueScreenlight", 0));
        assertEquals("released unmoved", 4, settings().getInt("offTimeValueScreenlight", 0));
        onTime.setProgress(2);
        shadowOf(onTime).getOnSeekBarChangeListener().onStopTrackingTouch(onTime);
        assertEquals("200", ((TextView) strob.findViewById(R.id.screenlight_on_time_value)).getText().toString());
        assertEquals(2, settings().getInt("onTimeValueScreenlight", 0));

        StrobScreenlight light = open(strob, R.id.start_strob_screenlight_button, StrobScreenlight.class);
        // With on step 2 and off step 4, the light is red for 200 ms and black for 400 ms. The
        // checks at 199 and 399 pin each switch to the exact millisecond.
        assertEquals(Color.RED, color(light, R.id.signal_screen));
        idle(199);
        assertEquals(Color.RED, color(light, R.id.signal_screen));
        idle(1);
        assertEquals(Color.BLACK, color(light, R.id.signal_screen));
        idle(399);
        assertEquals(Color.BLACK, color(light, R.id.signal_screen));
        idle(1);
        assertEquals(Color.RED, color(light, R.id.signal_screen));
        // The close button belongs to the strob settings screen and finishes it.
        click(strob, R.id.close_strob_screenlight_button);
        assertTrue(strob.isFinishing());
    }

    @Test
    public void sosScreenSignalsTheSosTimingsWhiteOnBlack() throws Exception {
        SOSScreen sos = open(menu(), R.id.screenlight_sos_button, SOSScreen.class);
        // Eighteen phases in ms: three 300 ms flashes, three 900 ms flashes and three 300 ms
        // flashes, with even indexes white and odd ones black. Running two rounds shows the
        // sequence restarts at phase 0 with no extra gap.
        int[] sosarray = {300, 300, 300, 300, 300, 900, 900, 900, 900, 900, 900, 900, 300, 300, 300, 300, 300, 300};
        for (int round = 0; round < 2; round++) {
            for (int i = 0; i < sosarray.length; i++) {
                int expected = i % 2 == 0 ? Color.WHITE : Color.BLACK;
                assertEquals("phase " + i, expected, color(sos, R.id.signal_screen));
                // One millisecond before the phase ends, the colour must not have changed yet.
                idle(sosarray[i] - 1);
                assertEquals("phase " + i, expected, color(sos, R.id.signal_screen));
                idle(1);
            }
        }
    }

    @Test
    public void policeScreenAlternatesRedAndBlue() throws Exception {
        PoliceScreenlight police = open(menu(), R.id.screenlight_police_button, PoliceScreenlight.class);
        // Red and blue swap every 500 ms, starting with red.
        assertEquals(Color.RED, color(police, R.id.signal_screen));
        idle(500);
        assertEquals(Color.BLUE, color(police, R.id.signal_screen));
        idle(500);
        assertEquals(Color.RED, color(police, R.id.signal_screen));
    }

    @Test
    public void colorPaletteSavesThePickedColourForTheScreenlight() throws Exception {
        Screen screen = menu();
        ColorPalette palette = open(screen, R.id.screenlight_color_button, ColorPalette.class);
        ViewGroup colors = (ViewGroup) palette.findViewById(R.id.color_palette);
        // The palette has one child per colour string.
        assertEquals(COLORS.length, colors.getChildCount());
        // Picking the fourth entry saves its parsed colour under Color and closes the palette.
        colors.getChildAt(3).performClick();
        assertTrue(palette.isFinishing());
        assertEquals(Color.parseColor(COLORS[3]), settings().getInt("Color", 0));

        // The same Screen menu is used again after the palette closed, and the new Screenlight
        // starts in the saved colour instead of white.
        Screenlight light = open(screen, R.id.turn_on_screenlight_button, Screenlight.class);
        assertEquals(Color.parseColor(COLORS[3]), color(light, R.id.activity_screenlight));
    }
}
