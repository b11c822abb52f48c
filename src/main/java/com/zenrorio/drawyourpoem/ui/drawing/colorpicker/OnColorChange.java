/*
 * Callback the picker views use to hand each other a color int.
 */
package com.zenrorio.drawyourpoem.ui.drawing.colorpicker;

public interface OnColorChange {
    public void onColorChange(int color);
}
