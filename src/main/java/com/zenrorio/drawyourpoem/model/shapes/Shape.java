/*
 * Abstract base that holds a Path, a stroke Paint for the outline, a fill Paint and a bounding
 * box. Subclass constructors must set path and contour, because draw, the hit tests and
 * getPathLength all read them. Outline drawing can be limited to a leading part of the path
 * through a dash effect, which animate drives via an ObjectAnimator on the "partialPath" property.
 * clone gives the copy its own Paints, while the path and the box stay shared with the original.
 */
package com.zenrorio.drawyourpoem.model.shapes;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenrorio.drawyourpoem.util.AnimationUtils;
import com.zenrorio.drawyourpoem.util.Mathematic;

public abstract class Shape implements Cloneable {
	protected Path path;
	protected Paint paintContour = new Paint();
	protected Paint paintBackgroud;
	/**
	 * This bounding box backs both contains methods and getContour.
	 */
	protected RectF contour;
	/**
	 * Holds the animator most recently started by animate.
	 */
	protected ObjectAnimator animator;
	
	public Shape(int contourColor, int backgroundColor) {
		this.paintContour.setStyle(Paint.Style.STROKE);
		this.paintContour.setStrokeWidth(2);
		this.paintContour.setColor(contourColor);
		this.paintContour.setAntiAlias(true);
		
		this.paintBackgroud = new Paint();
		this.paintBackgroud.setStyle(Paint.Style.FILL);
		this.paintBackgroud.setColor(backgroundColor);
		this.paintBackgroud.setAntiAlias(true);
	}


	protected abstract RectF decideContour();
	
	public void draw(Canvas canvas){
		// The fill is painted first so that the outline is drawn over it.
		canvas.drawPath(this.path, paintBackgroud);
		canvas.drawPath(this.path, paintContour);
	}
	
	public RectF getContour(){
		// Callers receive a copy, so they cannot change the box that the hit tests use.
		return new RectF(this.contour);
	}
    public int getBackgroudColor(){
        return this.paintBackgroud.getColor();
    }
    public void setBackgroudColor(int color){
        paintBackgroud.setColor(color);
    }
    public void setContourColor(int color){
        paintContour.setColor(color);
    }
	public float getStrokeWidth(){
		return paintContour.getStrokeWidth();
	}

	public boolean contains(PointF point){
		// This is only the box test, and subclasses add an exact shape test after it.
		return Mathematic.isPointInsideRectangle(this.contour, point);
	}

    public boolean contains(PointF point, Side side){
        RectF section = null;
        // For example, the box (0,0)-(100,60) gives w 50 and h 30, so the left half is
        // (0,0)-(50,60) and the bottom half is (0,30)-(100,60).
        float w = this.contour.width()/2;
        float h = this.contour.height()/2;

        // Side must not be null, since switching on a null enum throws a NullPointerException.
        switch(side){
            case left: section = new RectF(this.contour.left,
                    this.contour.top,
                    this.contour.right-w,
                    this.contour.bottom);
                break;
            case right: section = new RectF(this.contour.left+w,
                                            this.contour.top,
                                            this.contour.right,
                                            this.contour.bottom);
                break;
            case bottom: section = new RectF(this.contour.left,
                                            this.contour.top+h,
                                            this.contour.right,
                                            this.contour.bottom);
                break;
            case top: section = new RectF(this.contour.left,
                                            this.contour.top,
                                            this.contour.right,
                                            this.contour.bottom-h);
                break;
        }
        return Mathematic.isPointInsideRectangle(section, point);
    }

	
	public void setPartialPath(float len){
		// With on and off dashes both set to the full length L and the phase set to len, only the
		// first L-len units are drawn; e.g. with L=200 and len=50, 150 units show. Moving len from
		// L down to 0 reveals the whole outline.
		setDashedPath(getPathLength(), len);
	}
	
	public void setDashedPath(float length, float offset){
		// Equal dash and gap lengths; any earlier path effect on the outline paint is replaced.
		DashPathEffect pathEffect = new DashPathEffect(new float[]{length, length}, offset);
		paintContour.setPathEffect(pathEffect);
	}
	
	public void setContourPaint(Paint newPaint){
		// The caller's Paint object is stored as is, so later changes to it affect this shape.
		paintContour = newPaint;
	}
	
	public void setBackgroundPaint(Paint newPaint){
		paintBackgroud = newPaint;
	}
	
	public Paint getContourPaint(){
		return paintContour;
	}
	
	public Paint getBackgroundPaint(){
		return paintBackgroud;
	}
	
	public float getPathLength(){
		// PathMeasure starts at the path's first contour, so getLength measures that contour, as
		// drawn and not forced closed.
		PathMeasure pm = new PathMeasure(path, false);
		return pm.getLength();
	}


	public Animator animate(float initLength, float finalLength, AnimationUtils.AnimationListener listener) {
		// ObjectAnimator finds setPartialPath by this property name, so renaming the setter stops
		// the animation.
		animator = ObjectAnimator.ofFloat(this, "partialPath", initLength, finalLength);
		animator.setDuration(3000);
		animator.addListener(listener);
		// The animator is already running when returned, so callers can cancel it or listen to it.
		animator.start();
		return animator;
	}

    @Override
    public Shape clone(){
        Shape clone = null;
        try {
            // The shallow copy shares path, contour and animator with the original.
            clone = (Shape) super.clone();

            // Fresh Paints copy style, color, path effect, stroke width and anti-alias only, so
            // later color or dash changes on the clone leave the original alone.
            Paint c1 = new Paint();
            c1.setStyle(paintContour.getStyle());
            c1.setColor(paintContour.getColor());
            c1.setPathEffect(paintContour.getPathEffect());
            c1.setStrokeWidth(paintContour.getStrokeWidth());
            c1.setAntiAlias(paintContour.isAntiAlias());

            clone.setContourPaint(c1);

            Paint c2 = new Paint();
            c2.setStyle(paintBackgroud.getStyle());
            c2.setColor(paintBackgroud.getColor());
            c2.setPathEffect(paintBackgroud.getPathEffect());
            c2.setStrokeWidth(paintBackgroud.getStrokeWidth());
            c2.setAntiAlias(paintBackgroud.isAntiAlias());

            clone.setBackgroundPaint(c2);

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            // If cloning fails, the shape itself is returned rather than a copy.
            clone = this;
        }
        return clone;
    }

}
