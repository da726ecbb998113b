// Stand-in for the ad and cross-promotion library's CMSMain (not served by any registry).
// It has no ads: no interstitial is shown, no banner and no native ads are handed.
package com.kovacnicaCmsLibrary;

import android.app.Activity;
import android.view.ViewGroup;

import com.kovacnicaCmsLibrary.models.ads.CMSAd;

import java.util.ArrayList;

public class CMSMain {

    public static void startCMS(boolean fromServer, boolean crossPromotion) {
    }

    /** Returns whether an interstitial was shown; the stand-in never shows one. */
    public static boolean showInterstitialForActionID(Activity activity, String actionID) {
        return false;
    }

    public static void showStartInterstitialForActionID(Activity activity, String actionID) {
    }

    public static ViewGroup bannerViewForActionID(Activity activity, String actionID) {
        return null;
    }

    public static ArrayList<CMSAd> getNativeAdsForActionID(Activity activity, String actionID) {
        return null;
    }

    public static void loadingStarted() {
    }

    public static void loadingHidden() {
    }
}
