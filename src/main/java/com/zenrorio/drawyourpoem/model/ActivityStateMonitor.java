package com.zenrorio.drawyourpoem.model;

/**
 * Set before a screen is entered, left or the app is quit; BaseActivity reads it when a screen
 * pauses. Null means the app was sent to the background.
 */
public class ActivityStateMonitor {
    public static ActivityState activityState;

    private ActivityStateMonitor() {
    }
}
