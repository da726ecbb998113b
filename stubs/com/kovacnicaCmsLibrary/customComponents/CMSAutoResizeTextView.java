// Stand-in for the ad library's CMSAutoResizeTextView: a plain TextView that layouts inflate.
package com.kovacnicaCmsLibrary.customComponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CMSAutoResizeTextView extends TextView {

    public CMSAutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
