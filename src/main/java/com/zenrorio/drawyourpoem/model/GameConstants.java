package com.zenrorio.drawyourpoem.model;

import android.os.Environment;

import java.io.File;

/**
 * Folders on external storage: FOLDER holds the base files, downloaded drawings, previews and
 * audio; the saved drawings have a folder of their own inside it.
 */
public class GameConstants {
    public static final File FOLDER = new File(Environment.getExternalStorageDirectory(), "DrawYourPoem");
    public static final File FOLDER_SAVED_IMAGES = new File(FOLDER, "saved_images");
    public static final File FOLDER_PUBLIC_SAVED_IMAGES =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    private GameConstants() {
    }
}
