/*
 * Wraps another DrawHandler and runs a tutorial in front of it. While the tutorial flag is set,
 * draw clears the canvas to white and plays a sequence of animation steps, and navigation only
 * moves a local range over the source's starts. When the animation list reports finished, the flag
 * is cleared and the view invalidated. From then on, draw, navigation, export and pen settings go
 * to the wrapped handler. Touches and undo are forwarded in both phases, while pen, trash, path
 * and bounds calls made during the tutorial are dropped.
 */
package com.zenrorio.drawyourpoem.ui.drawing.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawFinger;
import com.zenrorio.drawyourpoem.ui.drawing.DrawerInterface;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.AnimationList;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.AnimationStep;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.steps.BottomArrowAnimateStep;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.steps.DisplayPreviewStep;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.steps.PaintingAnimateStep;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.steps.ShapeAnimateStep;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.steps.TopArrowAnimateStep;

import java.util.List;

public class TutorialDrawHandler implements DrawHandler {
    private Sources.Source source;
    private List<Shape> shapes;
    /**
     * step, startShape and endShape track a range the same way SimpleDrawHandler does but are used
     * only during the tutorial; the wrapped handler keeps its own.
     */
    private Integer step = 0;
    private int startShape;
    private int endShape;
    private DrawerInterface listener;
    private AnimationList animationSteps;
    /**
     * Starts true and is set false only in playAnimation.
     */
    private Boolean tutorial = true;
    private DrawHandler drawHandler;

    public TutorialDrawHandler(Sources.Source source, List<Shape> shapes, DrawerInterface listener, DrawHandler drawHandler) {
        this.source = source;
        this.shapes = shapes;
        this.listener = listener;
        this.drawHandler = drawHandler;

        // The step classes are handed to AnimationList together with the listener; playAnimation
        // iterates the list and asks it which steps are active.
        animationSteps = new AnimationList(listener,
                DisplayPreviewStep.class,
                ShapeAnimateStep.class,
                PaintingAnimateStep.class,
                TopArrowAnimateStep.class,
                BottomArrowAnimateStep.class
        );

        init();
    }

    public void playAnimation(Canvas canvas, View mainView) {
        if (!animationSteps.isFinished()) {
            // Every step is configured on each frame with the shapes, canvas and view, but only
            // active steps draw.
            for (AnimationStep action : animationSteps) {
                animationSteps.configure(action, shapes, canvas, mainView);
                if (animationSteps.isActive(action)) {
                    action.draw(canvas, mainView);
                }
            }
        } else {
            // The frame that finds the list finished shows only white; invalidating requests
            // another frame, which draw then hands to the wrapped handler.
            tutorial = false;
            mainView.invalidate();
        }
    }

    @Override
    public void init() {
        // Uses the current step, which is 0 when called from the constructor.
        startShape = source.starts.get(step);
        endShape = startShape + source.stepper.get(step);
    }

    @Override
    public boolean hasNext() {
        // In tutorial mode the bound is strict: with three starts, step 2 has no next, and
        // onFinished is never fired from here.
        return tutorial ? step + 1 < source.starts.size() : drawHandler.hasNext();
    }

    @Override
    public boolean hasPrevious() {
        return tutorial ? step > 0 : drawHandler.hasPrevious();
    }

    @Override
    public void next() {
        if (tutorial && hasNext()) {
            startShape = source.starts.get(++step);
            endShape = startShape + source.stepper.get(step);
        } else if (!tutorial) {
            drawHandler.next();
        }
    }

    @Override
    public void previous() {
        if (tutorial && hasPrevious()) {
            startShape = source.starts.get(--step);
            endShape = startShape + source.stepper.get(step);
        } else if (!tutorial) {
            drawHandler.previous();
        }
    }

    @Override
    public boolean undoPainting() {
        // Undo and touches reach the wrapped handler even while the tutorial plays.
        return drawHandler.undoPainting();
    }

    @Override
    public Rect onTouchEvent(MotionEvent event, Paint paint, DrawFinger finger) {
        return drawHandler.onTouchEvent(event, paint, finger);
    }

    @Override
    public void draw(Canvas canvas, View view) {
        if (tutorial) {
            canvas.drawColor(Color.WHITE);
            playAnimation(canvas, view);
        } else {
            drawHandler.draw(canvas, view);
        }
    }

    public void cancel() {
        // Stops any running animations; the tutorial flag is left as it is.
        if (animationSteps != null) {
            animationSteps.cancelAll();
        }
    }

    @Override
    public Bitmap getBitmap() {
        // No export exists until the tutorial ends.
        return tutorial ? null : drawHandler.getBitmap();
    }

    @Override
    public int getEndShape() {
        return tutorial ? endShape: drawHandler.getEndShape();
    }

    @Override
    public void trashImage() {
        if (!tutorial) {
            drawHandler.trashImage();
        }
    }

    @Override
    public void resetPath() {
        if (!tutorial) {
            drawHandler.resetPath();
        }
    }

    @Override
    public void setPenWidth(float penWidth) {
        if (!tutorial) {
            drawHandler.setPenWidth(penWidth);
        }
    }

    @Override
    public void setPenAlpha(int alpha) {
        if (!tutorial) {
            drawHandler.setPenAlpha(alpha);
        }
    }

    @Override
    public void setIgnoreBounds(boolean ignoreBounds) {
        if (!tutorial) {
            drawHandler.setIgnoreBounds(ignoreBounds);
        }
    }
}
