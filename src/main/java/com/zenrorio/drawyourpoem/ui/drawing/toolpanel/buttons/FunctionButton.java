/*
 * Base for the tool panel buttons: a RelativeLayout inflated from a shared layout, with an
 * optional helper label, whose click toggles between activate and deactivate. Activation tells an
 * OnChangeStateButton listener first and only then marks the button selected, which lets the panel
 * clear other active buttons. Subclasses override activate and deactivate to switch the surface's
 * finger, open popups or confirm actions. The button's look follows the selected state of a
 * StateListDrawable background. Only the listener constructor looks up the draw surface and the
 * helper view.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChangeStateButton;

public abstract class FunctionButton extends RelativeLayout {

    private boolean hasHelper;
    /**
     * Mirrors the selected state; the click handler reads it to choose between activating and
     * deactivating.
     */
    protected boolean isActivate = false;
    /**
     * When false, activate in this class does nothing.
     */
    protected boolean canBePressed = true;
    protected Context context;
    protected DrawSurface drawSurface;
    private TextView helperView;
    protected StateListDrawable backgroundDrawable;
    /**
     * Final, so it is fixed for each instance. It is null in the three platform-style
     * constructors, and then activation notifies nobody.
     */
    protected final OnChangeStateButton listener;

    public FunctionButton(Context context) {
        super(context);
        hasHelper = false;
        this.context = context;
        listener = null;
    }

    public FunctionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        hasHelper = false;
        this.context = context;
        listener = null;
    }

    public FunctionButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hasHelper = false;
        this.context = context;
        listener = null;
    }

    public FunctionButton(Context context, OnChangeStateButton listener) {
        super(context);
        this.context = context;
        this.listener = listener;
        hasHelper = false;

        // The context must be an Activity whose content already contains the view with id canvas;
        // otherwise the cast fails or the surface is null.
        drawSurface = (DrawSurface) ((Activity)
                getContext()).findViewById(R.id.canvas);

        // Because of virtual dispatch, a subclass's activate or deactivate override runs here.
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isActivate)
                    deactivate();
                else
                    activate();
            }
        });
        // Inflates the shared layout into this button. helperView is looked up afterwards, so
        // setHasHelper must come after this line.
        inflate(context, R.layout.drawer_button, this);
        helperView = (TextView) findViewById(R.id.drawerButtonHelper);
        setHasHelper(hasHelper);
    }

    public void activate() {
        // The listener is told before the state changes, so the panel deactivates the previously
        // active button while this one is still unselected.
        if (canBePressed){
            if (listener != null){
                listener.changeState(this);
            }
        setSelected(true);
        isActivate = true;}
    }

    public void deactivate() {
        // Does not notify the listener and does not check canBePressed.
        setSelected(false);
        isActivate = false;
    }

    public boolean isActivate() {
        return isActivate;
    }

    @Override
    public void setBackgroundResource(int backgroundResource) {
        // The resource must be a selector, because the cast to StateListDrawable throws for other
        // drawable types. The selected state set by activate chooses which image is shown.
        backgroundDrawable = (StateListDrawable) context.getResources().getDrawable(backgroundResource);
        setBackground(backgroundDrawable);
    }

    /**
     * Sets customized height of this button
     */
    public FunctionButton setCustomHeight(int customHeight) {
        // When getLayoutParams returns null, the call changes nothing and returns this. Params
        // that are not RelativeLayout.LayoutParams make the cast throw.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (params != null) {
            params.height = customHeight;
            this.setLayoutParams(params);
        }
        return this;
    }

    public FunctionButton setCustomSize(int width, int height) {
        setCustomWidth(width);
        setCustomHeight(height);
        return this;
    }

    /**
     * Sets customized width of this button
     *
     * @return reference to this object for chaining methods
     */
    public FunctionButton setCustomWidth(int customWidth) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.getLayoutParams();
        if (params != null) {
            params.width = customWidth;
            this.setLayoutParams(params);
        }
        return this;
    }

    public FunctionButton setText(String text) {
        // The text becomes only the accessibility content description; nothing is drawn on screen.
        this.setContentDescription(text);
        return this;
    }

    public FunctionButton setText(int stringId) {
        return setText(context.getString(stringId));
    }

    public FunctionButton setHelperText(String text) {
        // Needs helperView, which only the listener constructor sets.
        helperView.setText(text);
        return this;
    }

    /**
     * Method to override if we want button to somehow react to changes in paint.
     */
    public void onPaintChange(Paint paint) {

    }

    /**
     * Set visibility of helper text.
     */
    public void setHasHelper(boolean hasHelper) {
        // The hidden state uses GONE, so the label takes no space in the layout.
        if (hasHelper) {
            this.hasHelper = true;
            helperView.setVisibility(VISIBLE);
        } else {
            this.hasHelper = false;
            helperView.setVisibility(GONE);
        }
    }


}
