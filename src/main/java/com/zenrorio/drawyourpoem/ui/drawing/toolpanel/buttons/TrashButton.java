/*
 * Button that asks for confirmation before clearing the drawing. A press shows an AlertDialog, and
 * the surface's trashImage runs only if the neutral button is chosen; cancel just closes the
 * dialog.
 */
package com.zenrorio.drawyourpoem.ui.drawing.toolpanel.buttons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.drawing.toolpanel.callbacks.OnChangeStateButton;

public class TrashButton extends FunctionButton {

    public TrashButton(Context context, OnChangeStateButton onChangeStateButton) {
        super(context, onChangeStateButton);

        setText(R.string.canvas_button_trash);
        setBackgroundResource(R.drawable.icon_trash_selector);
    }

    private void trash(){
        AlertDialog.Builder trash = new AlertDialog.Builder(context);
        trash.setTitle(R.string.trash_dialog_title);
        trash.setMessage(R.string.trash_dialog_desc);
        trash.setNeutralButton(R.string.trash_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                drawSurface.trashImage();
            }
        });
        trash.setNegativeButton(R.string.trash_dialog_cancel, null);
        trash.show();
    }

    @Override
    public void activate() {
        super.activate();
        // show returns at once, so the selection is cleared right after the dialog appears, not
        // when it closes.
        trash();
        // super.deactivate is called directly; the override below adds nothing to it.
        super.deactivate();
    }

    @Override
    public void deactivate() {
        super.deactivate();
    }
}
