/*
 * Models an axis-aligned ellipse by its centre and x and y radii, and derives the bounding box
 * from them. The oval path is then built inside that same box. Hit tests combine the Shape box or
 * half-box check with Mathematic.isPointInsideEllipse.
 */
package com.zenrorio.drawyourpoem.model.shapes;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenrorio.drawyourpoem.util.Mathematic;

public class Ellipse extends Shape {
	private float cx;
	private float cy;
	private float rx;
	private float ry;

	public Ellipse(float cx, float cy, float rx, float ry, int contourColor, int backgroundColor) {
		super(contourColor, backgroundColor);
		this.cx = cx;
		this.cy = cy;
		this.rx = rx;
		this.ry = ry;
		// addOval below needs this box; e.g. centre (100,50), rx 40 and ry 20 give the box
		// (60,30)-(140,70).
		this.contour = decideContour();
		this.path = new Path();
		this.path.addOval(contour, Path.Direction.CW);
	}

	@Override
	protected RectF decideContour() {
		float left = cx - rx;
		float right = cx + rx;
		float top = cy - ry;
		float bottom = cy + ry;
		return new RectF(left, top, right, bottom);
	}

    @Override
	public boolean contains(PointF point) {
		// The ellipse test runs only when the point is already inside the box.
		return super.contains(point) && Mathematic.isPointInsideEllipse(cx, cy, rx, ry, point);
	}

    @Override
	public boolean contains(PointF point, Side side) {
		return super.contains(point, side) && Mathematic.isPointInsideEllipse(cx, cy, rx, ry, point);
	}
}
