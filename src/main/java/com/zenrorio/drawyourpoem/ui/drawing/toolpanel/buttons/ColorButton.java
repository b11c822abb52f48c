/*
 * Toolbar button for paint color. A press opens one ColorPopup bound to the draw surface and
 * clears the selection at once. The button's icon is tinted to the current paint color when the
 * button is built and again on every paint change.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.dialogs.ColorPopup;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupFactory;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChangeStateButton;

public class ColorButton extends FunctionButton {

    View decorView;
    Drawable backgroundBase;

    public ColorButton(Context context, OnChangeStateButton onChangeStateButton, View decorView){
        super(context, onChangeStateButton);
        this.decorView = decorView;
        backgroundBase = context.getResources().getDrawable(R.drawable.barva);
        setText(R.string.canvas_button_color);
        // Needs drawSurface, so this line relies on the base constructor having found the canvas
        // view in the activity.
        setBackgroundColored(drawSurface.getPaintColor());

    }

    private void displayDialog(){
        if(!PopupManager.hasInstance(ColorPopup.class)){
            ColorPopup popup = PopupFactory.from(context)
                    .color(decorView,this)
                    .initPopup();
            PopupManager.addPopup(popup);
            popup.setup(drawSurface);
        }

    }

    @Override
    public void activate() {
        super.activate();
        displayDialog();
        deactivate();
    }

    /**
     * Tints the base background with the given color.
     */
    public void setBackgroundColored(int intColor){
        // Splits the packed color into channel values from 0 to 255. For 0xFF336699, red is
        // 0x330000 / 65535 = 51, green is 0x6600 / 255 = 102, and blue is 0x99 = 153.
        int redScale = (0xff0000 & intColor) / 65535;
        int greenScale = (0x00ff00 & intColor) / 255;
        int blueScale = (0x0000ff & intColor); // blueScale * 1

        // All color weights are zero, so each pixel's red, green and blue become the offsets in
        // the last column. The alpha row copies the source alpha, so the icon keeps its shape and
        // only its color changes.
        float[] colorMatrix = new float[]{
                0, 0, 0, 0, redScale,
                0, 0, 0, 0, greenScale,
                0, 0, 0, 0, blueScale,
                0, 0, 0, 1, 0};
        backgroundBase.clearColorFilter();
        // mutate gives this drawable its own state, so the filter does not change other drawables
        // loaded from the same resource.
        backgroundBase.mutate().setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        setBackground(backgroundBase);
    }

    @Override
    public void onPaintChange(Paint paint) {
        super.onPaintChange(paint);
        setBackgroundColored(paint.getColor());
    }

    public void setColor(int color){
        // Sets the surface's paint color, then clears the selected state.
        drawSurface.setPaintColor(color);
        deactivate();
    }


}
