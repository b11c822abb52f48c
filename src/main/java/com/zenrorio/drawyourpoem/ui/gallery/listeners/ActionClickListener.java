/*
 * Click handler bound to one row control: it keeps the operation and list position fixed when the
 * row was bound and, on click, calls the matching adapter method, which forwards to the gallery
 * listener.
 */
package com.zenrorio.drawyourpoem.ui.gallery.listeners;

import android.view.View;

import com.zenrorio.drawyourpoem.ui.gallery.GalleryAdapter;

public class ActionClickListener implements View.OnClickListener {
    private int position;
    private Operation operation;
    private GalleryAdapter parent;

    public ActionClickListener(Operation operation, int position, GalleryAdapter parentAdapted) {
        this.position = position;
        this.operation = operation;
        this.parent = parentAdapted;
    }

    @Override
    public void onClick(View v) {
        // Each of the five Operation constants has its own case, so every click reaches exactly
        // one adapter callback.
        switch(operation){
            case OPEN:
                parent.onFilePaint(position);
                break;
            case REMOVE:
                parent.onFileRemoved(position);
                break;
            case SHARE:
                parent.onFileShared(position);
                break;
            case PREVIEW:
                parent.onPreviewImage(position);
                break;
            case SAVE:
                parent.onSaveImage(position);
                break;
        }
    }


}
