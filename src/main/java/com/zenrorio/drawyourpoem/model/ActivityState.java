package com.zenrorio.drawyourpoem.model;

/**
 * What the app is doing as a screen goes away: entering another of its screens, leaving one for
 * the screen before it, or quitting.
 */
public enum ActivityState {
    EnteringNew,
    Leaving,
    Quit
}
