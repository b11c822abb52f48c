/*
 * Turns pen, eraser and dropper touches into drawing over a picture split into steps, where each
 * step is a range of guide shapes taken from Sources.Source. A stroke grows in path while the
 * finger stays near the current step's shapes. When the stroke ends, getBitmap composes the
 * picture and drawingHistory stores it, tagged with the step. draw repaints the background, the
 * latest snapshot, the live path and the guides. next and previous move the step and shape range
 * and send the matching rhyme to the listener. One extra step past the last start shows the shapes
 * from the first start to the last end.
 */
package com.zenrorio.drawyourpoem.ui.drawing.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawFinger;
import com.zenrorio.drawyourpoem.ui.drawing.DrawerInterface;
import com.zenrorio.drawyourpoem.ui.drawing.DrawingHistory;
import com.zenrorio.drawyourpoem.util.Mathematic;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Handler of normal process of drawing, going next/prev steps of story
 * Every step is built from shapes that handling two possible states off draw - static and dashed lines
 */
public class NormalDrawHandler implements DrawHandler {
    private List<Shape> shapes;
    private Path path;
    /**
     * Points gathered by dropperColor from ACTION_DOWN through ACTION_MOVE; cleared on each
     * release.
     */
    private List<PointF> dropPoint = new LinkedList<>();
    private Paint paint;
    private Bitmap backgroundImage;
    private Sources.Source source;
    /**
     * The current step draws shape indices from startShape up to, but not including, endShape.
     * step runs from 0 to source.starts.size(), and that last value is the review step.
     */
    private int startShape, endShape, step;
    private Path lastPath;
    private DrawingHistory drawingHistory;
    private DrawerInterface listener;
    /**
     * Size of the picture snapshots, worked out once from the shape contours and kept across
     * trashImage.
     */
    private Integer bitmapHeight, bitmapWidth;
    private Map<Integer, String> rhymes;
    /**
     * When true, strokes may go anywhere, the guides are hidden and previous is refused.
     */
    private boolean ignoreShape;

    public NormalDrawHandler(Sources.Source source, List<Shape> shapes, Map<Integer, String> rhymes, Bitmap backGroundImage, DrawerInterface listener) {
        this.source = source;
        this.shapes = shapes;
        this.listener = listener;
        this.backgroundImage = backGroundImage;
        this.rhymes = rhymes;
        init();
    }

    @Override
    public void init() {
        path = new Path();
        lastPath = new Path();

        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setStrokeMiter(50f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        initSteps();
    }

    public List<Shape> getShapes() {
        return shapes;
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }

    /**
     * Returns to step 0 with a fresh history, bounds enabled and the first rhyme sent; a listener
     * must be set, since it is called without a null check. E.g. starts [0, 3] with stepper [3, 2]
     * gives shapes 0 to 2 for step 0.
     */
    private void initSteps() {
        step = 0;
        startShape = source.starts.get(step);
        endShape = startShape + source.stepper.get(step);
        drawingHistory = new DrawingHistory(7);
        ignoreShape = false;
        listener.changeRhymeMessage(rhymes.get(step));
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
            // Adds 1 because contour edges are cast down to int: a right edge of 499.6 gives a
            // width of 500.
            bitmapHeight = bitmapHeight + 1;
            bitmapWidth = bitmapWidth + 1;
        }
    }

    @Override
    public int getEndShape() {
        return endShape;
    }

    /**
     * Update drawing scene.
     * Finds new color of paint attribute that is created on nth (actual step).
     *
     * @param actualPoint touched point in canvas
     * @param type        action that was detected
     */
    private void dropperColor(PointF actualPoint, MotionEvent type) {
        // ACTION_UP's own coordinate is not added. The collected points are read from a freshly
        // composed picture, and the last in-bounds point that is not pure white sets the paint
        // color.
        switch (type.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dropPoint.add(actualPoint);
                break;
            case MotionEvent.ACTION_UP:
                Bitmap bitmap = getBitmap();
                for (PointF point : dropPoint) {
                    int x = (int) point.x;
                    int y = (int) point.y;
                    if (x >= 0 && x < bitmap.getWidth() && y >= 0 && y < bitmap.getHeight()) {
                        int pixel = bitmap.getPixel(x, y);
                        if (pixel != Color.WHITE) {
                            paint.setColor(pixel);
                        }
                    }
                }
                dropPoint.clear();
                break;
            case MotionEvent.ACTION_MOVE:
                dropPoint.add(actualPoint);
                break;
        }
    }

    @Override
    public Bitmap getBitmap() {
        // Layers white, the background image, the latest history snapshot and the live path, in
        // that order, into a new bitmap.
        Bitmap savePic = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvasForBitmap = new Canvas(savePic);

        canvasForBitmap.drawColor(Color.WHITE);
        if (backgroundImage != null) {
            canvasForBitmap.drawBitmap(backgroundImage, 0, 0, null);
        }
        if (!drawingHistory.isEmpty()) {
            canvasForBitmap.drawBitmap(drawingHistory.getLastBitmap(), 0, 0, null);
        }
        canvasForBitmap.drawPath(path, paint);
        return savePic;
    }

