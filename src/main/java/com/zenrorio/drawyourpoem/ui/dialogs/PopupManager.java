/*
 * Tracks at most one popup per popup class in a static map shared across the process, so that the
 * same kind of dialog is not shown twice, and can dismiss and forget them all at once.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class PopupManager {

    private static HashMap<Class<? extends Popup>, Popup<?>> popups = new HashMap<>();

    /**
     * If a popup of this class is stored but not visible, it is replaced. p is returned either way
     * and is not shown.
     */
    public static Popup addPopup(Popup p) {
        if (!hasInstance(p.getClass()))
            popups.put(p.getClass(), p);

        return p;
    }

    /**
     * Registers and shows p only when no visible popup of its class is stored; otherwise p is
     * silently dropped.
     */
    public static void addUnique(Popup p) {

        if (!hasInstance(p.getClass())) {
            popups.put(p.getClass(), p);
            p.showDialog();
        }
    }

    /**
     * True only when a popup of that class is both registered and currently visible.
     */
    public static boolean hasInstance(Class<? extends Popup> p) {
        return popups.containsKey(p) && popups.get(p).isVisible();
    }

    public static void clearDialogs() {
        Log.d("PopupManager", "Calling closeDialog: " + popups.size());
        if (popups.size() > 0) {
            // Iterates over a copy so that removing entries from the map inside the loop does not
            // throw ConcurrentModificationException.
            ArrayList<Popup> list = new ArrayList<>(popups.values());
            for (Popup popup : list) {
                if (popup.isVisible())
                    popup.dismissDialog();

                popups.remove(popup.getClass());
            }
        }
    }
}
