package com.zenrorio.drawyourpoem.ui.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenrorio.drawyourpoem.ui.drawing.handlers.DrawHandler;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChange;

/**
 * View implementation of color drawing surface
 * It is simplest to create instance of this class from XML layout
 */
public class DrawSurface extends SurfaceView {
    /**
     * Both setFocusable and setFocusableInTouchMode write this flag, so whichever was called last
     * decides whether touches reach the handler.
     */
    public boolean isFocusable = true; // whether touch events are handled
    private Paint paint; // drawing paint
    private DrawFinger finger; // interacting finger - pen/dropper
    public DrawHandler handler; // dedicated handler
    private OnChange listener;


    public DrawSurface(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor used for XML layout inflation
     */
    public DrawSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawSurface(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Initialize default paint configuration and default handler
     */
    public void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);
        paint.setAntiAlias(true);
        paint.setStrokeMiter(50.0f);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);

        finger = DrawFinger.pen;
        // Until setCustomHandler is called, the methods that use the handler without a null check
        // (navigation, getBitmap, pen width and alpha, trashImage) must not be called.
        handler = null; // will be set by user
    }

    /**
     * Set special handler for reactions on touch events
     */
    public void setCustomHandler(DrawHandler handler) {
        this.handler = handler;
        invalidate();
    }

    /**
     * Get current view handler
     */
    public DrawHandler getCustomHandler() {
        return handler;
    }

    public boolean hasNext() {
        return handler.hasNext();
    }

    public boolean hasPrevious() {
        return handler.hasPrevious();
    }

    public void next() {
        handler.next();
        invalidate();
    }

    public void previous() {
        handler.previous();
        invalidate();
    }

    /**
     * Delegate undo painting request to current handler instance
     */
    public boolean undoPainting() {
        boolean result = false;
        if (handler != null && handler.undoPainting()) {
            invalidate();
            result = true;
        }
        return result;
    }

    /**
     * Block/Allow callbacks if view should listen to the touch events
     */
    @Override
    public void setFocusable(boolean isFocusable) {
        this.isFocusable = isFocusable;
        super.setFocusable(isFocusable);
    }

    /**
     * Block/Allow callbacks if view should listen to injected events
     */
    @Override
    public void setFocusableInTouchMode(boolean isFocusableInTouchMode) {
        this.isFocusable = isFocusableInTouchMode;
        super.setFocusableInTouchMode(isFocusableInTouchMode);
    }

    /**
     * Delegate touch events to current handler
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are always consumed, even with no handler or while unfocused, so a gesture never
        // passes to views underneath.
        if (handler != null && isFocusable) {
            // invalidate only invalidated rect part (not whole surface)
            Rect invalidateRect = handler.onTouchEvent(event, paint, finger);
            if (invalidateRect != null) {
                invalidate(invalidateRect);
            }
            // The handler received the paint for this event, so after a dropper touch listeners
            // get the paint as the handler left it.
            if (finger == DrawFinger.dropper) {
                notifyChange();
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (handler != null) {
            handler.draw(canvas, this);
        }
    }

    public Bitmap getBitmap() {
        return handler.getBitmap();
    }

    /**
     * Width is kept in both the view's paint and the handler.
     */
    public void setPenWidth(float penWidth) {
        paint.setStrokeWidth(penWidth);
        handler.setPenWidth(penWidth);
        notifyChange();
    }

    public int getPenAlpha() {
        return paint.getAlpha();
    }

    public void setPenAlpha(int alpha) {
        handler.setPenAlpha(alpha);
        paint.setAlpha(alpha);
        notifyChange();
    }

    public float getPenWidth() {
        return paint.getStrokeWidth();
    }

    /**
     * Paint.setColor also replaces the alpha set by setPenAlpha, and unlike width and alpha the
     * color is not passed to the handler.
     */
    public void setPaintColor(int penColor) {
        paint.setColor(penColor);
        notifyChange();
    }

    public int getPaintColor() {
        return paint.getColor();
    }

    public void setFinger(DrawFinger finger) {
        this.finger = finger;
    }

    public void setListener(OnChange listener) {
        this.listener = listener;
    }

    public void trashImage() {
        handler.trashImage();
        invalidate();
    }

    public void setIgnoreBounds(boolean ignoreBounds) {
        if (handler != null) {
            handler.setIgnoreBounds(ignoreBounds);
        }
    }

    /**
     * The listener receives this view's own paint object, so changes it makes affect later
     * strokes.
     */
    public void notifyChange() {
        if (listener != null) {
            listener.change(paint);
        }
    }
}
