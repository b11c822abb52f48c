/*
 * Models a circle by its centre and radius, and builds a clockwise Path and a bounding box from
 * those values. Hit tests first run the Shape box check, or a half-box check, and then
 * Mathematic.isPointInsideCircle around the current centre. moveTo keeps the path and the box in
 * step with the new centre.
 */
package com.zenrorio.drawyourpoem.model.shapes;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenrorio.drawyourpoem.util.Mathematic;

public class Circle extends Shape {
	private float x;
	private float y;
	private final float radius;

	public Circle(float x, float y, float r, int contourColor, int backgroundColor) {
		super(contourColor, backgroundColor);
		this.x = x;
		this.y = y;
		this.radius = r;
		// decideContour reads x, y and radius, so they must be assigned first; e.g. centre (50,40)
		// with r 10 gives the box (40,30)-(60,50).
		this.contour = decideContour();
		this.path = new Path();
		this.path.addCircle(x, y, r, Path.Direction.CW);

	}

	@Override
	protected RectF decideContour() {
		float left = x - radius;
		float right = x + radius;
		float top = y - radius;
		float bottom = y + radius;
		return new RectF(left, top, right, bottom);
	}

    @Override
	public boolean contains(PointF point) {
		// The cheap box test runs first, and the circle test runs only when the point falls inside
		// the box.
		return super.contains(point) && Mathematic.isPointInsideCircle(new PointF(x, y), radius, point);
	}

    @Override
	public boolean contains(PointF point, Side side) {
		// A point passes only if it lies in the chosen half of the box and also passes the circle
		// test.
		return super.contains(point, side) && Mathematic.isPointInsideCircle(new PointF(x, y), radius, point);
	}

    /**
     * Shifts the path by the difference from the old centre, e.g. from (10,10) to (30,15) it moves
     * by (20,5). The bounding box moves with it.
     */
    public void moveTo(float x, float y){
        // The offset is the new centre minus the old one, so it must be computed before the fields
        // are overwritten.
        path.offset(x-this.x, y-this.y);
        this.x = x;
        this.y = y;
        this.contour = decideContour();
    }
}
