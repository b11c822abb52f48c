/*
 * Vertical saturation slider: it paints a white-to-color gradient with a horizontal pointer line
 * and turns a touch height into a saturation. onColorChange loads the incoming color into hsv,
 * moves the pointer and rebuilds the gradient. onTouchEvent changes only hsv[1] and sends the
 * resulting color to every listener, keeping the hue and value received last.
 */
package com.zenrorio.drawyourpoem.ui.drawing.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorSlider extends View implements OnColorChange {

    private float hsv[] = new float[3];
    private List<OnColorChange> listeners = new ArrayList<OnColorChange>();
    private Paint paint = new Paint();
    Paint gradientPaint = new Paint();
    private Point actualPosition = new Point(0, 10);
    private final int lengthPointer = 88;

    public ColorSlider(Context context) {
        super(context);
        init();
    }

    public ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    /**
     * The gradient fills the whole canvas first, then an 8 px black line is drawn 88 px either
     * side of the pointer's x, at its y.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawPaint(gradientPaint);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(8);
        canvas.drawLine(actualPosition.x - lengthPointer, actualPosition.y, actualPosition.x + lengthPointer, actualPosition.y, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean out = false;

        int X = (int) event.getX();
        int Y = (int) event.getY();
        // Bounds are inclusive, so a Y equal to the height yields saturation 1.
        if (X >= 0 && X <= getWidth() && Y >= 0 && Y <= getHeight()) {
            int tempX = actualPosition.x;
            int tempY = actualPosition.y;
            actualPosition = new Point(X, Y);

            //redraw only area where static line is an an place where the line will be
            invalidate(tempX - lengthPointer, tempY - lengthPointer, tempX + lengthPointer, tempY + lengthPointer);
            invalidate(X - lengthPointer, Y - lengthPointer, X + lengthPointer, Y + lengthPointer);

            //Find the saturation of color from the position of Y line
            hsv[1] = (float) Y / getHeight();
            // Hue and value are the ones last set by onColorChange, both 0 before the first call;
            // e.g. Y 100 on a 400 px view gives saturation 0.25.
            int actual = Color.HSVToColor(hsv);

            //listeners is a list of classes that interested to drawing in this class
            for (OnColorChange listener: listeners) {
                listener.onColorChange(actual);
            }

            out = true;
        }
        return out;
    }

    public void addListener(OnColorChange listener) {
        listeners.add(listener);
    }

    @Override
    public void onColorChange(int current) {
        int r = Color.red(current);
        int g = Color.green(current);
        int b = Color.blue(current);
        Color.RGBToHSV(r, g, b, hsv);
        Log.d("Saturation", String.valueOf(hsv[1]));
        Log.d("Value", String.valueOf(hsv[2]));
        // RGBToHSV gives pure black a saturation of 0, so forcing it to 1 puts the pointer at the
        // bottom instead of the top.
        if (r == 0 && b == 0 && g == 0) {
            hsv[1] = 1.0f;
        }

        int tempY = (int) (hsv[1]*getHeight());
        // x is reset to 0, so after a color arrives only the right half of the pointer line is
        // visible.
        actualPosition = new Point(0, tempY);
        Log.d("ColorHeight", "height: " + String.valueOf(getHeight()));
        //End color of the gradient that is the background for the slider
        int actual = Color.HSVToColor(hsv);

        // The gradient runs from white at the top to the full color at the bottom, which matches
        // the Y/height saturation that touches use.
        gradientPaint.setShader(new LinearGradient(0.0f, 0.0f, 0.0f, getHeight(), Color.WHITE, actual, Shader.TileMode.MIRROR));

        invalidate();
    }
}
