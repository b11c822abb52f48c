package com.zenrorio.drawyourpoem.ui.drawing;

/**
 * Enumeration of all types of user interactions with {@link DrawSurface}
 */
public enum DrawFinger {
    /**
     * Only the dropper makes DrawSurface notify its listener after each touch event.
     */
    pen, dropper, eraser
}
