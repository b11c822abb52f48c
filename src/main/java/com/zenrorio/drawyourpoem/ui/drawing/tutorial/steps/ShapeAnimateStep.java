/*
 * Tutorial step that draws the first shape with a white 4 px copy over it, whose contour is
 * animated along the path length. When that animation ends, the queue advances and the parent is
 * redrawn.
 */
package com.zenrorio.drawyourpoem.ui.drawing.tutorial.steps;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawerInterface;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.AnimationList;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.AnimationStep;
import com.zenrorio.drawyourpoem.util.AnimationUtils;

import java.util.List;

public class ShapeAnimateStep extends AnimationStep {

    private Shape shape;
    private Shape hideShape;

    public ShapeAnimateStep(AnimationList queue) {
        super(queue);
    }

    @Override
    public void configure(Handler handler, DrawerInterface listener, List<Shape> shapes, Canvas canvas, View parent) {
        // The shapes list must have at least one entry.
        this.shape = shapes.get(0);
        this.hideShape = shape.clone();
        listener.changeRhymeMessage(parent.getContext().getString(R.string.tutorial_shape));

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4);
        hideShape.setContourPaint(paint);
        // Runs from 0 to the full path length: for a path 400 long, 0 to 400.
        hideShape.animate(0, hideShape.getPathLength(), new AnimationUtils.AnimationListener() {
            @Override
            public void onFinished(Animator animation) {
                finished(parent);
            }
        });
    }

    @Override
    public void draw(Canvas canvas, View parent) {
        shape.draw(canvas);
        // isActive stays true for this step once later steps are current, so the copy keeps
        // drawing and each frame requests another.
        if (queue.isActive(this)) {
            hideShape.draw(canvas);
            parent.invalidate();
        }
    }
}
