/*
 * Backs a grid of square colour swatches with a list of colour ints, one cell per entry and the
 * position as its id. When a swatch is clicked, it pushes its colour to up to three views found by
 * id in the root view of the grid's window. Each of those views receives the colour only if it
 * implements OnColorChange.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.drawing.colorpicker.OnColorChange;
import com.zenrorio.drawyourpoem.util.Mathematic;

import java.util.ArrayList;

/**
 * One swatch per colour. A tap makes that colour the colour popup's current one: the swatch that
 * "use" applies, and the picker and slider beside it.
 */
public class ColorGridAdapter extends BaseAdapter {
    private final ArrayList<Integer> colors;
    private final Context context;

    public ColorGridAdapter(ArrayList<Integer> colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @Override
    public int getCount() {
        return colors.size();
    }

    @Override
    public Object getItem(int position) {
        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        // A recycled view is reused as it is; its size, colour and click listener are all reset
        // below, so it never keeps an old colour.
        View swatch = convertView != null ? convertView : new View(context);
        // The same 40 passed through Mathematic.dpToPx is used for both width and height.
        int side = Mathematic.dpToPx(context, 40);
        swatch.setLayoutParams(new AbsListView.LayoutParams(side, side));
        final int color = colors.get(position);
        swatch.setBackgroundColor(color);
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root view is searched rather than the grid, so the targets can sit anywhere
                // in the same window. An absent id, or a view that does not implement
                // OnColorChange, is skipped.
                View popup = parent.getRootView();
                for (int id : new int[]{R.id.actualColor, R.id.dialog_color_picker, R.id.dialog_color_slider}) {
                    View target = popup.findViewById(id);
                    if (target instanceof OnColorChange) {
                        ((OnColorChange) target).onColorChange(color);
                    }
                }
            }
        });
        return swatch;
    }
}
