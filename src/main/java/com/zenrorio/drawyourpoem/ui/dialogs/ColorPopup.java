/*
 * Offers a colour chooser built from a picker, a slider, a swatch showing the current colour, and
 * a grid of preset colours. The picker and slider notify each other and the swatch, so a change in
 * either keeps the other two in step. setup seeds the swatch from the canvas paint colour at once,
 * and seeds the picker and slider after the first layout pass. Use copies the swatch colour to the
 * ColorButton, and close deactivates that button.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.ui.drawing.colorpicker.ActualColor;
import com.zenrorio.drawyourpoem.ui.drawing.colorpicker.ColorPicker;
import com.zenrorio.drawyourpoem.ui.drawing.colorpicker.ColorSlider;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.adapters.ColorGridAdapter;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.ColorButton;

import java.util.ArrayList;

public class ColorPopup extends Popup<ColorPopup> {
    private ColorPicker picker;
    private ColorSlider slider;
    private ImageButton close, use;
    private TextView dialogTitle;
    private GridView colorGrid;
    private ActualColor actualColor;

    private ColorButton button;

    View.OnClickListener useClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            button.setColor(actualColor.getColor());
            dismissDialog();
        }
    };

    View.OnClickListener onCloseClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            button.deactivate();
            dismissDialog();
        }
    };

    public ColorPopup(Context theViewContext, String title, View showingView, ColorButton button) {
        super(theViewContext, showingView, title);
        this.button = button;
    }

    /**
     * Requires initPopup to have run first, because the views this method touches are assigned in
     * initLayout.
     */
    public void setup(final DrawSurface canvas) {
        actualColor.onColorChange(canvas.getPaintColor());

        // The slider and picker receive the colour only after a global layout, once they have
        // sizes. The listener then removes itself so that later layouts do not overwrite the
        // user's changes.
        slider.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        slider.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        slider.onColorChange(canvas.getPaintColor());
                        picker.onColorChange(canvas.getPaintColor());
                    }
                });

        showDialog();
    }

    @Override
    protected View initLayout(Context context, String title, String description) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.popup_color, null, false);

        picker = (ColorPicker) layout.findViewById(R.id.dialog_color_picker);
        actualColor = (ActualColor) layout.findViewById(R.id.actualColor);
        slider = (ColorSlider) layout.findViewById(R.id.dialog_color_slider);
        colorGrid = (GridView) layout.findViewById(R.id.colorgrid);

        colorGrid.setAdapter(new ColorGridAdapter(getGridColors(), context));

        // The picker updates the swatch and the slider, and the slider updates the swatch and the
        // picker. The swatch only listens.
        picker.addListener(actualColor);
        picker.addListener(slider);
        slider.addListener(actualColor);
        slider.addListener(picker);

        close = (ImageButton) layout.findViewById(R.id.decline);
        use = (ImageButton) layout.findViewById(R.id.accept);
        dialogTitle = (TextView) layout.findViewById(R.id.dialogTitle);
        use.setOnClickListener(useClicked);
        close.setOnClickListener(onCloseClicked);
        dialogTitle.setText(title);

        return layout;
    }

    /**
     * Preset colours for the grid, in order: red, then black.
     */
    private ArrayList<Integer> getGridColors() {
        ArrayList<Integer> listOfColors = new ArrayList<>();
        listOfColors.add(Color.RED);
        listOfColors.add(Color.BLACK);
        return listOfColors;
    }
}
