/*
 * Wraps an arbitrary Path, which is kept by reference, as a shape. Its box is the path's computed
 * bounds, and a Region built from the path inside that box refines the hit test once the box test
 * has passed.
 */
package com.zenrorio.drawyourpoem.model.shapes;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;

public class Curve extends Shape {
	private Region region;

	public Curve(final Path curve, int contourColor, int backgroundColor) {
		super(contourColor, backgroundColor);
		this.path = curve;
		this.contour = decideContour();
		region = new Region();
		// The contour must exist before this call, because its float edges, cut down to ints, form
		// the clip that the region is built within.
		region.setPath(path, new Region((int)contour.left, (int)contour.top, (int)contour.right, (int)contour.bottom));
	}

	@Override
	protected RectF decideContour() {
		RectF rect = new RectF();
		path.computeBounds(rect, true);
		return rect;
	}

    @Override
	public boolean contains(PointF point) {
		// The coordinates are truncated to match the region's integer grid; e.g. (12.9, 4.2) tests
		// (12, 4).
		return super.contains(point) && region.contains((int)point.x, (int)point.y);
	}

    @Override
	public boolean contains(PointF point, Side side) {
		return super.contains(point, side) && region.contains((int)point.x, (int)point.y);
	}
}
