/*
 * Tutorial step that points at the next button: it shows a message and runs three animations
 * strictly one after another. It then unfreezes drawing, clears the message, turns the back-button
 * interceptor on and advances the queue. Nothing is drawn on the canvas.
 */
package com.zenrorio.drawyourpoem.ui.drawing.tutorial.steps;

import android.animation.Animator;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawerInterface;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.AnimationList;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.AnimationStep;
import com.zenrorio.drawyourpoem.util.AnimationUtils;

import java.util.List;

public class BottomArrowAnimateStep extends AnimationStep {
    public BottomArrowAnimateStep(AnimationList queue) {
        super(queue);
    }

    @Override
    public void configure(Handler handler, DrawerInterface listener, List<Shape> shapes, Canvas canvas, View parent) {
        listener.changeRhymeMessage(parent.getContext().getString(R.string.tutorial_next));
        // The bottom arrow view animates from 0 to 1 over 1000 ms.
        AnimationUtils.Builder in = new AnimationUtils.Builder().setView(listener.getView(R.id.tutorai_sipka_bottom)).setDuration(1000).setValues(0, 1);
        // Nine values alternate 1 and .15 over 5000 ms, so the next button inside stepView dips
        // four times and ends back at 1.
        AnimationUtils.Builder down = new AnimationUtils.Builder().setView(listener.getView(R.id.stepView).findViewById(R.id.nextButton)).setDuration(5000).setValues(1, .15f, 1, .15f, 1, .15f, 1, .15f, 1);
        AnimationUtils.Builder out = new AnimationUtils.Builder().setView(listener.getView(R.id.tutorai_sipka_bottom)).setDuration(1000).setValues(1, 0);
        // Each animation starts from the previous one's onFinished, which keeps in, down and out
        // in order.
        in.start(new AnimationUtils.AnimationListener() {
            @Override
            public void onFinished(Animator animation) {
                down.start(new AnimationUtils.AnimationListener() {
                    @Override
                    public void onFinished(Animator animation) {
                        out.start(new AnimationUtils.AnimationListener() {
                            @Override
                            public void onFinished(Animator animation) {
                                listener.setFreeze(false);
                                // Null replaces the message shown at the start.
                                listener.changeRhymeMessage(null);
                                listener.setBackBtnInterceptor(true);
                                finished(parent);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Empty: the arrows are views animated outside the canvas.
     */
    @Override
    public void draw(Canvas canvas, View parent) {

    }
}
