/*
 * Shows an image with buttons that pass its absolute file path to ShareOnNetwork for Facebook,
 * Twitter, Google+ or email. One constructor takes an existing file. The other first saves the
 * drawing surface's bitmap to a path from FilesOperations, so the file exists before the layout
 * loads it. Sharing leaves the popup open; only the close button dismisses it.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.util.ImageLoader;
import com.zenrorio.drawyourpoem.util.ShareOnNetwork;

import java.io.File;

public class SharePopup extends Popup {
    private ImageView imageToShare;
    private ImageButton shareOnFacebook;
    private ImageButton shareOnTwitter;
    private ImageButton shareOnGooglePlus;
    private ImageButton shareViaMail;
    private TextView dialogTitle;
    private TextView dialogDescription;
    private File imageFile;
    View.OnClickListener onFBClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShareOnNetwork.shareViaFacebook(theViewContext, getImage());
        }
    };
    View.OnClickListener onTwitterClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShareOnNetwork.shareViaTwitter(theViewContext, getImage());
        }
    };
    View.OnClickListener onGooglePlusClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Google+ is the only share path that also receives the activity and a numeric
            // argument.
            ShareOnNetwork.shareViaGooglePlus(theViewContext, getImage(), 120, theActivity);
        }
    };
    View.OnClickListener onMailClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ShareOnNetwork.shareViaEmail(theViewContext, getImage());
        }
    };
    View.OnClickListener onCloseClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharePopup.this.dismissDialog();
        }
    };
    private Activity theActivity;

    /**
     * The bitmap is written on the calling thread during construction, before the popup is shown.
     */
    public SharePopup(Context context, String title, String description, View showingView, Activity callback, DrawSurface canvas, File folderPath, String svgName) {
        super(context, showingView, title, description);
        theActivity = callback;
        imageFile = FilesOperations.getPathForSaveImage(folderPath, svgName);
        // The bitmap is saved before the layout is built, so that initLayout can load the saved
        // file.
        FilesOperations.saveBitmapCompressed(canvas.getBitmap(), imageFile, 80);
    }

    /**
     * Nothing is written here; imageFile is expected to exist already for the preview and the
     * shares to work.
     */
    public SharePopup(Context context, String title, String description, View showingView, Activity callback, File imageFile) {
        super(context, showingView, title, description);
        theActivity = callback;
        this.imageFile = imageFile;
    }

    @Override
    protected View initLayout(Context context, String title, String description) {

        final View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null, false);

        imageToShare = (ImageView) view.findViewById(R.id.imageToShare);
        shareOnFacebook = (ImageButton) view.findViewById(R.id.shareonfacebookbutton);
        shareOnGooglePlus = (ImageButton) view.findViewById(R.id.shareongoogleplusbutton);
        shareOnTwitter = (ImageButton) view.findViewById(R.id.shareontwitterbutton);
        shareViaMail = (ImageButton) view.findViewById(R.id.shareviamailbutton);
        closeDialog = (ImageButton) view.findViewById(R.id.closeDialogButton);

        dialogTitle = (TextView) view.findViewById(R.id.dialogTitle);
        dialogDescription = (TextView) view.findViewById(R.id.dialogDescription);

        // A preview that fails to load is only logged, and the share buttons still use the same
        // path.
        try {
            imageToShare.setImageBitmap(ImageLoader.loadBitmapByFile(imageFile.getAbsolutePath()));
        } catch (Exception e) {
            Log.e(context.getString(R.string.app_name), "The image could not be set to the imageview." + e.getMessage());
        }

        shareOnFacebook.setOnClickListener(onFBClicked);
        shareOnTwitter.setOnClickListener(onTwitterClicked);
        shareOnGooglePlus.setOnClickListener(onGooglePlusClicked);
        shareViaMail.setOnClickListener(onMailClicked);
        closeDialog.setOnClickListener(onCloseClicked);

        dialogTitle.setText(title);
        dialogDescription.setText(description);

        return view;
    }

    public String getImage() {
        // The assert is checked only when Java assertions are enabled; otherwise a null imageFile
        // throws NullPointerException on the next line.
        assert imageFile != null;

        return imageFile.getAbsolutePath();
    }
}
