/*
 * Button that darkens its background while pressed, through a TouchDarkenListener with default
 * strength set by both constructors.
 */
package com.zenrorio.drawyourpoem.util.darkenbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class TextButton extends Button
{
	public TextButton(Context context) {
		this(context, null);
	}
	
	public TextButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		setOnTouchListener(new TouchDarkenListener());
	}
}
