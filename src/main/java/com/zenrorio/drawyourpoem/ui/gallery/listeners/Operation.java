/*
 * Kinds of row action a gallery click can trigger, dispatched by ActionClickListener.
 */
package com.zenrorio.drawyourpoem.ui.gallery.listeners;

public enum Operation {
    OPEN, REMOVE, SHARE, PREVIEW, SAVE
}
