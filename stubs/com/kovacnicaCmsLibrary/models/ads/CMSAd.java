// Stand-in for the ad library's native ad model. The stand-in library hands none; an ad network
// would supply the subclass.
package com.kovacnicaCmsLibrary.models.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public abstract class CMSAd {

    public abstract String getName();

    public abstract String getCallToAction();

    public abstract String iconLink();

    public abstract String splashHorizontalLink();

    public abstract void registerViewForInteraction(Activity activity, View view);

    /** A view the ad network requires beside its ad, or null. */
    public abstract View mustIncludeView(Context context);
}
