/*
 * Minimal Panel with only a color button and a trash button, shown over the platform's darker
 * gray. Both buttons report to this panel through changeState.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel;

import android.content.Context;
import android.view.View;

import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.ColorButton;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons.TrashButton;

public class SimpleDrawPanelBuilder extends Panel{

    View decorView;

    public SimpleDrawPanelBuilder(Context context, View decorView){
        super(context);
        this.decorView = decorView;
    }

    @Override
    protected void setStyle() {
        setBackgroundColor(context.getResources().getColor(android.R.color.darker_gray));
    }

    @Override
    public void buildPanel(){
        // The order of these calls is the order in which prependTo adds the buttons.
        addButton(new ColorButton(context, this, decorView).setCustomSize(88,88));
        addButton(new TrashButton(context, this).setCustomSize(88,88));
        setStyle();
    }


}
