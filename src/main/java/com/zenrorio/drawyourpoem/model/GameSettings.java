/*
 * Holds the user's settings as mutable static fields that the rest of the app reads directly.
 * retrieve loads them from a private preferences file, and update writes every one back. The
 * initial values match the defaults passed to retrieve, so an empty file yields the same state as
 * a freshly loaded class.
 */
package com.zenrorio.drawyourpoem.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The user's settings, kept in static fields and stored in the app's preferences.
 */
public class GameSettings {
    private static final String PREFERENCES = "game_settings";

    public static String scrollMode = "Vertical";
    public static String filterMode = "ALL";
    public static boolean firstTime = true;
    public static boolean simpleMode = false;
    public static boolean playMusic = true;
    public static boolean readingPoems = true;
    public static int contourColor = Color.BLACK;
    public static boolean enableVersionCheckingOn3G = false;

    private GameSettings() {
    }

    /**
     * The keys are literal strings equal to the field names; retrieve and update must use the same
     * key for a value to survive a restart.
     */
    public static void retrieve(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        scrollMode = prefs.getString("scrollMode", "Vertical");
        filterMode = prefs.getString("filterMode", "ALL");
        firstTime = prefs.getBoolean("firstTime", true);
        simpleMode = prefs.getBoolean("simpleMode", false);
        playMusic = prefs.getBoolean("playMusic", true);
        readingPoems = prefs.getBoolean("readingPoems", true);
        contourColor = prefs.getInt("contourColor", Color.BLACK);
        enableVersionCheckingOn3G = prefs.getBoolean("enableVersionCheckingOn3G", false);
    }

    /**
     * Everything is written through one editor. apply writes asynchronously, so the call returns
     * before the file is written.
     */
    public static void update(Context context) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString("scrollMode", scrollMode)
                .putString("filterMode", filterMode)
                .putBoolean("firstTime", firstTime)
                .putBoolean("simpleMode", simpleMode)
                .putBoolean("playMusic", playMusic)
                .putBoolean("readingPoems", readingPoems)
                .putInt("contourColor", contourColor)
                .putBoolean("enableVersionCheckingOn3G", enableVersionCheckingOn3G)
                .apply();
    }
}
