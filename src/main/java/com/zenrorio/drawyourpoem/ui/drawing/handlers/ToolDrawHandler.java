/*
 * Draws a single stroke shape loaded from a bundled SVG resource and lets callers restyle its
 * outline paint through setPenWidth, setPenAlpha and setPenColor. Every other DrawHandler
 * operation is a no-op or returns false, null or 0, so this handler neither navigates steps,
 * reacts to touches nor exports an image.
 */
package com.zenrorio.drawyourpoem.ui.drawing.handlers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.data.ShapesHandler;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawFinger;
import com.zenrorio.drawyourpoem.ui.drawing.SurfaceView;

import java.io.InputStream;

public class ToolDrawHandler implements DrawHandler {
    private SurfaceView canvasView;
    private Shape lineShape;

    public ToolDrawHandler(SurfaceView canvasView) {
        this.canvasView = canvasView;
        init();
    }

    @Override
    public void init() {
        InputStream line = canvasView.getContext().getResources().openRawResource(R.raw.drawnline);
        ShapesHandler svg = FilesOperations.loadSVG(line);
        // The first shape of the SVG is scaled to the view's width and height as they are when
        // init runs; its fill is cleared so only the outline shows.
        lineShape = svg.getShapes(canvasView.getWidth(), canvasView.getHeight()).get(0);
        lineShape.setBackgroudColor(Color.TRANSPARENT);
        Paint linePaint = lineShape.getContourPaint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeMiter(50);
        // Anti-aliasing with round caps and joins keeps the stroke smooth at its ends and corners.
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public void next() {

    }

    @Override
    public void previous() {

    }

    @Override
    public boolean undoPainting() {
        return false;
    }

    @Override
    public void draw(Canvas canvas, View view) {
        // Draws only the stroke shape; the canvas is not cleared first.
        lineShape.draw(canvas);
    }

    @Override
    public Bitmap getBitmap() {
        return null;
    }

    @Override
    public Rect onTouchEvent(MotionEvent event, Paint paint, DrawFinger finger) {
        return null;
    }

    @Override
    public int getEndShape() {
        return 0;
    }

    @Override
    public void trashImage() {

    }

    @Override
    public void resetPath() {

    }

    @Override
    public void setPenWidth(float penWidth) {
        // Pen changes edit the shape's contour paint in place, so they show on the next draw call.
        lineShape.getContourPaint().setStrokeWidth(penWidth);
    }

    @Override
    public void setPenAlpha(int alpha) {
        lineShape.getContourPaint().setAlpha(alpha);
    }

    @Override
    public void setIgnoreBounds(boolean ignoreBounds) {

    }

    public void setPenColor(int color) {
        lineShape.getContourPaint().setColor(color);
    }
}
