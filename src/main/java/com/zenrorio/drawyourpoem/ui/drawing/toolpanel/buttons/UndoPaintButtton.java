/*
 * A one-shot tool button: activating it undoes the last painting on the inherited drawSurface and
 * then immediately deactivates itself.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons;

import android.content.Context;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChangeStateButton;

public class UndoPaintButtton extends FunctionButton {


    public UndoPaintButtton(Context context, OnChangeStateButton onChangeStateButton) {
        super(context, onChangeStateButton);

        setText(R.string.canvas_button_undo);
        setBackgroundResource(R.drawable.icon_undopaint_selector);
    }

    @Override
    public void activate() {
        super.activate();
        // Runs between activate and deactivate, so the button never stays in the active state.
        drawSurface.undoPainting();
        super.deactivate();
    }
}
