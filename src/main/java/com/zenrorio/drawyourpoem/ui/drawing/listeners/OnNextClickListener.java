/*
 * Steps the drawing surface forward one shape when a later one exists, then brings the previous
 * button and the preview in line with it. The previous button's enabled state is taken from
 * canvas.hasPrevious(). The preview takes the surface handler's end shape and is forced to
 * repaint, so both views show the same step.
 */
package com.zenrorio.drawyourpoem.ui.drawing.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.ui.drawing.PreviewSurface;

public class OnNextClickListener implements View.OnClickListener {

    ImageButton next;
    DrawSurface canvas;
    PreviewSurface coloredCanvas;
    ImageButton previous;

    public OnNextClickListener(ImageButton buttonNext, DrawSurface canvas, PreviewSurface coloredCanvas, ImageButton previous, Context context){
        this.canvas = canvas;
        this.next = buttonNext;
        this.previous = previous;
        this.coloredCanvas = coloredCanvas;
    }

    @Override
    public void onClick(View v) {
        // A click when no later step exists changes nothing, including the button states.
        if(canvas.hasNext()){
            canvas.next();
            previous.setEnabled(canvas.hasPrevious());
            coloredCanvas.setEndShape(canvas.handler.getEndShape());
            coloredCanvas.forcePaint();
        }


    }
}
