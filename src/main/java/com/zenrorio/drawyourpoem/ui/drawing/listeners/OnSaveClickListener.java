/*
 * On click, saves the canvas bitmap through FilesOperations.saveBitmapCompressed into the stored
 * folder under the stored name, then reports the outcome with a long toast.
 */
package com.zenrorio.drawyourpoem.ui.drawing.listeners;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;

import java.io.File;

public class OnSaveClickListener implements View.OnClickListener {

    private DrawSurface canvas;
    private File folderPath;
    private String svgName;
    private Context context;

    public OnSaveClickListener(DrawSurface canvas, File folderPath, String svgName, Context context){
        this.canvas = canvas;
        this.folderPath = folderPath;
        this.svgName = svgName;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // 80 is passed as the last argument. The returned boolean alone picks between the success
        // and the failure string.
        boolean wasSaved = FilesOperations.saveBitmapCompressed(canvas.getBitmap(), folderPath, svgName, 80);
        Toast.makeText(this.context,
                wasSaved? R.string.coloring_save_success :R.string.coloring_save_failure, Toast.LENGTH_LONG).show();
    }

}
