/*
 * Base for tool panels: it holds FunctionButtons and acts as their shared listener. Subclasses add
 * buttons in buildPanel, and callers then use prependTo to add each button to an outside
 * ViewGroup; the buttons are never added to this layout itself. Buttons call changeState when they
 * activate so that the others deactivate. change forwards a new Paint to every button, and
 * freezeButtons enables or disables all of them at once.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.FunctionButton;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChange;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChangeStateButton;

import java.util.ArrayList;
import java.util.List;

public abstract class Panel extends LinearLayout implements OnChange, OnChangeStateButton {

    /**
     * Insertion order is the order used by prependTo and by every notification loop.
     */
    protected List<FunctionButton> functionButtons;
    protected Context context;

    public Panel(Context context){
        super(context);
        init(context);
    }

    public Panel(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public Panel(Context context, AttributeSet attrs, int defStyle){
        this(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        functionButtons = new ArrayList<FunctionButton>(5);

    }

    /**
     * Returns this so calls can be chained. Duplicates are not checked, so a button added twice is
     * notified twice.
     */
    public Panel addButton(final FunctionButton functionButton){
        functionButtons.add(functionButton);
        return this;
    }

    public void freezeButtons(boolean frozen){
        for(FunctionButton b: functionButtons){
            // Disabling a button stops its click handler from firing, so frozen buttons cannot
            // activate.
            b.setEnabled(!frozen);
        }
    }

    /**
     * Notifies buttons which are sensitive for specific changes in paint, such as changing color of paint etc.
     */
    @Override
    public void change(Paint paint) {
        for(FunctionButton b: functionButtons){
            b.onPaintChange(paint);
        }

    }

    /**
     * Assures that only one button can be pressed in time. If another button was pressed and has been in state
     * isActivate deactivates it.
     */
    @Override
    public void changeState(FunctionButton functionButton) {
        for(FunctionButton b: functionButtons){
            // The caller is skipped through equals, so a button that is activating is never
            // deactivated by its own notification.
            if(!b.equals(functionButton) && b.isActivate()){
                b.deactivate();
            }
        }
    }

    public Panel getResult() {
        return this;
    }

    protected abstract void setStyle();

    public abstract void buildPanel();

    /**
     * Adds the buttons in list order to the end of the given layout. A view can have only one
     * parent, so addView throws if a button is already attached elsewhere.
     */
    public void prependTo(ViewGroup layout) {
        for(FunctionButton button : functionButtons){
            layout.addView(button);
        }
    }
}
