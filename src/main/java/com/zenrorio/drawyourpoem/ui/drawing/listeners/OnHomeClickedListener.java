/*
 * Click handler that, on each press, asks a PopupFactory built from the stored activity for the
 * home popup of the given canvas, folder and file name. It then hands that popup to
 * PopupManager.addUnique.
 */
package com.zenrorio.drawyourpoem.ui.drawing.listeners;

import android.app.Activity;
import android.view.View;

import com.zenrorio.drawyourpoem.ui.dialogs.PopupFactory;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;

import java.io.File;

public class OnHomeClickedListener implements View.OnClickListener {

    private DrawSurface canvas;
    private File folderPath;
    private String svgName;
    private Activity callback;

    public OnHomeClickedListener(Activity callback, DrawSurface canvas, File folderPath, String svgName){
        this.folderPath = folderPath;
        this.svgName = svgName;
        this.canvas = canvas;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // A new popup object is built on every click, and each one is passed to
        // PopupManager.addUnique.
        PopupManager.addUnique(PopupFactory.from(callback).home(canvas, folderPath,svgName));

    }

}
