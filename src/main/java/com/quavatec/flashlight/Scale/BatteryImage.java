package com.quavatec.flashlight.Scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows the battery level image that Battery.getBatteryLevelImageId picks.
 */
public class BatteryImage extends ImageView {

    /**
     * Only the two-argument constructor, which layout inflation calls.
     */
    public BatteryImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
