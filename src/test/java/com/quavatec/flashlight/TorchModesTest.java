/*
 * Robolectric tests for the torch's SOS and strobe screens, which are opened from buttons on the
 * torch screen. RecordingCamera replaces the camera's shadow and appends each flash mode set, with
 * its wall-clock time, to two parallel static lists. It locks on the modes list because the tests
 * read those lists from their own thread. SOS tests wait in real time, polling with waitFor and
 * sleeping, then check the recorded sequence and gaps against the pattern. Strobe tests step the
 * scheduler with idle and read the current flash mode directly. open() clears the record, so each
 * screen that is opened starts from an empty list.
 */
package com.quavatec.flashlight;

import static com.quavatec.flashlight.Device.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavatec.flashlight.FlashlightView.SOSFlashlight;
import com.quavatec.flashlight.FlashlightView.StrobFlashlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

/** The torch's SOS and strobe screens, opened from the torch screen's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TorchModesTest.RecordingCamera.class)
public class TorchModesTest {

    /** Records each flash mode the app sets, with the real time it was set at. */
    @Implements(Camera.class)
    public static class RecordingCamera extends ShadowCamera {
        /**
         * Parallel lists: entry i of times is the wall-clock milliseconds at which entry i of
         * modes was set. Both are only written together, under the lock on modes.
         */
        static final List<String> modes = new ArrayList<>();
        static final List<Long> times = new ArrayList<>();
        /** While set, the camera is held by another app. */
        static volatile boolean busy;

        /**
         * Throws while busy is set, so a start attempted then finds no camera. Otherwise it defers
         * to the stock shadow.
         */
        @Implementation
        protected static Camera open() {
            if (busy) throw new RuntimeException("Fail to connect to camera service");
            return ShadowCamera.open();
        }

        /**
         * Calls super first so the stock shadow still holds the parameters, then records under the
         * lock because sets can arrive from a thread other than the test's.
         */
        @Implementation
        protected void setParameters(Camera.Parameters parameters) {
            super.setParameters(parameters);
            synchronized (modes) {
                modes.add(parameters.getFlashMode());
                times.add(java.time.Instant.now().toEpochMilli());
            }
        }
    }

    /**
     * Clears the record before building the torch screen. After asserting that the click started
     * the expected class, it builds a fresh instance of that class rather than one from the
     * started intent.
     */
    private static <T extends Activity> T open(int button, Class<T> screen) throws Exception {
        synchronized (RecordingCamera.modes) {
            RecordingCamera.modes.clear();
            RecordingCamera.times.clear();
        }
        Flashlight flashlight = Robolectric.buildActivity(Flashlight.class).setup().get();
        idle(1000);
        click(flashlight, button);
        assertEquals(screen, nextStarted(flashlight));
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Returns the live list, not a copy; the lock covers only this read. Callers that iterate copy
     * it first, as the SOS tests do.
     */
    private static List<String> modesSeen() {
        synchronized (RecordingCamera.modes) {
            return RecordingCamera.modes;
        }
    }

    /**
     * Polls every 50 ms for up to 300 rounds, about 15 s, and returns quietly on timeout. A
     * shortfall then fails the later size assertion.
     */
    private static void waitFor(int count) throws InterruptedException {
        for (int i = 0; i < 300 && modesSeen().size() < count; i++) {
            Thread.sleep(50);
        }
    }

    /** The SOS pattern lights its even phases and is dark in its odd ones. */
    private static String sosMode(int phase) {
        // Phase 0 is torch and phase 1 is off; phase 17, the last, is off.
        return phase % 2 == 0 ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
    }

    @Test
    public void sosPlaysThePatternOnceAndEndsOff() throws Exception {
        phone(true);
        SOSFlashlight sos = open(R.id.flashlight_sos_button, SOSFlashlight.class);
        click(sos, R.id.start_sos_flashlight_button);
        idle(500);
        // The duration of phase i in ms: indices 0–4 are 300, 5–11 are 900 and 12–17 are 300,
        // giving 18 alternating sets.
        int[] sosarray = {300, 300, 300, 300, 300, 900, 900, 900, 900, 900, 900, 900, 300, 300, 300, 300, 300, 300};
        waitFor(sosarray.length);
        // Gives any set past the eighteenth time to arrive, so the size check catches a pattern
        // that runs on.
        Thread.sleep(700);
        List<String> modes = new ArrayList<>(modesSeen());
        assertEquals(sosarray.length, modes.size());
        for (int i = 0; i < sosarray.length; i++) {
            assertEquals("phase " + i, sosMode(i), modes.get(i));
            if (i > 0) {
                long phase = RecordingCamera.times.get(i) - RecordingCamera.times.get(i - 1);
                // The gap between records i-1 and i must cover phase i-1. For example, records 5
                // and 6 must be at least 900 ms apart. The final off phase has no later record, so
                // only its mode is checked.
                assertTrue("phase " + (i - 1) + " lasted " + phase, phase >= sosarray[i - 1]);
            }
        }
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(sos));
    }

    @Test
    public void sosStopsAtOnceClosesLaterAndNeedsAFlash() throws Exception {
        phone(true);
        SOSFlashlight sos = open(R.id.flashlight_sos_button, SOSFlashlight.class);
        click(sos, R.id.start_sos_flashlight_button);
        idle(500);
        waitFor(1);
        click(sos, R.id.stop_sos_flashlight_button);
        // Stop turns the torch off at once, and a second later no torch set has followed.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(sos));
        Thread.sleep(1000);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, modesSeen().get(modesSeen().size() - 1));

        click(sos, R.id.close_sos_flashlight_button);
        // Close does not finish the screen immediately; it finishes only after 500 ms of idling.
        assertFalse(sos.isFinishing());
        idle(500);
        assertTrue(sos.isFinishing());

        // With phone(false), starting shows an alert whose text is the flashlight string.
        phone(false);
        sos = Robolectric.buildActivity(SOSFlashlight.class).setup().get();
        click(sos, R.id.start_sos_flashlight_button);
        assertEquals(sos.getString(R.string.flashlight), latestAlert());
    }

    @Test
    public void sosStartedAgainPlaysOneWholePatternAndABusyCameraStaysDark() throws Exception {
        phone(true);
        SOSFlashlight sos = open(R.id.flashlight_sos_button, SOSFlashlight.class);
        click(sos, R.id.start_sos_flashlight_button);
        idle(500);
        // Six sets mean phases 0–5 have begun, so the pattern is in phase 5, the first 900 ms
        // phase.
        waitFor(6); // in the first 900 ms phase
        click(sos, R.id.start_sos_flashlight_button);
        idle(500);
        waitFor(6 + 18);
        Thread.sleep(1500);
        List<String> modes = new ArrayList<>(modesSeen());
        // Exactly 18 sets follow the first six, so the restart plays the whole pattern from phase
        // 0 and the first run adds nothing more.
        assertEquals(6 + 18, modes.size());
        for (int i = 6; i < modes.size(); i++) {
            assertEquals("phase " + (i - 6), sosMode(i - 6), modes.get(i));
        }

        sos = open(R.id.flashlight_sos_button, SOSFlashlight.class);
        // While busy, open() throws, and over roughly 900 ms no mode is recorded.
        RecordingCamera.busy = true;
        try {
            click(sos, R.id.start_sos_flashlight_button);
            idle(500);
            Thread.sleep(400);
            assertTrue(modesSeen().isEmpty());
        } finally {
            RecordingCamera.busy = false;
        }
        waitFor(1);
        // Once busy is cleared, the pending start reaches the camera, and its first set is the
        // torch.
        assertEquals("lit once the camera is free", Camera.Parameters.FLASH_MODE_TORCH, modesSeen().get(0));
        click(sos, R.id.stop_sos_flashlight_button);
    }

    @Test
    public void strobeSavesItsTimesAndAlternatesTheTorchUntilStopped() throws Exception {
        phone(true);
        StrobFlashlight strob = open(R.id.flashlight_strob_button, StrobFlashlight.class);
        // Seek progress counts hundreds of ms: the default 3 shows "300", and progress 5 shows
        // "500".
        assertEquals("300", ((TextView) strob.findViewById(R.id.flashlight_on_time_value)).getText().toString());
        SeekBar onTime = (SeekBar) strob.findViewById(R.id.flashlight_on_time);
        shadowOf(onTime).getOnSeekBarChangeListener().onStopTrackingTouch(onTime);
        // Releasing the bar unmoved still saves the default value of 3.
        assertEquals("released unmoved", 3, settings().getInt("onTimeValueFlashlight", 0));
        onTime.setProgress(2);
        shadowOf(onTime).getOnSeekBarChangeListener().onStopTrackingTouch(onTime);
        SeekBar offTime = (SeekBar) strob.findViewById(R.id.flashlight_off_time);
        offTime.setProgress(5);
        shadowOf(offTime).getOnSeekBarChangeListener().onStopTrackingTouch(offTime);
        assertEquals("500", ((TextView) strob.findViewById(R.id.flashlight_off_time_value)).getText().toString());
        assertEquals(2, settings().getInt("onTimeValueFlashlight", 0));
        assertEquals(5, settings().getInt("offTimeValueFlashlight", 0));

        strob = Robolectric.buildActivity(StrobFlashlight.class).setup().get();
        // A fresh screen reads the saved on time of 2 and shows "200".
        assertEquals("200", ((TextView) strob.findViewById(R.id.flashlight_on_time_value)).getText().toString());
        idle(1000);
        click(strob, R.id.start_strob_flashlight_button);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(strob));
        // The on time is 200 ms: still lit at 199 and off at 200. The off time is 500 ms, so the
        // torch relights at 700.
        idle(199);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(strob));
        idle(1);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(strob));
        idle(499);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(strob));
        idle(1);
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode(strob));

        click(strob, R.id.stop_strob_flashlight_button);
        // This stop comes 700 ms after start and is ignored; after idling 1000 ms more, a second
        // stop turns the torch off.
        assertEquals("taps within a second are ignored", Camera.Parameters.FLASH_MODE_TORCH, flashMode(strob));
        idle(1000);
        click(strob, R.id.stop_strob_flashlight_button);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(strob));
        int sets = modesSeen().size();
        idle(2000);
        // No set occurs during 2 s after the stop, so the strobe's timer has ended.
        assertEquals("stopped", sets, modesSeen().size());
    }

    @Test
    public void strobeClosesOffAndNeedsAFlash() throws Exception {
        phone(true);
        StrobFlashlight strob = open(R.id.flashlight_strob_button, StrobFlashlight.class);
        idle(1000);
        click(strob, R.id.start_strob_flashlight_button);
        idle(1000);

        // A second strobe screen is started and then paused, to check what happens while it is
        // hidden.
        ActivityController<StrobFlashlight> hidden = Robolectric.buildActivity(StrobFlashlight.class).setup();
        idle(1000);
        click(hidden.get(), R.id.start_strob_flashlight_button);
        hidden.pause();
        idle(2000);
        // A null flash mode while paused shows that the screen holds no camera.
        assertNull("the camera stays released while hidden", flashMode(hidden.get()));
        hidden.resume();
        idle(400);
        assertEquals("the strobe goes on on return", Camera.Parameters.FLASH_MODE_TORCH, flashMode(hidden.get()));

        click(strob, R.id.close_strob_flashlight_button);
        // Close turns the torch off and finishes the screen in the same call; Back does the same
        // below.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(strob));
        assertTrue(strob.isFinishing());

        strob = Robolectric.buildActivity(StrobFlashlight.class).setup().get();
        idle(1000);
        click(strob, R.id.start_strob_flashlight_button);
        strob.onBackPressed();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode(strob));
        assertTrue(strob.isFinishing());

        phone(false);
        strob = Robolectric.buildActivity(StrobFlashlight.class).setup().get();
        idle(1000);
        click(strob, R.id.start_strob_flashlight_button);
        assertEquals(strob.getString(R.string.flashlight), latestAlert());
    }
}
