package com.zenrorio.drawyourpoem.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * This class is for showing alerts.
 *
 */
public class AlertUtils {
    /**
     * Shows alert with specified texts that appears after delete request.
     *
     * @param context for show alert.
     * @param title title of alert dialog
     * @param message text of alert dialog.
     * @param onSubmit clicked on submit.
     * @param negativeTitle title for negative button
     * @param submitTitle title for positive button
     */

    public static void showAlertDialogDeleteRequested(
            final Context context,
            String title,
            String message,
            final DialogInterface.OnClickListener onSubmit, String negativeTitle, String submitTitle) {

        AlertDialog.Builder deleteAlert = new AlertDialog.Builder(context);
        deleteAlert.setTitle(title);
        deleteAlert.setMessage(message);

        // A null listener on the negative button just closes the dialog. Only the positive button
        // runs onSubmit.
        deleteAlert.setNegativeButton(negativeTitle, null);
        deleteAlert.setPositiveButton(submitTitle, onSubmit);
        // show() builds and displays the dialog in one step. The context has to be able to host a
        // window, such as an Activity.
        deleteAlert.show();
    }

    public static void showAlertDialogWebRequested(
            final Context context,
            String title,
            String message,
            final DialogInterface.OnClickListener onSubmit, String negativeTitle, String submitTitle) {

        // This builds the same two-button dialog as the delete variant. Only the texts and
        // callback supplied by the caller differ.
        AlertDialog.Builder webAlert = new AlertDialog.Builder(context);
        webAlert.setTitle(title);
        webAlert.setMessage(message);

        webAlert.setNegativeButton(negativeTitle, null);
        webAlert.setPositiveButton(submitTitle, onSubmit);
        webAlert.show();
    }
}
