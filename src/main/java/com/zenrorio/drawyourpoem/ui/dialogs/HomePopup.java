/*
 * Offers save, save-and-quit and quit for a drawing. Saving compresses the canvas bitmap with
 * quality 80 into folderPath under svgName, and a toast reports success or failure. Both quitting
 * paths set returnHome and dismiss the popup. The activity is then finished in dispose, which runs
 * from the window's dismiss callback, so leaving happens only after the popup has closed.
 */
package com.zenrorio.drawyourpoem.ui.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;

import java.io.File;

public class HomePopup extends Popup {
    private ImageButton save, saveAndQuit, quit;
    private TextView dialogTitle, dialogDescription;
    private Activity activity;
    /**
     * Set only by a successful save-and-quit or by quit. dispose reads it to decide whether to
     * finish the activity.
     */
    private boolean returnHome = false;

    private DrawSurface canvas;
    private String svgName;
    private File folderPath;

    View.OnClickListener saveClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A plain save leaves the popup open whether or not it succeeds.
            if(FilesOperations.saveBitmapCompressed(canvas.getBitmap(), folderPath, svgName, 80)) {
                Toast.makeText(theViewContext, R.string.coloring_save_success, Toast.LENGTH_LONG).show();
            }
            else {
                Toast.makeText(theViewContext, R.string.coloring_save_failure, Toast.LENGTH_LONG).show();
            }
        }
    };

    View.OnClickListener saveAndQuitClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A failed save leaves returnHome false and the popup open, so the drawing is not left
            // behind unsaved.
            if(FilesOperations.saveBitmapCompressed(canvas.getBitmap(), folderPath, svgName, 80)) {
                Toast.makeText(theViewContext, R.string.coloring_save_success, Toast.LENGTH_LONG).show();
                returnHome = true;
                dismissDialog();
            }
            else {
                Toast.makeText(theViewContext, R.string.coloring_save_failure, Toast.LENGTH_LONG).show();
            }
        }
    };

    View.OnClickListener onCloseClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissDialog();
        }
    };

    View.OnClickListener quitClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            returnHome = true;
            dismissDialog();
        }
    };

    public HomePopup(Context theViewContext, String title, String description, View showingView, Activity activityCallback, DrawSurface canvas, File folderPath, String svgName) {
        super(theViewContext, showingView, title, description);
        this.activity = activityCallback;

        this.folderPath = folderPath;
        this.svgName = svgName;
        this.canvas = canvas;
    }

    @Override
    protected View initLayout(Context context, String title, String description) {
        View layout = LayoutInflater.from(context).inflate(R.layout.popup_home, null, false);

        save = (ImageButton) layout.findViewById(R.id.save);
        saveAndQuit = (ImageButton) layout.findViewById(R.id.saveAndQuit);
        quit = (ImageButton) layout.findViewById(R.id.quit);

        // Assigns the base class field, so dispose clears it together with the other view
        // references.
        closeDialog = (ImageButton) layout.findViewById(R.id.closeDialogButton);
        dialogTitle = (TextView) layout.findViewById(R.id.dialogTitle);
        dialogDescription = (TextView) layout.findViewById(R.id.dialogDescription);

        save.setOnClickListener(saveClicked);
        saveAndQuit.setOnClickListener(saveAndQuitClicked);
        quit.setOnClickListener(quitClicked);
        closeDialog.setOnClickListener(onCloseClicked);

        dialogTitle.setText(title);
        dialogDescription.setText(description);

        return layout;
    }

    @Override
    protected void dispose() {
        // The base fields are cleared first. activity belongs to this class and dispose does not
        // clear it, so it is still available for finish.
        super.dispose();
        if(returnHome)
            activity.finish();
    }
}
