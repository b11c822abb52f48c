package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons;

import android.content.Context;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.drawing.DrawFinger;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChangeStateButton;

/**
 * Toggle button that switches the draw surface's finger to the eraser while it is selected. It
 * switches back to the pen on any deselection, including one caused by the panel when another tool
 * activates.
 */
public class EraserButton extends FunctionButton {


    public EraserButton(Context context, OnChangeStateButton onChangeStateButton) {
        super(context, onChangeStateButton);
        setText(R.string.canvas_button_eraser);
        setBackgroundResource(R.drawable.icon_eraser_selector);
    }


    @Override
    public void activate() {
        super.activate();
        // Must come after super.activate: that call may deactivate another tool, which sets the
        // finger to pen, and this line then overrides it.
        drawSurface.setFinger(DrawFinger.eraser);
    }

    @Override
    public void deactivate() {
        super.deactivate();
        drawSurface.setFinger(DrawFinger.pen);
    }

}
