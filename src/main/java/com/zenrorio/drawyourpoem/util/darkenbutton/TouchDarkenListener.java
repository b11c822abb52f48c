/*
 * Tints a view with translucent black while a finger is down on it. The tint is removed on
 * release, on cancel, or when the finger slides outside the view. ImageViews get the filter on
 * their image. Other views get it on their background, or on its first layer when that is a
 * LayerDrawable.
 */
package com.zenrorio.drawyourpoem.util.darkenbutton;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class TouchDarkenListener implements View.OnTouchListener {
	
	/**
	 * Alpha of the black overlay, in the range 0 to 255; the default of 80 is about 31% opacity.
	 */
	private int darken = 80;
	
	public TouchDarkenListener() {
		
	}
	
	public TouchDarkenListener(int darken) {
		this.darken = darken;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		final int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			setColorFilter(v, Color.argb(darken, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
	    	} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
	    		clearColorFilter(v);
	    	}
	    	
	    	if (action == MotionEvent.ACTION_MOVE) {
	    		Rect rect = new Rect();
	    		v.getHitRect(rect);
	    		
	    		// The hit rect is in parent coordinates while the event is view-relative, so left
	    		// and top are added. For example, a view at left 100 and 200 wide with touch x 250
	    		// gives 350, which falls outside 100 to 300.
	    		if (!rect.contains(Math.round(v.getLeft() + event.getX()), Math.round(v.getTop() + event.getY()))) {	    			
	    			clearColorFilter(v);
	    		}
	    	}
		// Returning false lets the view's own click and press handling still run.
		return false;
	}
	
	private void setColorFilter(View v, int color, PorterDuff.Mode mode) {
		if (v instanceof ImageView) {
	    		((ImageView)v).setColorFilter(color, mode);
    		} else {
    			Drawable d = v.getBackground();
    			if (d instanceof LayerDrawable) {
    				d = ((LayerDrawable)d).getDrawable(0);
    			}
    			// mutate keeps the tint from spreading to other views that share this drawable's
    			// state.
    			d.mutate().setColorFilter(color, mode);
    		}
	}
	
	private void clearColorFilter(View v) {
		if (v instanceof ImageView) {
	    	((ImageView)v).clearColorFilter();
		} else {
			Drawable d = v.getBackground();
			if (d instanceof LayerDrawable) {
				d = ((LayerDrawable)d).getDrawable(0);
			}
			d.mutate().clearColorFilter();
		}
	}
}
