/*
 * Draws, in list order, the first endShape shapes of a list set from outside; neither setter
 * redraws, so callers follow them with forcePaint.
 */
package com.zenrorio.drawyourpoem.ui.drawing;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.zenrorio.drawyourpoem.model.shapes.Shape;

import java.util.List;

/**
 * View previewing the colored shapes up to the current end shape
 * It is simplest to create instance of this class from XML layout
 */
public class PreviewSurface extends SurfaceView {
	private List<Shape> coloredShapes;
	/**
	 * Count of shapes to draw, 0 by default.
	 */
	private int endShape;

	public PreviewSurface(Context context) {
		super(context);
	}

	public PreviewSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PreviewSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public List<Shape> getColoredShapes() {
		return coloredShapes;
	}

	public void setColoredShapes(List<Shape> coloredShapes) {
		this.coloredShapes = coloredShapes;
	}

	public void forcePaint() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (coloredShapes != null) {
			// Shapes at index endShape and beyond are not drawn; endShape must not exceed the list
			// size, and 0 or less draws nothing.
			for (int i = 0; i < getEndShape(); i++) {
				coloredShapes.get(i).draw(canvas);
			}
		}
	}

	public int getEndShape() {
		return endShape;
	}

	public void setEndShape(int endShape) {
		this.endShape = endShape;
	}

}
