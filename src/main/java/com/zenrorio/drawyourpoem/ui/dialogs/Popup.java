/*
 * Base class for popups shown centred over a given view in a PopupWindow that fills its parent.
 * Subclasses build their content in initLayout. initPopup creates the window once and returns the
 * subclass type for chaining, and showDialog makes sure the window exists before showing it.
 * Dismissal passes through onDismiss to dispose, which drops the window and view references, while
 * initialized stays true.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.zenrorio.drawyourpoem.R;

/**
 * The type parameter lets initPopup return the concrete subclass, so calls can be chained.
 */
public abstract class Popup<PopupChild extends Popup> implements PopupWindow.OnDismissListener {
    protected ImageButton closeDialog;
    protected Context theViewContext;
    protected View showingView;
    protected PopupWindow popWindow;
    /**
     * Makes initPopup run only once: the layout is inflated and the window built on the first call
     * alone.
     */
    private boolean initialized = false;
    
    protected String title = "";
    protected String description = "";
    
    /**
     * When left true, the popup can be closed by touching outside it. A subclass can set this to
     * false before initPopup to skip that setup.
     */
    protected boolean cancellable = true;
    protected int animationStyle = R.style.PopupAnimation;

    public Popup(Context theViewContext, View showingView) {
        this.theViewContext = theViewContext;
        this.showingView = showingView;
    }

    public Popup(Context theViewContext, View showingView, String title) {
        this(theViewContext, showingView);
        this.title = title;
    }

    public Popup(Context theViewContext, View showingView, String title, String description) {
        this(theViewContext, showingView, title);
        this.description = description;
    }

    protected abstract View initLayout(Context context, String title, String description);

    public PopupChild initPopup() {
        if(!initialized) {
            View layout = initLayout(theViewContext, title, description);
            popWindow = new PopupWindow(layout);
            // Both dimensions are set to match the parent, so the layout covers the area and
            // positions its own content.
            popWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            popWindow.setOnDismissListener(this);

            if (cancellable) {
                popWindow.setOutsideTouchable(true);
                popWindow.setFocusable(true);
                // An empty drawable is set because PopupWindow handles outside touches and back
                // presses only when it has a background.
                popWindow.setBackgroundDrawable(new BitmapDrawable());
            }
            initialized = true;
        }
        return (PopupChild) this;
    }

    public void showDialog() {
        initPopup();
        popWindow.setAnimationStyle(animationStyle);
        popWindow.showAtLocation(showingView, Gravity.CENTER, 0, 0);
        popWindow.update();
    }

    public void dismissDialog() {
        // Does nothing when the window was never created, is already hidden, or has been disposed.
        if(isVisible())
            popWindow.dismiss();
    }

    @Override
    public void onDismiss() {
        dispose();
    }

    /**
     * Runs on every dismissal. Subclasses that override it should call super, as HomePopup does,
     * and keep anything they still need in their own fields.
     */
    protected void dispose() {
        popWindow = null;
        theViewContext = null;
        closeDialog = null;
        showingView = null;
    }

    public boolean isVisible() {
        return popWindow != null && popWindow.isShowing();
    }
}
