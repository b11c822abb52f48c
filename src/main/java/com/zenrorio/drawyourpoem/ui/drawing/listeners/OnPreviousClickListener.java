/*
 * Steps the drawing surface back one shape when an earlier one exists, then copies the handler's
 * new end shape into the preview and forces it to repaint.
 */
package com.zenrorio.drawyourpoem.ui.drawing.listeners;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;

import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.ui.drawing.PreviewSurface;

public class OnPreviousClickListener implements View.OnClickListener {

    ImageButton next;
    DrawSurface canvas;
    PreviewSurface coloredCanvas;
    ImageButton previous;

    public OnPreviousClickListener(ImageButton buttonNext, DrawSurface canvas, PreviewSurface coloredCanvas, ImageButton previous, Context context){
        this.canvas = canvas;
        this.next = buttonNext;
        this.previous = previous;
        this.coloredCanvas = coloredCanvas;
    }

    @Override
    public void onClick(View v) {
        if(canvas.hasPrevious()){
            canvas.previous();
            coloredCanvas.setEndShape(canvas.handler.getEndShape());
            coloredCanvas.forcePaint();
            // The check runs after stepping back, so the button is disabled as soon as the first
            // step is reached. It is turned back on only by the next-click handler through
            // hasPrevious().
            if(!canvas.hasPrevious()){
                previous.setEnabled(false);
            }
        }

    }
}
