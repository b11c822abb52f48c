/*
 * Callback told which FunctionButton changed state, passed to FunctionButton's constructor.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks;

import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.FunctionButton;

/**
 * Finish Onclick
 */
public interface OnChangeStateButton {
    void changeState(FunctionButton button);
}
