// Stand-in for the ad library's CMSFragmentActivity: a support FragmentActivity with the ad
// callbacks that the library would call. The stand-in library calls none of them.
package com.kovacnicaCmsLibrary;

import android.support.v4.app.FragmentActivity;

public class CMSFragmentActivity extends FragmentActivity {

    public void bannerAvaiableForActionID(String actionID) {
    }

    public void bannerUnavaibleForActionID(String actionID) {
    }

    public void nativeAvaiableForActionID(String actionID) {
    }

    public void takeoverADhiddenForActionID(String actionID) {
    }

    public void startInterstitialAvaiableForActionID(String actionID) {
    }

    public void startInterstitialUnavaiableForActionID(String actionID) {
    }
}
