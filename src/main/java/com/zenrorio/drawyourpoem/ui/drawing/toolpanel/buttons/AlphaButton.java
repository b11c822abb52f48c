/*
 * Toolbar button for pen transparency. A press opens one AlphaPopup bound to the draw surface and
 * then clears the selected state right away, so the button works as a momentary button. The helper
 * label shows the current alpha as a percentage and is refreshed whenever the panel forwards a
 * paint change.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.dialogs.AlphaPopup;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupFactory;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChangeStateButton;

public class AlphaButton extends FunctionButton {

    private AlphaPopup popUp;
    private View decorView;
    private SeekBar alphaControl;

    public AlphaButton(Context context, OnChangeStateButton onChangeStateButton, View decorView) {
        super(context, onChangeStateButton);
        setText(R.string.canvas_button_alpha);
        //TODO this code appears in multiple classes -> create another layout for popup or create factory for factory
        View dialoglayout = LayoutInflater.from(context).inflate(R.layout.popup_alpha, null);
        this.decorView = decorView;
        alphaControl = (SeekBar) dialoglayout.findViewById(R.id.popUpSeekBar);
        // Starts the label at full opacity, which is shown as 100.
        setHelperValue(255);
        setHasHelper(true);
        setBackgroundResource(R.drawable.icon_alpha_selector);
    }

    private void displayDialog(){
        // PopupManager.hasInstance keeps a second alpha popup from opening while one is
        // registered.
        if(!PopupManager.hasInstance(AlphaPopup.class)){
            AlphaPopup popup = PopupFactory.from(context)
                    .alpha(decorView, this)
                    .initPopup();
            PopupManager.addPopup(popup);
            // The popup is registered first and only then given the draw surface through setup.
            popup.setup(drawSurface);
        }

    }

    public void setAlpha(int alpha){
        // Sets the surface's pen alpha, then clears the selected state.
        drawSurface.setPenAlpha(alpha);
        deactivate();
    }

    /**
     * Displays current alpha in percentages.
     */
    public void setHelperValue(int alpha){
        // Integer division truncates the result: alpha 128 gives 12800 / 255 = 50, alpha 255 gives
        // 100, and alpha 0 gives 0.
        int percentage = alpha * 100 / 255; //255 / 100 (percentage convert)
        setHelperText(Integer.toString(percentage));
    }

    @Override
    public void onPaintChange(Paint paint) {
        super.onPaintChange(paint);
        setHelperValue(paint.getAlpha());
    }

    @Override
    public void activate(){
        super.activate();
        displayDialog();
        // super.activate has already deactivated any other active button through the panel; this
        // call then clears this button's own selection once the popup is shown.
        deactivate();
    }
}
