/*
 * Color field view: it draws a palette image and lets a touch pick a pixel, which it sends to
 * every registered listener. It also moves a Circle-based marker to match a color that arrives
 * from elsewhere. Touches set both actualPosition and color, and onDraw places the helper marker
 * there, filled with that color. onColorChange places the marker from hue, saturation and value
 * but notifies no listeners, so two views that listen to each other cannot loop back here.
 */
package com.zenrorio.drawyourpoem.ui.drawing.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.model.shapes.Circle;

import java.util.ArrayList;
import java.util.List;

public class ColorPicker extends View implements OnColorChange {
    private Bitmap bitmap;
    private Paint paint = new Paint();
    private Point actualPosition = new Point(0, 0);
    private Circle helper;
    private int color;
    private final int lengthPointer = 20;
    private List<OnColorChange> listeners = new ArrayList<OnColorChange>(5);

    public ColorPicker(Context context) {
        super(context);
    }

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs lazily from onDraw because the view's width and height are only meaningful after
     * layout. The palette is stretched to exactly the view size, so touch coordinates index its
     * pixels directly.
     */
    private void init() {
        int h = getHeight();
        int w = getWidth();

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bitmap_color);
        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        helper = new Circle(actualPosition.x, actualPosition.y, lengthPointer, Color.BLACK, color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            init();
        }

        canvas.drawBitmap(bitmap, 0, 0, paint);
        helper.moveTo(actualPosition.x, actualPosition.y);
        helper.setBackgroudColor(color);
        helper.draw(canvas);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int X = (int) event.getX();
        int Y = (int) event.getY();
        boolean out = false;

        // Strict bounds keep getPixel inside the bitmap, so a touch at exactly x 0 or y 0 is
        // ignored and returns false.
        if (X > 0 && X < bitmap.getWidth() && Y > 0 && Y < bitmap.getHeight()) {
            int tempX = actualPosition.x;
            int tempY = actualPosition.y;
            actualPosition = new Point(X, Y);

            // Only the square around the old marker and the square around the new marker are
            // redrawn.
            invalidate(tempX - lengthPointer, tempY - lengthPointer, tempX + lengthPointer, tempY + lengthPointer);
            invalidate(X - lengthPointer, Y - lengthPointer, X + lengthPointer, Y + lengthPointer);

            color = bitmap.getPixel(X, Y);
            for (OnColorChange listener: listeners) {
                listener.onColorChange(color);
            }

            out = true;
        }
        return out;
    }

    public void addListener(OnColorChange listener) {
        listeners.add(listener);
    }


    @Override
    public void onColorChange(int color) {
        this.color = color;
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        float hsv[] = new float[3];
        Color.RGBToHSV(r, g, b, hsv);

        // Hue from 0 to 360 maps linearly across the width, e.g. hue 90 on a 400 px view gives x
        // 100.
        int x = (int) ((hsv[0] / 360f) * getWidth());

        //return the actual position of the object
        //from the total height, the two last segment is the grayscale and from that 22 percent is the value
        int tempY = getHeight()/2;
        // Colors with full saturation and full value stay at mid height. Otherwise, with a height
        // of 900, h is 199: a color with value 0.5 lands at y 99, and a bright color with
        // saturation 0.5 lands at 0.5*199+701, which is 800.
        if (hsv[1] < 1.0f || hsv[2] < 1.0f) {
            int h = (int) (0.22222222f * getHeight());
            tempY = (int) (hsv[2] * h);
            if (hsv[1] < 1.0f && hsv[2] == 1.0f) {
                tempY = (int) ((1f - hsv[1]) * h + (getHeight() - h));
            }
        }
        actualPosition = new Point(x, tempY);
        invalidate();
    }
}
