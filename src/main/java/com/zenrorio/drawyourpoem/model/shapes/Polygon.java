package com.zenrorio.drawyourpoem.model.shapes;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenrorio.drawyourpoem.util.Mathematic;

/**
 * Closed path through its points; the bounding box in contour is the points' bounds.
 */
public class Polygon extends Shape {
	private final PointF[] points;

	public Polygon(PointF[] points, int contourColor, int backgroundColor) {
		super(contourColor, backgroundColor);
		this.points = points;
		this.contour = decideContour();
		this.path = new Path();
		for (int i = 0; i < points.length; i++) {
			if (i == 0) {
				this.path.moveTo(points[i].x, points[i].y);
			} else {
				this.path.lineTo(points[i].x, points[i].y);
			}
		}
		this.path.close();
	}

	@Override
	protected RectF decideContour() {
		RectF rect = new RectF();
		if (points.length > 0) {
			rect.set(points[0].x, points[0].y, points[0].x, points[0].y);
			for (PointF point : points) {
				rect.union(point.x, point.y);
			}
		}
		return rect;
	}

    @Override
	public boolean contains(PointF point) {
		// Cheap box test first, as in Circle; the ray casting test only runs inside the box.
		return super.contains(point) && Mathematic.isPointInsidePolygon(points, point);
	}

    @Override
	public boolean contains(PointF point, Side side) {
		return super.contains(point, side) && Mathematic.isPointInsidePolygon(points, point);
	}
}
