/*
 * Tutorial step that shows the preview for three seconds with the back button disabled and drawing
 * frozen. It then restores the back button, hides the preview and advances the queue.
 */
package com.zenrorio.drawyourpoem.ui.drawing.tutorial.steps;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawerInterface;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.AnimationList;
import com.zenrorio.drawyourpoem.ui.drawing.tutorial.AnimationStep;

import java.util.List;

public class DisplayPreviewStep extends AnimationStep {
    public DisplayPreviewStep(AnimationList queue) {
        super(queue);
    }

    @Override
    public void configure(Handler handler, DrawerInterface listener, List<Shape> shapes, Canvas canvas, View parent) {
        listener.setBackBtnActive(false);
        listener.setFreeze(true);
        listener.setBackBtnInterceptor(false);
        listener.setPreviewVisibility(true);
        // Posted on the list's shared Handler, so cancelAll removes it; freeze and the interceptor
        // are left as set here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.setBackBtnActive(true);
                listener.setPreviewVisibility(false);
                finished(parent);
            }
        }, 3 * 1000);

    }

    @Override
    public void draw(Canvas canvas, View parent) {

    }
}
