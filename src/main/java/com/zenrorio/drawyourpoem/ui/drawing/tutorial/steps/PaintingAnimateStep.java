/*
 * Tutorial step that draws a line loaded from an SVG raw resource and animates it with a thick,
 * round, black stroke. While the animation runs, each draw invalidates the parent to keep frames
 * coming; when it ends, the queue advances without a redraw request.
 */
package com.zenrorio.drawyourpoem.ui.drawing.tutorial.steps;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.data.ShapesHandler;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawerInterface;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.AnimationList;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.AnimationStep;
import com.zenrorio.drawyourpoem.util.AnimationUtils;

import java.util.List;

public class PaintingAnimateStep extends AnimationStep {
    private Shape lineShape;
    /**
     * Starts true, so the first draw already requests another frame.
     */
    private boolean isAnimating = true;

    public PaintingAnimateStep(AnimationList queue) {
        super(queue);
    }

    @Override
    public void configure(Handler handler, DrawerInterface listener, List<Shape> shapes, Canvas canvas, View parent) {
        Paint settings = new Paint();
        settings.setStyle(Paint.Style.STROKE);
        settings.setColor(Color.BLACK);
        settings.setStrokeWidth(30);
        settings.setAntiAlias(true);
        settings.setStrokeMiter(50);
        settings.setStrokeCap(Paint.Cap.ROUND);
        settings.setStrokeJoin(Paint.Join.ROUND);

        // The parent's current width and height are passed to getShapes, and only the first
        // returned shape is used.
        ShapesHandler shapesList = FilesOperations.loadSVG(parent.getContext().getResources().openRawResource(R.raw.drawnline));
        lineShape = shapesList.getShapes(parent.getWidth(), parent.getHeight()).get(0);
        lineShape.setBackgroudColor(Color.TRANSPARENT);
        lineShape.setContourPaint(settings);
        // Animates from minus the path length up to 0, a span equal to the whole path: for a path
        // 600 long, from -600 to 0.
        lineShape.animate(-lineShape.getPathLength(), 0, new AnimationUtils.AnimationListener() {
            @Override
            public void onFinished(Animator animation) {
                isAnimating = false;
                finished();
            }
        });
    }

    @Override
    public void draw(Canvas canvas, View parent) {
        lineShape.draw(canvas);
        if (isAnimating)
            parent.invalidate();
    }
}
