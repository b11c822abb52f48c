/*
 * Selects which half of a shape's bounding box a hit test checks.
 */
package com.zenrorio.drawyourpoem.model.shapes;

public enum Side {
    left,
    right,
    top,
    bottom
}
