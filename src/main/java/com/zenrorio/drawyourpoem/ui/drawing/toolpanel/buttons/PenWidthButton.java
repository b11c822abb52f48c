/*
 * Toolbar button for stroke width. A press opens one WidthPopup bound to the draw surface and
 * clears the selection straight away. Its helper label shows the pen width as a whole number,
 * first taken from the surface when the button is built and then from each paint change the panel
 * forwards.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupFactory;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;
import com.zenrorio.drawyourpoem.ui.dialogs.WidthPopup;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChangeStateButton;

public class PenWidthButton extends FunctionButton {

    private SeekBar widthControl;
    private View decorView;

    public PenWidthButton(Context context, OnChangeStateButton onChangeStateButton, View decorView) {
        super(context, onChangeStateButton);
        setText(R.string.canvas_button_width);
        //TODO this code appears in multiple classes -> create another layout for popup or create factory for factory
        View dialoglayout = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.popup_width, null);
        this.decorView = decorView;
        widthControl = (SeekBar) dialoglayout.findViewById(R.id.popUpSeekBar);
        widthControl.setMax(40);
        // The cast drops the fraction, so a width of 12.7 shows as 12.
        setHelperText(String.valueOf((int) drawSurface.getPenWidth()));
        setHasHelper(true);
        setBackgroundResource(R.drawable.icon_width_selector);
    }

    private void displayDialog(){
        // hasInstance keeps a second width popup from opening while one is registered.
        if(!PopupManager.hasInstance(WidthPopup.class)){
            WidthPopup popup = PopupFactory.from(context)
                    .create()
                    .width(decorView,this)
                    .initPopup();

            PopupManager.addPopup(popup);
            popup.setup(drawSurface);
        }
    }

    public void setWidth(int width) {
        // Only forwards the width; the selection was already cleared in activate.
        drawSurface.setPenWidth(width);
    }

    @Override
    public void onPaintChange(Paint paint) {
        super.onPaintChange(paint);
        setHelperText(String.valueOf((int) paint.getStrokeWidth()));
    }

    @Override
    public void activate(){
        super.activate();
        displayDialog();
        // Clearing the selection right after the popup is shown makes the button momentary. Any
        // other active tool was already deactivated by super.activate.
        deactivate();
    }
}
