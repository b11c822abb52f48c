/*
 * Tutorial step that points at the preview: it shows a message and animates the top arrow view in
 * from 0 to 1. It holds the arrow, animates it back from 1 to 0, then advances the queue. Nothing
 * is drawn on the canvas.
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

public class TopArrowAnimateStep extends AnimationStep {
    public TopArrowAnimateStep(AnimationList queue) {
        super(queue);
    }

    @Override
    public void configure(Handler handler, DrawerInterface listener, List<Shape> shapes, Canvas canvas, View parent) {
        listener.changeRhymeMessage(parent.getContext().getString(R.string.tutorial_preview));
        // Both builders target the same top arrow view, one from 0 to 1 and one back, each over
        // 1000 ms.
        AnimationUtils.Builder in = new AnimationUtils.Builder().setView(listener.getView(R.id.tutorai_sipka_top)).setDuration(1000).setValues(0, 1);
        AnimationUtils.Builder out = new AnimationUtils.Builder().setView(listener.getView(R.id.tutorai_sipka_top)).setDuration(1000).setValues(1, 0);
        in.start(new AnimationUtils.AnimationListener() {
            @Override
            public void onFinished(Animator animation) {
                // The three-second hold is posted on the list's shared Handler, so cancelAll drops
                // it before the out animation starts; the whole step takes about 5000 ms.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Starting out only after the hold keeps the arrow visible for the full
                        // delay.
                        out.start(new AnimationUtils.AnimationListener() {
                            @Override
                            public void onFinished(Animator animation) {
                                finished(parent);
                            }
                        });
                    }
                }, 3 * 1000);
            }
        });
    }

    @Override
    public void draw(Canvas canvas, View parent) {
    }
}
