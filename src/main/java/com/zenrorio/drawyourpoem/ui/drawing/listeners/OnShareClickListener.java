/*
 * Click handler that builds the share popup for the canvas, folder and file name from a
 * PopupFactory tied to the stored activity, then passes it to PopupManager.addUnique.
 */
package com.zenrorio.drawyourpoem.ui.drawing.listeners;

import android.app.Activity;
import android.view.View;

import com.zenrorio.drawyourpoem.ui.dialogs.PopupFactory;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;

import java.io.File;

public class OnShareClickListener implements View.OnClickListener {

    DrawSurface canvas;
    private File folderPath;
    private String svgName;
    Activity callback;

    public OnShareClickListener(Activity callback, DrawSurface canvas, File folderPath, String svgName){
        this.callback = callback;
        this.canvas = canvas;
        this.folderPath = folderPath;
        this.svgName = svgName;
    }


    @Override
    public void onClick(View v) {
        // Same flow as the home handler, differing only in the factory method called, so a fresh
        // popup is built on every press.
        PopupManager.addUnique(PopupFactory.from(callback).share(canvas, folderPath, svgName));

    }

}
