package com.zenrorio.drawyourpoem.ui.menu;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.zenrorio.drawyourpoem.R;

public class GameModeView extends LinearLayout implements View.OnClickListener {

    private SwitchCompat isChildToggle;

    /**
     * This constructor leaves isChildToggle null. setChecked then throws, and
     * setOnModeChangeListener does nothing.
     */
    public GameModeView(Context context) {
        super(context, null);
    }

    public GameModeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.game_mode_view, this, true);
        setOrientation(LinearLayout.HORIZONTAL);

        findViewById(R.id.mode_childBtn).setOnClickListener(this);
        findViewById(R.id.mode_olderBtn).setOnClickListener(this);
        isChildToggle = (SwitchCompat) findViewById(R.id.mode_isChild);
    }

    /**
     * Set event listener on the toggle button for when the mode has changed
     * @param listener The listener
     */
    public void setOnModeChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        if (isChildToggle != null) {
            isChildToggle.setOnCheckedChangeListener(listener);
        }
    }

    /**
     * Set the toggle button in to the correct state
     * @param younger   true if the  mode is set to younger
     */
    public void setChecked(boolean younger) {
        // Fires the mode-change listener only if the checked state actually changes.
        isChildToggle.setChecked(younger);
    }

    @Override
    public void onClick(View v) {
        // Only the two mode buttons use this listener. Any click that is not the child button
        // turns the toggle off.
        if (v.getId() == R.id.mode_childBtn) {
            isChildToggle.setChecked(true);
        } else {
            isChildToggle.setChecked(false);
        }
    }
}
