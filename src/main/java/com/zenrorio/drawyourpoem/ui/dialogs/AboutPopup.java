/*
 * Builds the about panel, which has a close button and three action buttons. Redownload shows a
 * progress dialog and starts a version check. Restore purchases asks the listener to reset in-app
 * purchases, and contact support opens a prepared email. The version check reports back through
 * upgradeVersion, which hides the progress dialog and, on success, passes the new source and
 * preview-image locations to the same OnDataReload listener that the constructor stores.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.version.CheckVersionTask;
import com.zenrorio.drawyourpoem.data.version.OnVersionListener;
import com.zenrorio.drawyourpoem.util.IntentLaunchers;
import com.zenrorio.drawyourpoem.util.ProgressDialogBuilder;

public class AboutPopup extends Popup<AboutPopup> implements OnVersionListener{
    /**
     * Callbacks supplied by the host. loadContent receives the two locations that a successful
     * version check reports, and resetIAP runs when restore purchases is tapped.
     */
    public interface OnDataReload {
        void loadContent(String cloudSourcePath, String cloudPreviewImagesFolder);
        void resetIAP();
    }

    private OnDataReload listener;

    public AboutPopup(Context theViewContext, View showingView, OnDataReload listener) {
        super(theViewContext, showingView);
        this.listener = listener;
    }

    @Override
    protected View initLayout(final Context context, final String title, final String description) {
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_about, null, false);
        TextView authors = (TextView) layout.findViewById(R.id.about_authors);
        // The authors text exists in the layout but is always hidden by this popup.
        authors.setVisibility(View.GONE);
        ImageButton close = (ImageButton) layout.findViewById(R.id.closeDialogButton);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        Button redownload = (Button) layout.findViewById(R.id.redownloadResources);
        Button contactSupport = (Button) layout.findViewById(R.id.contactSupport);
        Button restorePurchases = (Button) layout.findViewById(R.id.restorePurchases);
        redownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog stays up until upgradeVersion runs. Passing this popup as
                // the listener routes the check's result back here.
                ProgressDialogBuilder.Builder().showProgressDialog(context.getString(R.string.redownloading_sources), context);
                CheckVersionTask.doCheck(context, AboutPopup.this, true);
            }
        });
        restorePurchases.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.resetIAP();
            }
        });
        contactSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context kept by the base class, which dispose sets to null, so this
                // click only works while the popup is open.
                IntentLaunchers.launchEmailIntent(theViewContext, "support@vendor.example", theViewContext.getString(R.string.support_email_title), theViewContext.getString(R.string.support_email_content));
            }
        });

        return layout;
    }

    @Override
    public void upgradeVersion(boolean didSucceeded, String urlSource, String urlPreviewImages) {
        ProgressDialogBuilder.Builder().dismissDialog();
        if(didSucceeded) {
            listener.loadContent(urlSource, urlPreviewImages);
        }
        else {
            ProgressDialogBuilder.Builder().dismissDialog();
        }
    }
}
