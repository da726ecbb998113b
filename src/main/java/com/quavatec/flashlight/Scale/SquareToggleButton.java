/*
 * Makes the torch toggle square by handing the width spec to onMeasure as the height spec too, so
 * its height always follows the width the layout grants.
 */
package com.quavatec.flashlight.Scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

/**
 * The torch switch, as tall as it is wide.
 */
public class SquareToggleButton extends ToggleButton {

    public SquareToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
