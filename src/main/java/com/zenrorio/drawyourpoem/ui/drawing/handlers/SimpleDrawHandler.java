/*
 * Runs a step-by-step fill game over a list of shapes. source.starts and source.stepper split the
 * shapes into steps, and only the current step's half-open range [startShape, endShape) responds
 * to touch. A touch that ends inside a shape in that range fills it with the paint's colour. draw
 * shows every shape up to endShape, hiding the outlines of earlier steps. Each step change sends
 * that step's rhyme to the listener, and getBitmap exports the filled result at a size measured
 * once from the contours.
 */
package com.zenrorio.drawyourpoem.ui.drawing.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawFinger;
import com.zenrorio.drawyourpoem.ui.drawing.DrawerInterface;

import java.util.List;
import java.util.Map;

public class SimpleDrawHandler implements DrawHandler {
    private boolean ignoreBounds = false;
    /**
     * Ranges from 0 to starts.size(); the value starts.size() means the player has moved past the
     * final step.
     */
    private int step;
    private int startShape;
    public int endShape;
    private Sources.Source source;
    private List<Shape> shapes;
    private DrawerInterface listener;
    private Bitmap backgroundImage;
    private Map<Integer, String> rhymes;
    private Integer bitmapHeight;
    private Integer bitmapWidth;

    public SimpleDrawHandler(Sources.Source source, List<Shape> shapes, Map<Integer, String> rhymes, Bitmap backGroundImage, DrawerInterface listener) {
        this.source = source;
        this.shapes = shapes;
        this.listener = listener;
        this.backgroundImage = backGroundImage;
        this.rhymes = rhymes;
        init();
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    @Override
    public void init() {
        initSteps();
    }

    @Override
    public boolean hasNext() {
        // Side effect: calling this at the last step with bounds enforced notifies onFinished,
        // which is how next() at that step reports completion.
        if (step == source.starts.size() - 1 && !ignoreBounds) {
            listener.onFinished();
        }
        // Allows one step beyond the last: with three starts, step 2 returns true and step 3
        // returns false.
        return step + 1 <= source.starts.size();
    }

    @Override
    public boolean hasPrevious() {
        return !ignoreBounds && step > 0;
    }

    @Override
    public void next() {
        if (hasNext()) {
            // Past the last step, startShape moves back to the first step's start while endShape
            // stays, so touch and outlines cover the first step's start up to the last step's end;
            // no rhyme is sent.
            if (step + 1 == source.starts.size()) {
                startShape = source.starts.get(0);
                step++;
            } else {
                startShape = source.starts.get(++step);
                endShape = startShape + source.stepper.get(step);
                listener.changeRhymeMessage(rhymes.get(step));
            }
        }
    }

    @Override
    public void previous() {
        if (hasPrevious()) {
            startShape = source.starts.get(--step);
            endShape = startShape + source.stepper.get(step);
            listener.changeRhymeMessage(rhymes.get(step));
        }
    }

    @Override
    public boolean undoPainting() {
        for (int i = startShape; i < endShape; i++) {
            shapes.get(i).setBackgroudColor(Color.TRANSPARENT);
        }
        return true;
    }

    @Override
    public Rect onTouchEvent(MotionEvent event, Paint paint, DrawFinger finger) {
        PointF actualPoint = new PointF(event.getX(), event.getY());
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Scans backwards so the shape drawn last, which lies on top, wins where shapes
                // overlap.
                for (int i = endShape - 1; i >= startShape; i--) {
                    if (shapes.get(i).contains(actualPoint)) {
                        Shape shape = shapes.get(i);
                        shape.setBackgroudColor(paint.getColor());
                        Rect resultShape = new Rect();
                        // The rounded bounds let the caller redraw just that area; a miss or any
                        // other action returns null.
                        shape.getContour().round(resultShape);
                        return resultShape;
                    }
                }
                break;
            default:
                break;
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas, View view) {
        canvas.drawColor(Color.WHITE);
        if (backgroundImage != null) {
            canvas.drawBitmap(backgroundImage, 0, 0, null);
        }
        for (int i = 0; i < endShape; i++) {
            Shape shape = shapes.get(i);
            // Earlier steps are drawn from a clone with a transparent contour rather than by
            // editing the list entry; with ignoreBounds set, every outline stays.
            if (i < startShape && !ignoreBounds) {
                shape = shape.clone();
                shape.setContourColor(Color.TRANSPARENT);
            }
            shape.draw(canvas);
        }
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap drawBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(drawBitmap);
        canvas.drawColor(Color.WHITE);

        if (backgroundImage != null) {
            canvas.drawBitmap(backgroundImage, 0, 0, null);
        }
        // Unlike draw, every exported shape loses its outline and gets an anti-aliased fill, both
        // set on a clone.
        for (int i = 0; i < endShape; i++) {
            Shape shape = shapes.get(i).clone();
            shape.setContourColor(Color.TRANSPARENT);
            shape.getBackgroundPaint().setAntiAlias(true);
            shape.draw(canvas);
        }
        return drawBitmap;
    }

    @Override
    public int getEndShape() {
        return endShape;
    }

    @Override
    public void trashImage() {
        // Clears every fill, not only the current step's, then frees the background bitmap and
        // restarts at step 0.
        for (Shape shape : shapes) {
            shape.setBackgroudColor(Color.TRANSPARENT);
        }

        if (this.backgroundImage != null) {
            this.backgroundImage.recycle();
            this.backgroundImage = null;
        }
        initSteps();
        listener.onTrash();
    }

    @Override
    public void resetPath() {
        // This handler keeps no pen or path state, so resetPath and both pen setters throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPenWidth(float penWidth) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setPenAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setIgnoreBounds(boolean ignoreBounds) {
        // While true, hasNext skips onFinished, hasPrevious returns false and draw keeps earlier
        // outlines; initSteps resets it to false.
        this.ignoreBounds = ignoreBounds;
    }

    private void initSteps() {
        step = 0;
        startShape = source.starts.get(step);
        endShape = startShape + source.stepper.get(step);
        ignoreBounds = false;
        listener.changeRhymeMessage(rhymes.get(step));
        // Export size is measured once and kept across trashImage: the largest contour right and
        // bottom, truncated to int, plus one, so right edges 120.5 and 80 give width 121.
        if (bitmapWidth == null || bitmapHeight == null) {
            bitmapHeight = 0;
            bitmapWidth = 0;
            for (Shape shape : shapes) {
                if (shape.getContour().right > bitmapWidth) {
                    bitmapWidth = (int) shape.getContour().right;
                }
                if (shape.getContour().bottom > bitmapHeight) {
                    bitmapHeight = (int) shape.getContour().bottom;
                }
            }
            bitmapHeight++;
            bitmapWidth++;
        }
    }
}
