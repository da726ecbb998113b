/*
 * Tests the settings ListView reached from the torch screen: row order and titles, what each row
 * writes to the shared preferences, how rows are greyed and locked under a restricted phone setup,
 * and how saved choices change the next Flashlight screen. The open helper clicks the settings
 * button, checks which activity was started, and builds Settings itself. The tall screen qualifier
 * makes all 11 rows laid-out children, so a child index equals a list position.
 */
package com.quavatec.flashlight;

import static com.quavatec.flashlight.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The settings screen, opened from the torch screen; a tall screen shows all of its rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class SettingsTest {

    private static ListView open() throws Exception {
        Flashlight flashlight = Robolectric.buildActivity(Flashlight.class).setup().get();
        idle(1000);
        click(flashlight, R.id.flashlight_settings_button);
        assertEquals(Settings.class, nextStarted(flashlight));
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        idle(0);
        return (ListView) settings.findViewById(R.id.settings_list);
    }

    private static View row(ListView list, int position) {
        // getChildAt counts laid-out children, which matches the adapter position only because the
        // tall screen shows every row from the top.
        return list.getChildAt(position);
    }

    private static String title(ListView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.row_text_text)).getText().toString();
    }

    private static void check(ListView list, int position) {
        row(list, position).findViewById(R.id.row_checkbox).performClick();
    }

    @Test
    public void rowsShowInOrderAndSaveWhatTheyChange() throws Exception {
        phone(true);
        ListView list = open();
        Settings settings = (Settings) list.getContext();
        String[] options = settings.getResources().getStringArray(R.array.options);
        assertEquals(11, list.getAdapter().getCount());
        // Equal counts mean no row is off screen.
        assertEquals(11, list.getChildCount());
        for (int i = 0; i < 11; i++) {
            assertEquals(options[i], title(list, i));
        }

        row(list, 0).performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        // Row 0 opens the store search for the publisher named in more_app, and row 1 opens the
        // privacy policy link.
        assertEquals("market://search?q=pub:" + settings.getString(R.string.more_app), store.getDataString());
        row(list, 1).performClick();
        assertEquals(settings.getString(R.string.privacy_policy_link), shadowOf(settings).getNextStartedActivity().getDataString());

        // Rows 2 to 7 are checkboxes. One click flips each stored boolean away from its default,
        // so the expected value is the negated default.
        String[] keys = {"Proximity", "Shake", "BatteryLevel", "BatteryTemperature", "AlwaysShowTutorial", "KeepScreenOn"};
        boolean[] defaults = {true, true, true, true, false, true};
        for (int i = 0; i < keys.length; i++) {
            check(list, i + 2);
            assertEquals(keys[i], !defaults[i], settings().getBoolean(keys[i], defaults[i]));
        }

        ((Spinner) row(list, 8).findViewById(R.id.row_spinner)).setSelection(1);
        ((Spinner) row(list, 9).findViewById(R.id.row_spinner)).setSelection(5);
        // idle lets the selection listeners run. Index 1 stores Delay 1 with DelayValue "1000",
        // and index 5 stores ShakePausa 5 with ShakePausaValue "3000".
        idle(0);
        assertEquals(1, settings().getInt("Delay", 3));
        assertEquals("1000", settings().getString("DelayValue", null));
        assertEquals(5, settings().getInt("ShakePausa", 3));
        assertEquals("3000", settings().getString("ShakePausaValue", null));

        SeekBar intensity = (SeekBar) row(list, 10).findViewById(R.id.row_seekbar);
        // The bar shows 20 for the default ShakeSpeed of 30. Releasing it unmoved saves 30, and
        // progress 5 saves 15, so the saved value is the progress plus 10.
        assertEquals(20, intensity.getProgress());
        shadowOf(intensity).getOnSeekBarChangeListener().onStopTrackingTouch(intensity);
        assertEquals("released unmoved", 30, settings().getInt("ShakeSpeed", 0));
        intensity.setProgress(5);
        shadowOf(intensity).getOnSeekBarChangeListener().onStopTrackingTouch(intensity);
        assertEquals(15, settings().getInt("ShakeSpeed", 30));

        // Back finishes the settings screen.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void rowsOfMissingSensorsAreGreyedAndFixed() throws Exception {
        // In this phone setup rows 2, 3 and 8 to 10 take the disabled text colour, while row 4
        // keeps its normal one.
        phone(true, false, false);
        ListView list = open();
        int grey = list.getResources().getColor(R.color.settings_text_color_disable);
        for (int position : new int[]{2, 3, 8, 9, 10}) {
            assertEquals("row " + position, grey, ((TextView) row(list, position).findViewById(R.id.row_text_text)).getCurrentTextColor());
        }
        CheckBox proximity = (CheckBox) row(list, 2).findViewById(R.id.row_checkbox);
        assertFalse(proximity.isChecked());
        // The proximity box is unchecked despite its default of true, and it cannot be clicked.
        // The shake box and the delay spinner are locked too, and the intensity bar sits at 0.
        assertFalse(proximity.isClickable());
        assertFalse(row(list, 3).findViewById(R.id.row_checkbox).isClickable());
        assertFalse(row(list, 8).findViewById(R.id.row_spinner).isClickable());
        assertEquals(0, ((SeekBar) row(list, 10).findViewById(R.id.row_seekbar)).getProgress());
        assertNotEquals(grey, ((TextView) row(list, 4).findViewById(R.id.row_text_text)).getCurrentTextColor());
    }

    @Test
    public void settingsTakeEffectOnTheTorchScreen() throws Exception {
        phone(true);
        ListView list = open();
        check(list, 3); // shake
        check(list, 4); // battery level
        check(list, 6); // always show tutorial
        check(list, 7); // keep screen on

        // A new Flashlight reads the changed preferences: AlwaysShowTutorial true adds the
        // tutorial dialog, KeepScreenOn false leaves the window flag clear, and BatteryLevel false
        // hides the level.
        Flashlight flashlight = Robolectric.buildActivity(Flashlight.class).setup().get();
        assertNotNull(flashlight.getSupportFragmentManager().findFragmentByTag("FragmentDialog"));
        assertEquals(0, flashlight.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        assertEquals(View.INVISIBLE, flashlight.findViewById(R.id.flashlight_battery_level).getVisibility());
        // With Shake now false, a shake after the loading wait leaves the torch toggle off.
        idle(2000);
        shake(35);
        assertFalse(((ToggleButton) flashlight.findViewById(R.id.turn_on_off_flashlight_button)).isChecked());
    }
}
