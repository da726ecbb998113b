// Stand-in for the ad library's CMSActivity: a plain Activity with the ad callbacks that the
// library would call. The stand-in library calls none of them.
package com.kovacnicaCmsLibrary;

import android.app.Activity;

public class CMSActivity extends Activity {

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
