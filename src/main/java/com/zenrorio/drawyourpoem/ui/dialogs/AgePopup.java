/*
 * Shows a date picker under a caller-supplied title and description, and reports the picked date
 * to OnAgeSelected when the popup closes. The close button only dismisses, and the date itself is
 * sent from onDismiss. Any dismissal therefore delivers the date, including a touch outside the
 * window, which the base popup allows by default.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.R;

import java.util.Calendar;

public class AgePopup extends Popup {
    public interface OnAgeSelected {
        void onAgeSelected(Calendar selectedDate);
    }

    private OnAgeSelected callback;
    private DatePicker picker;
    /**
     * Makes sure the date is delivered only once, since onDismiss calls dismissDialog and can be
     * reached again.
     */
    protected boolean sendStop = false;

    public AgePopup(Context context, OnAgeSelected callback, View canvas, String title, String description) {
        super(context, canvas, title, description);
        this.callback = callback;
    }

    View.OnClickListener onCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            dismissDialog();
        }
    };

    @Override
    public void onDismiss() {
        if(!sendStop) {
            sendStop = true;
            Calendar cal = Calendar.getInstance();
            // Hours, minutes and seconds are zeroed so only the date matters, while milliseconds
            // keep whatever getInstance produced. DatePicker months are zero-based like
            // Calendar's, so the month is passed unchanged.
            cal.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth(), 0, 0, 0);
            callback.onAgeSelected(cal);
        }
        dismissDialog();
    }

    @Override
    protected View initLayout(Context context, String title, String description) {
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_age, null, false);
        TextView newTitle = (TextView) layout.findViewById(R.id.ageTitle);
        newTitle.setText(title);
        TextView newDescription = (TextView) layout.findViewById(R.id.ageDescription);
        newDescription.setText(description);
        ImageButton closeButton = (ImageButton) layout.findViewById(R.id.closeDialogButton);
        closeButton.setOnClickListener(onCloseListener);

        // Kept in a field so that onDismiss can read the picked values later.
        picker = (DatePicker) layout.findViewById(R.id.agePicker);
        return layout;
    }
}
