/*
 * Checks, under Robolectric on a tall 400 by 2400 dp screen, how native ads are placed and filled
 * in three places: an activity's refreshNativeAd into a holder view, SettingsAdapter inside the
 * settings ListView, and NativeAdapter in a RecyclerView. Each test builds the same two-ad list
 * from ads() and resets the static counter of the class under test before asserting. That reset is
 * what makes the expected order repeatable, because the counter is static and would otherwise
 * carry over. assertShows then compares each shown ad item with the texts, cuts and label the test
 * expects for that ad.
 */
package com.quavatec.flashlight;

import static com.quavatec.flashlight.Device.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;
import com.quavatec.flashlight.Adapters.NativeAdapter;
import com.quavatec.flashlight.Adapters.SettingsAdapter;
import com.quavatec.flashlight.FlashlightView.SOSFlashlight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** Native ads, as an ad library would hand them, in the screens, the settings list and NativeAdapter. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class NativeAdsTest {
    /**
     * Thirty characters of name and 29 of call to action, so both exceed the cuts assertShows
     * expects. mustInclude is set, so the extra ad label and one child view are expected.
     */
    private static final Ad LONG = new Ad("Thirty letters in this ad name", "A call to action of 30 chars!", true);
    /**
     * Short enough that neither text is cut. Without mustInclude, its label must be GONE and its
     * holder empty.
     */
    private static final Ad SHORT = new Ad("Torch", "Install", false);

    /**
     * Returns a fresh mutable list on each call, LONG at index 0 and SHORT at 1, so no two tests
     * or screens share one list.
     */
    private static ArrayList<CMSAd> ads() {
        return new ArrayList<CMSAd>(Arrays.asList(LONG, SHORT));
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /** The item shows that ad: its title cut to 20 and an ellipsis, its call to action to 25. */
    private static void assertShows(Ad ad, View item) {
        assertEquals(View.VISIBLE, item.getVisibility());
        // Only LONG reaches the cuts: its 30-character name keeps 20 characters plus a single
        // ellipsis character, and its 29-character call to action keeps the first 25 with no
        // ellipsis. SHORT's texts stay whole.
        assertEquals(ad == LONG ? "Thirty letters in th\u2026" : ad.name, text(item, R.id.txtNativeAdTitle));
        assertEquals(ad == LONG ? "A call to action of 30 ch" : ad.callToAction, text(item, R.id.txtNativeAdButtonTitle));
        // mustInclude decides both whether the ad label shows and whether exactly one view has
        // been put into rlMustViewHolder.
        assertEquals(ad.mustInclude ? View.VISIBLE : View.GONE, item.findViewById(R.id.txtAdText).getVisibility());
        assertEquals(ad.mustInclude ? 1 : 0, ((ViewGroup) item.findViewById(R.id.rlMustViewHolder)).getChildCount());
    }

    @Test
    public void screensShowTheNextAdInTheirHolderAndHideItWithoutAds() {
        phone(true);
        Flashlight flashlight = Robolectric.buildActivity(Flashlight.class).setup().get();
        View holder = flashlight.findViewById(R.id.native_flashlight);
        // Forced visible first, so the GONE asserted below can only come from
        // nativeAvaiableForActionID's handling of no ads.
        holder.setVisibility(View.VISIBLE);
        flashlight.nativeAvaiableForActionID("native"); // the stand-in hands none
        assertEquals(View.GONE, holder.getVisibility());

        // The counter is static on MasterFragmentActivity, so it is reset before the order is
        // asserted. From 0, the first refresh shows SHORT at index 1, then LONG, then SHORT again.
        MasterFragmentActivity.nativeCaunter = 0;
        flashlight.nativeAds = ads();
        flashlight.refreshNativeAd(holder, true);
        assertShows(SHORT, holder);
        flashlight.refreshNativeAd(holder, true);
        assertShows(LONG, holder);
        // The ad records the view it was registered with, and that must be the holder's
        // viewForRegistration.
        assertSame(holder.findViewById(R.id.viewForRegistration), LONG.registered);
        flashlight.refreshNativeAd(holder, true);
        assertShows(SHORT, holder);

        // Screen and SOSFlashlight are refreshed through MasterActivity's refreshNativeAd, each
        // with its own holder id and a reset of MasterActivity's counter.
        Activity[] screens = {Robolectric.buildActivity(Screen.class).setup().get(),
                Robolectric.buildActivity(SOSFlashlight.class).setup().get()};
        int[] holders = {R.id.native_screen, R.id.native_sosflashlight};
        for (int i = 0; i < screens.length; i++) {
            MasterActivity screen = (MasterActivity) screens[i];
            holder = screen.findViewById(holders[i]);
            MasterActivity.nativeCaunter = 0;
            screen.nativeAds = ads();
            screen.refreshNativeAd(holder, false);
            assertShows(SHORT, holder);
            screen.refreshNativeAd(holder, false);
            assertShows(LONG, holder);
            // With the list null rather than empty, a refresh hides the holder.
            screen.nativeAds = null;
            screen.refreshNativeAd(holder, false);
            assertEquals(View.GONE, holder.getVisibility());
        }
    }

    @Test
    public void settingsListPutsAdsAtThreeSevenAndElevenAndMovesTheRowsDown() {
        phone(true);
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ListView list = (ListView) settings.findViewById(R.id.settings_list);
        SettingsAdapter.nativeCaunter = 0;
        // Replaces the activity's own adapter with one given the two ads.
        list.setAdapter(new SettingsAdapter(settings, ads()));
        idle(0);
        // Eleven option rows plus three ads make 14 positions. The tall screen lets all of them be
        // laid out, so getChildAt matches the adapter position.
        assertEquals(14, list.getAdapter().getCount());
        String[] options = settings.getResources().getStringArray(R.array.options);
        int option = 0;
        for (int position = 0; position < 14; position++) {
            View row = list.getChildAt(position);
            // Ads sit at 3, 7 and 11, each after three options, and run SHORT, LONG, SHORT from a
            // counter of 0. option advances only on non-ad rows, so every row after an ad shows
            // the option one position up.
            if (position == 3 || position == 7 || position == 11) {
                assertShows(position == 7 ? LONG : SHORT, row);
            } else {
                assertEquals("row " + position, options[option++], text(row, R.id.row_text_text));
            }
        }
    }

    /** A list of elements with NativeAdapter's ads between them. */
    static class ElementAdapter extends NativeAdapter {
        /**
         * numOfElements is set before getItemsTypes is called, so the item types are built for 22
         * elements. With the two ads that gives the 24 items asserted below.
         */
        ElementAdapter(Activity activity, ArrayList<CMSAd> nativeAds) {
            super(activity, nativeAds);
            numOfElements = 22;
            getItemsTypes();
        }

        @Override
        public UniversalHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Element rows are plain TextViews made here. Every other view type falls back to
            // NativeAdapter's own holders.
            return viewType == ELEMENT ? new ViewHolder(new TextView(parent.getContext())) : super.onCreateViewHolder(parent, viewType);
        }
    }

    @Test
    public void nativeAdapterPutsAnAdEveryTwelfthRow() {
        // Settings only hosts the RecyclerView, which replaces its content view below.
        Settings activity = Robolectric.buildActivity(Settings.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(new LinearLayoutManager(activity));
        // NativeAdapter's static ad index is reset, so the first ad shown is LONG at index 0 and
        // the second is SHORT.
        NativeAdapter.currentNative = 0;
        recycler.setAdapter(new ElementAdapter(activity, ads()));
        activity.setContentView(recycler);
        idle(0);
        assertEquals(24, recycler.getAdapter().getItemCount());
        for (int position = 0; position < 24; position++) {
            View item = recycler.getLayoutManager().findViewByPosition(position);
            // Eleven elements, then an ad, twice: ads land at 11 and 23, and only ad items contain
            // imgNativeAd.
            boolean ad = position == 11 || position == 23;
            assertEquals("row " + position, ad, item.findViewById(R.id.imgNativeAd) != null);
        }
        assertShows(LONG, recycler.getLayoutManager().findViewByPosition(11));
        assertShows(SHORT, recycler.getLayoutManager().findViewByPosition(23));
        NativeAdapter adapter = (NativeAdapter) recycler.getAdapter();
        // getRealPosition maps an adapter position to an element index. Position 2 stays 2 before
        // the first ad, position 11 is an ad and gives -1, and position 13 gives 12 because one ad
        // precedes it.
        assertEquals(2, adapter.getRealPosition(2));
        assertEquals(-1, adapter.getRealPosition(11));
        assertEquals(12, adapter.getRealPosition(13));
    }
}
