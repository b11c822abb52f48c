/*
 * Toggle button that switches the draw surface's finger to the dropper while it is selected. It
 * switches back to the pen when deselected, including when the panel deselects it because another
 * button was pressed.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons;

import android.content.Context;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.drawing.DrawFinger;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChangeStateButton;

public class DropperButton extends FunctionButton {


    public DropperButton(Context context, OnChangeStateButton onChangeStateButton) {
        super(context, onChangeStateButton);
        setText(R.string.canvas_button_dropper);
        setBackgroundResource(R.drawable.icon_picker_selector);
    }


    @Override
    public void activate() {
        super.activate();
        // Set after super.activate, because that call may deactivate another tool, which resets
        // the finger to pen first.
        drawSurface.setFinger(DrawFinger.dropper);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        drawSurface.setFinger(DrawFinger.pen);
    }

}
