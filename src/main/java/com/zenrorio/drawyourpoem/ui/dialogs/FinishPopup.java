/*
 * Asks whether to leave the app, using a title and description given by the caller. Cancel and the
 * close button only dismiss the popup. Quit records ActivityState.Quit in the static
 * ActivityStateMonitor field, dismisses the popup, and then finishes the activity passed to the
 * constructor.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.model.ActivityState;
import com.zenrorio.drawyourpoem.model.ActivityStateMonitor;
import com.zenrorio.drawyourpoem.ui.activities.MenuActivity;

public class FinishPopup extends Popup {
    private ImageButton cancel, quit, close;
    private TextView dialogTitle, dialogDescription;
    private Activity activity;

    View.OnClickListener cancelClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissDialog();
        }
    };

    View.OnClickListener quitClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The state is recorded before finish is called, so it is already set when the
            // activity starts shutting down.
            ActivityStateMonitor.activityState = ActivityState.Quit;
            dismissDialog();
            activity.finish();
        }
    };

    /**
     * Accepts a MenuActivity but stores it only as an Activity, which is used solely to call
     * finish.
     */
    public FinishPopup(Context theViewContext, String title, String description, View showingView, MenuActivity activityCallback) {
        super(theViewContext, showingView, title, description);
        this.activity = activityCallback;
    }

    @Override
    protected View initLayout(Context context, String title, String description) {
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_finish, null, false);

        cancel = (ImageButton) layout.findViewById(R.id.cancel);
        quit = (ImageButton) layout.findViewById(R.id.finish);
        close = (ImageButton) layout.findViewById(R.id.closeDialogButton);
        dialogTitle = (TextView) layout.findViewById(R.id.dialogTitle);
        dialogDescription = (TextView) layout.findViewById(R.id.dialogDescription);

        cancel.setOnClickListener(cancelClicked);
        // The close button shares cancel's listener, so both have the same effect.
        close.setOnClickListener(cancelClicked);
        quit.setOnClickListener(quitClicked);

        dialogTitle.setText(title);
        dialogDescription.setText(description);

        return layout;
    }
}
