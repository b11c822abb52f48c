package com.zenrorio.drawyourpoem.ui.drawing;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

/**
 * View that tells a listener its size once it has one. The listener may be set from a worker
 * thread; it hears at once when the size is already known.
 */
public class SurfaceView extends View {
	private OnSizeDetermined onSizeDetermined;
	private Point size;

	public SurfaceView(Context context) {
		super(context);
	}

	public SurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSizeDetermined(OnSizeDetermined listener) {
		Point known;
		synchronized (this) {
			onSizeDetermined = listener;
			known = size;
		}
		if (listener != null && known != null) {
			listener.onCreated(new Point(known), this);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (w > 0 && h > 0) {
			OnSizeDetermined listener;
			synchronized (this) {
				size = new Point(w, h);
				listener = onSizeDetermined;
			}
			if (listener != null) {
				listener.onCreated(new Point(w, h), this);
			}
		}
	}

	public interface OnSizeDetermined {
		void onCreated(Point size, SurfaceView view);
	}
}
