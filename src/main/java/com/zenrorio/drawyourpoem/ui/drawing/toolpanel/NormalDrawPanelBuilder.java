/*
 * Fills a Panel with the full tool set of seven buttons and gives it a gray background. Each
 * button receives this panel as its state listener, so Panel.changeState keeps only one of them
 * selected and Panel.change forwards paint updates to all of them.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.AlphaButton;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.ColorButton;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.DropperButton;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.EraserButton;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.PenWidthButton;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.TrashButton;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.UndoPaintButtton;

public class NormalDrawPanelBuilder extends Panel{

    private View decorView;

    public NormalDrawPanelBuilder(Context context, View decorView){
        super(context);
        this.decorView = decorView;
    }

    @Override
    protected void setStyle() {
        setBackgroundColor(Color.GRAY);
    }

    @Override
    public void buildPanel(){
        // The buttons that open popups also receive decorView. setCustomSize(88,88) has an effect
        // only if the button already has RelativeLayout params; otherwise it returns the button
        // unchanged.
        addButton(new ColorButton(context, this, decorView).setCustomSize(88,88));
        addButton(new PenWidthButton(context, this, decorView).setCustomSize(88,88));
        addButton(new AlphaButton(context, this, decorView).setCustomSize(88,88));
        addButton(new EraserButton(context, this).setCustomSize(88,88));
        addButton(new DropperButton(context, this).setCustomSize(88,88));
        addButton(new TrashButton(context, this).setCustomSize(88,88));
        addButton(new UndoPaintButtton(context,this).setCustomSize(88,88));
        // The background is set after the buttons are listed. The buttons appear on screen only
        // once prependTo places them in a layout.
        setStyle();
    }


}