    /**
     * Control the conditions if it can draw to paint (Create drawing line)
     */
    private void drawLineToCanvas(PointF actualPoint, MotionEvent event) {
        // A point counts as inside when it falls within any current-step contour widened by 10 on
        // each side; with ignoreShape the test is skipped.
        boolean inside = false;
        if (!ignoreShape) {
            for (int i = startShape; i < endShape; i++) {
                RectF rectangle = shapes.get(i).getContour();
                rectangle.left -= 10;
                rectangle.right += 10;
                rectangle.top -= 10;
                rectangle.bottom += 10;
                if (Mathematic.isPointInsideRectangle(rectangle, actualPoint)) {
                    inside = true;
                    break;
                }
            }
        }
        if (inside || ignoreShape) {
            //Care about moving occurs, so painting will continue successfully
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(actualPoint.x, actualPoint.y);
                    // A one-pixel diagonal segment lets a single tap leave a visible dot.
                    path.lineTo(actualPoint.x + 1, actualPoint.y + 1);
                    break;
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    // A stroke that started outside the guides and then moved in has no moveTo
                    // yet, so it is started here.
                    if (path.isEmpty()) {
                        path.moveTo(actualPoint.x, actualPoint.y);
                        path.lineTo(actualPoint.x + 1, actualPoint.y + 1);
                    } else {
                        path.lineTo(actualPoint.x, actualPoint.y);
                    }
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // The snapshot must be taken before path.reset, because getBitmap draws
                        // the live path into it. The step tag lets undoPainting refuse strokes
                        // from other steps.
                        drawingHistory.addPicture(getBitmap(), step);
                        lastPath.reset();
                        lastPath.set(path);
                        path.reset();
                    }
                    break;
            }
        } else {
            // Leaving the guide area ends the current stroke as if the finger had lifted, so later
            // inside points start a new stroke.
            if (!path.isEmpty()) {
                drawingHistory.addPicture(getBitmap(), step);
                lastPath.reset();
                lastPath.set(path);
                path.reset();
            }
        }
    }

    @Override
    public boolean hasNext() {
        // Stays true while step is below source.starts.size(), which allows one step past the last
        // start. When false it also calls onFinished, so merely asking can trigger that.
        boolean isNext = step + 1 <= source.starts.size();
        if (!isNext) {
            listener.onFinished();
        }
        return isNext;
    }

    @Override
    public boolean hasPrevious() {
        return !ignoreShape && step >= 1;
    }

    @Override
    public void next() {
        if (hasNext()) {
            // Moving past the last start enters the review step: startShape returns to the first
            // start while endShape stays. With starts [0, 3] and stepper [3, 2], shapes 0 to 4 are
            // shown, and no rhyme is sent.
            if (step + 1 == source.starts.size()) {
                startShape = source.starts.get(0);
                step++;
            } else {
                step++;
                startShape = source.starts.get(step);
                endShape = startShape + source.stepper.get(step);
                if (listener != null)
                    listener.changeRhymeMessage(rhymes.get(step));
            }
        }
    }

    @Override
    public void previous() {
        if (hasPrevious()) {
            step--;
            startShape = source.starts.get(step);
            endShape = startShape + source.stepper.get(step);
            if (listener != null)
                listener.changeRhymeMessage(rhymes.get(step));
        }
    }

    @Override
    public boolean undoPainting() {
        boolean access = false;
        // Only the newest snapshot can be removed, and only when it was recorded in the current
        // step.
        if (drawingHistory.getCountItem() > 0 && drawingHistory.getLastStep() == step) {
            drawingHistory.removeLastPicture();
            access = true;
        }
        return access;
    }

    @Override
    public Rect onTouchEvent(MotionEvent event, Paint paint, DrawFinger drawerFunc) {
        PointF actualPoint = new PointF(event.getX(), event.getY());
        // The caller's paint replaces the handler's, so setPenWidth and setPenAlpha later change
        // that same object. After an eraser event they change its white copy instead.
        this.paint = paint;
        switch (drawerFunc) {
            case pen:
                drawLineToCanvas(actualPoint, event);
                break;
            case dropper:
                dropperColor(actualPoint, event);
                break;
            case eraser:
                //overwrite paint
                this.paint = new Paint(paint);
                this.paint.setColor(Color.WHITE);
                drawLineToCanvas(actualPoint, event);
                break;
        }
        //not to draw whole entire view, invalidate only view that was affected
        int width = (int) paint.getStrokeWidth();
        RectF temporary = new RectF();
        Rect invalidated;
        path.computeBounds(temporary, true);
        invalidated = new Rect(
                (int) temporary.left - width,
                (int) temporary.top - width,
                (int) temporary.right + width,
                (int) temporary.bottom + width);
        return invalidated;
    }

    @Override
    public void resetPath() {
        path.reset();
    }

    @Override
    public void draw(Canvas canvas, View view) {
        // Later layers cover earlier ones, and the guides go last so they stay visible over the
        // strokes.
        canvas.drawColor(Color.WHITE);
        if (backgroundImage != null) {
            canvas.drawBitmap(backgroundImage, 0, 0, null);
        }
        if (!drawingHistory.isEmpty()) {
            canvas.drawBitmap(drawingHistory.getLastBitmap(), 0, 0, null);
        }
        canvas.drawPath(path, paint);
        if (!ignoreShape) {
            for (int i = startShape; i < endShape; i++) {
                Shape shape = shapes.get(i);
                // In the review step, setDashedPath(0f, 0f) is applied to a clone, not called on
                // the shape held in the list.
                if (step == source.starts.size()) {
                    shape = shape.clone();
                    shape.setDashedPath(0f, 0f);
                }
                shape.draw(canvas);
            }
        }
    }

    @Override
    public void trashImage() {
        // The background bitmap is recycled and dropped, so later draws and snapshots start from
        // plain white. The steps and history are then reset and the listener is told.
        if (backgroundImage != null) {
            backgroundImage.recycle();
            backgroundImage = null;
        }
        initSteps();
        listener.onTrash();
    }

    @Override
    public void setPenWidth(float pen) {
        paint.setStrokeWidth(pen);
    }

    @Override
    public void setPenAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setIgnoreBounds(boolean ignore) {
        this.ignoreShape = ignore;
    }
}
