/*
 * Shows one image, loaded from a file path, in a popup with its own animation style. Tapping the
 * image or the close button dismisses it, but only while the popup is cancellable.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.util.ImageLoader;

public class PreviewPopup extends Popup implements View.OnClickListener {

    private String imagePath;

    /**
     * The Context comes from showingView, and no title or description is used.
     */
    public PreviewPopup(View showingView, String pathtoBitmap) {
        super(showingView.getContext(), showingView);
        this.imagePath = pathtoBitmap;

        animationStyle = R.style.PopupAnimation_Image;
    }

    @Override
    protected View initLayout(final Context context, String title, String description) {
        final View view = LayoutInflater.from(context).inflate(R.layout.popup_image, null, false);
        final ImageView backgroundImage = (ImageView) view.findViewById(R.id.backgroundimage);
        closeDialog = (ImageButton) view.findViewById(R.id.closeDialogButton);

        // A load failure is only logged, leaving the image view empty.
        try {
            backgroundImage.setImageBitmap(ImageLoader.loadBitmapByFile(imagePath));
        } catch(Exception e) {
            Log.e(context.getString(R.string.app_name), "The image could not be set to the imageview." + e.getMessage());
        }

        // The button's visibility is read from cancellable only here; setCloseable changes the
        // flag but not the button.
        closeDialog.setVisibility(cancellable ? View.VISIBLE : View.GONE);
        closeDialog.setOnClickListener(this);
        view.setOnClickListener(this);

        return view;
    }

    public void setCloseable(boolean val) {
        cancellable = val;
    }

    @Override
    public void onClick(View v) {
        // Both the close button and the whole layout route here, so when not cancellable every tap
        // is ignored.
        if(cancellable)
            this.dismissDialog();
    }
}
