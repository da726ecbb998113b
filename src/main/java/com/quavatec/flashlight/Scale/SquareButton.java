package com.quavatec.flashlight.Scale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The screen light switch, as tall as it is wide.
 */
public class SquareButton extends Button {

    public SquareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height too, so the button measures square.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
