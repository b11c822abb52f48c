/*
 * Subclass of the platform ImageButton whose constructors both attach a TouchDarkenListener; the
 * one-argument form passes null attributes.
 */
package com.zenrorio.drawyourpoem.util.darkenbutton;

import android.content.Context;
import android.util.AttributeSet;

public class ImageButton extends android.widget.ImageButton
{
	public ImageButton(Context context) {
		this(context, null);
	}
	
	public ImageButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setOnTouchListener(new TouchDarkenListener());
	}
}
