/*
 * Button used as a color swatch: each color it receives through onColorChange becomes its
 * background and is kept so getColor can read it back.
 */
package com.zenrorio.drawyourpoem.ui.drawing.colorpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ActualColor extends Button implements OnColorChange {
    private int color;

    public ActualColor(Context context) {
        super(context);
    }

    public ActualColor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActualColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onColorChange(int color) {
        // Kept as an int so getColor returns the last value pushed, which is 0 before any call.
        this.color = color;
        setBackgroundColor(color);
    }

    public int getColor() {
        return color;
    }
}
