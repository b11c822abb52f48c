/*
 * Base for one tutorial step: it keeps the queue that built it, is configured once and drawn each
 * frame, and calls finished to advance the queue.
 */
package com.zenrorio.drawyourpoem.ui.drawing.tutorial;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawerInterface;

import java.util.List;

public abstract class AnimationStep {
    protected AnimationList queue;

    public AnimationStep(AnimationList queue) {
        this.queue = queue;
    }

    public abstract void configure(Handler handler, DrawerInterface listener, List<Shape> shapes, Canvas canvas, View parent);

    public abstract void draw(Canvas canvas, View parent);

    public void finished() {
        queue.moveToNext();
    }

    public void finished(View parent) {
        finished();
        // Forces a redraw after the queue advances.
        parent.invalidate();
    }
}
