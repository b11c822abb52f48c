/*
 * Builder() lazily creates one shared instance, which shows a cancelable spinner dialog and later
 * dismisses it. showProgressDialog must come first: dismissDialog uses the dialog without a null
 * check, and setOnCancelled does nothing until a dialog exists. Each show replaces the stored
 * dialog.
 */
package com.zenrorio.drawyourpoem.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class ProgressDialogBuilder {

    ProgressDialog progressDialog;
    Context finalContext;
    private static ProgressDialogBuilder builder = null;
    /**
     * Set true on show and false on dismissDialog; a cancel by the user does not change it.
     */
    public boolean  isShown;

    private ProgressDialogBuilder() {
    }

    public static ProgressDialogBuilder Builder() {
        if (builder == null) {
            builder = new ProgressDialogBuilder();
        }
        return builder;
    }

    public void showProgressDialog(String message, Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(true);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(message);
        isShown = true;
        progressDialog.show();
    }

    public void setOnCancelled(DialogInterface.OnCancelListener cancelled) {
        if (progressDialog != null)
            progressDialog.setOnCancelListener(cancelled);
    }

    public void dismissDialog() {
        isShown = false;
        progressDialog.dismiss();
    }
}
