/*
 * Two-button radio group that switches between showing all items and only bought ones. The
 * attribute constructor inflates the buttons from a layout, lays them out horizontally with
 * dividers, and registers the group as its own check listener. Whether a button is checked by the
 * user or through setBySettings, onCheckedChanged bolds the chosen label and then notifies the
 * optional filter listener.
 */
package com.zenrorio.drawyourpoem.ui.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenrorio.drawyourpoem.R;

public class FilterImageView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    public enum FilterState{
        ALL("All"), BOUGHT("Bought");

        /**
         * Display label returned by toString.
         */
        private final String name;

        FilterState(String s) {
            name = s;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public interface OnFilterChangeListener {
        void onFilterChange(FilterState newState);
    }

    private OnFilterChangeListener listener;

    public FilterImageView(Context context) {
        super(context, null);
    }

    public FilterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.filter_image_view, this, true);
        setOrientation(LinearLayout.HORIZONTAL);

        setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.filter_view_divider));

        // Registering itself means every check change, including ones made by setBySettings, goes
        // through onCheckedChanged.
        setOnCheckedChangeListener(this);
    }

    /**
     * Any state other than ALL selects the bought button; the font update and listener call follow
     * from the resulting check change.
     */
    public void setBySettings(FilterState state) {
        if (state == FilterState.ALL) {
            ((RadioButton) findViewById(R.id.filter_show_all)).setChecked(true);
        } else {
            ((RadioButton) findViewById(R.id.filter_show_bought)).setChecked(true);
        }
    }

    /**
     * Exactly one label is bold at a time, the one matching the state.
     */
    private void updateUI(FilterState state) {
        if (state == FilterState.ALL) {
            ((RadioButton) findViewById(R.id.filter_show_all)).setTypeface(Typeface.DEFAULT_BOLD);
            ((RadioButton) findViewById(R.id.filter_show_bought)).setTypeface(Typeface.DEFAULT);
        } else {
            ((RadioButton) findViewById(R.id.filter_show_all)).setTypeface(Typeface.DEFAULT);
            ((RadioButton) findViewById(R.id.filter_show_bought)).setTypeface(Typeface.DEFAULT_BOLD);
        }
    }

    public void setOnChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any id other than the show-all button maps to BOUGHT, including -1 when the group's
        // check is cleared.
        FilterState state = (checkedId == R.id.filter_show_all) ? FilterState.ALL : FilterState.BOUGHT;

        updateUI(state);
        // The listener is optional; fonts are updated even when none is set.
        if (listener != null) {
            listener.onFilterChange(state);
        }
    }


}
