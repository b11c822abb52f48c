package com.zenrorio.drawyourpoem.ui.drawing;

import android.view.View;

/**
 * Interface describing 'higher' application domain control methods
 */
public interface DrawerInterface {
    /**
     * Set freeze/unfreeze view. Freezing means draw surface is locked, touches are disabled.
     */
    void setFreeze(boolean freeze);

    /**
     * Get view from layout. Generic method to prevent casting.
     *
     * @param id a layout id.
     * @return View identified by id
     */
    View getView(int id);

    /**
     * Set interceptor of onBackPressed method of {@link android.app.Activity}
     *
     * @param bbi with {@code true} value, pressing back button will not close the activity/application
     */
    void setBackBtnInterceptor(boolean bbi);

    /**
     * Change text message in Rhymespace
     */
    void changeRhymeMessage(String text);

    /**
     * Called when the drawing is finished
     */
    void onFinished();

    void setBackBtnActive(boolean active);

    /**
     * Called after trash was performed
     */
    void onTrash();

    /**
     * Sets visibility of the preview
     */
    void setPreviewVisibility(boolean visibility);
}
