/*
 * A RecyclerView that swaps between a horizontal linear layout and a grid, taking its span count
 * and its item fractions from the TwoWayView styled attributes. The attributes are obtained once
 * in the constructor and passed to any SwitchAdapter given to setAdapter. switchLayout installs
 * the matching layout manager first and then tells the adapter the new state so it can rebind its
 * items.
 */
package com.zenrorio.drawyourpoem.ui.menu;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.zenrorio.drawyourpoem.R;

public class TwoWayView extends RecyclerView {
    /**
     * Held for the life of the view and shared with the adapter, which reads its fractions and
     * span count from it.
     */
    private TypedArray styles;

    public enum ViewState {
        Vertical("Vertical"), Horizontal("Horizontal");
        private final String name;

        private ViewState(String s) {
            name = s;
        }

        /**
         * Gives the label passed to the constant, which here matches the constant's own name.
         */
        public String toString() {
            return this.name;
        }
    }

    public TwoWayView(Context context) {
        this(context, null);
    }

    public TwoWayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes every style keeps its default.
        styles = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TwoWayView, 0, 0);
    }

    public void setAdapter(SwitchAdapter adapter) {
        super.setAdapter(adapter);
        // The styles are handed over right after the adapter is attached, so the adapter can size
        // its images before its first bind.
        getAdapter().setStyles(styles);
    }

    @Override
    public SwitchAdapter getAdapter() {
        return (SwitchAdapter) super.getAdapter();
    }

    public void switchLayout(TwoWayView.ViewState state) {
        if (state == TwoWayView.ViewState.Horizontal) {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        } else {
            // The same span count the adapter divides the width by, so columns and item widths
            // agree.
            int spanCount = styles.getInteger(R.styleable.TwoWayView_gridSpanCount, 3);
            setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        }
        if (getAdapter() != null) {
            // The manager is replaced before the adapter is told, so the posted rebind lays items
            // out under the new manager.
            getAdapter().onSwitchLayout(state);
        }
    }

    /**
     * Base for adapters that receive the view's styled attributes and respond to layout switches.
     */
    public static abstract class SwitchAdapter<VH extends ViewHolder> extends Adapter<VH> {
        protected TypedArray styleSet;

        public void setStyles(TypedArray set) {
            styleSet = set;
        }

        public TypedArray getStyles() {
            return styleSet;
        }

        void onSwitchLayout(TwoWayView.ViewState state) {

            // The refresh is posted to the main looper rather than run inside the caller, so it
            // happens on a later pass of the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }
    }
}
