package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks;

import android.graphics.Paint;

/**
 * On Change tool settings
 */
public interface OnChange {
    /**
     * Receives the Paint that carries the new tool settings.
     */
    void change(Paint settings);
}
