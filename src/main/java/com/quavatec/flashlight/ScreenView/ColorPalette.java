/*
 * Builds one tappable view per colour string in R.array.colorArray. Each view gets an equal share
 * of the palette. A tap parses the tapped view's string, stores it as an int under "Color" in the
 * "Settings" preferences and finishes the screen; StrobScreenlight later reads that key, with
 * white as its default.
 */
package com.quavatec.flashlight.ScreenView;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.quavatec.flashlight.MasterActivity;
import com.quavatec.flashlight.R;

/**
 * Shows the colours of R.array.colorArray; a tap saves that colour as the screen light's "Color"
 * and closes.
 */
public class ColorPalette extends MasterActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_colorpalette);
        LinearLayout palette = (LinearLayout) findViewById(R.id.color_palette);
        for (String color : getResources().getStringArray(R.array.colorArray)) {
            View colorView = new View(this);
            colorView.setBackgroundColor(Color.parseColor(color));
            // The colour text itself is kept as the tag, so onClick parses the same string again
            // instead of reading the view's background.
            colorView.setTag(color);
            colorView.setOnClickListener(this);
            // A size of 0 with weight 1 splits the palette evenly among all colours along the
            // layout's orientation, whatever their number.
            palette.addView(colorView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        }
    }

    @Override
    public void onClick(View view) {
        // commit writes synchronously, so the colour is stored before finish returns to the screen
        // that opened the palette.
        getSharedPreferences("Settings", MODE_PRIVATE).edit()
                .putInt("Color", Color.parseColor((String) view.getTag())).commit();
        finish();
    }
}
