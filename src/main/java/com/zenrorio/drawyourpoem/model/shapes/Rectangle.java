/*
 * Models an axis-aligned rectangle whose bounding box equals the shape itself, so the hit tests
 * need nothing beyond the Shape box checks.
 */
package com.zenrorio.drawyourpoem.model.shapes;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

public class Rectangle extends Shape {
	public Rectangle(float left, float top, float right, float bottom,
			int contourColor, int backgroundColor) {
		super(contourColor, backgroundColor);
		this.contour = new RectF(left, top, right, bottom);
		this.path = new Path();
		this.path.addRect(left, top, right, bottom, Path.Direction.CW);
	}

	/**
	 * The constructor sets contour directly and never calls this method, so it returns null.
	 */
	@Override
	protected RectF decideContour() {
		return null;
	}

    @Override
	public boolean contains(PointF point) {
		return super.contains(point);
	}

    @Override
	public boolean contains(PointF point, Side side) {
		return super.contains(point, side);
	}
}
