package com.zenrorio.drawyourpoem.ui.drawing.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenrorio.drawyourpoem.ui.drawing.DrawFinger;

/**
 * Interface for handling drawing location and computation
 * Drawing action on canvas is controlled by View, but locations and computations is only responsibility of handler
 */
public interface DrawHandler {

    /**
     * Handle touch events and computes new location and new color canvas
     *
     * @param event      captured events
     * @param paint      scene for drawing, initialize here some attributes
     * @param drawerFunc function that use drawing process
     * @return Rectangle that include painting line or drawing dropper
     */
    Rect onTouchEvent(MotionEvent event, Paint paint, DrawFinger drawerFunc);

    /**
     * Erase current panel and repaint again
     * Draw current canvas and locations
     *
     * @param canvas canvas for drawing handler's state to it
     * @param view   view for panel
     */
    void draw(Canvas canvas, View view);

    /**
     * Check if function next is valid to call
     *
     * @return true if next is valid to call. false otherwise
     */
    boolean hasNext();

    /**
     * Check if function previous is valid to call
     *
     * @return true if previous is valid to call. false otherwise
     */
    boolean hasPrevious();

    /**
     * Go to function next
     */
    void next();

    /**
     * Go to function previous
     */
    void previous();

    /**
     * Undo latest painted story (line) on current canvas only in one step back.
     *
     * @return true if did undo work
     */
    boolean undoPainting();

    /**
     * Function that has to happen on start, when instance is created
     */
    void init();

    /**
     * Erase all shapes that are currently in story
     */
    void trashImage();

    /**
     * Sets the stroke width, in pixels, on the paint the handler currently holds.
     */
    void setPenWidth(float pen);

    /**
     * Alpha range is 0..255, as with Paint.setAlpha.
     */
    void setPenAlpha(int alpha);

    /**
     * Drops the stroke in progress without adding it to history.
     */
    void resetPath();

    /**
     * When true, strokes are not limited to the current step's shapes.
     */
    void setIgnoreBounds(boolean ignore);

    /**
     * Returns a newly rendered bitmap of the current state.
     */
    Bitmap getBitmap();

    /**
     * Exclusive end index of the shapes that belong to the current step.
     */
    int getEndShape();
}
