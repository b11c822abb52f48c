/*
 * Exercises the gallery screen under Robolectric, opened through the menu's button. It covers the
 * list of saved pictures, newest first with names and dates, the layout of each row's four
 * buttons, and what paint, remove, preview, share and save do. Saved pictures are made by copying
 * an asset PNG under names of the form index_drawing.png, with the modification time set some
 * hours back, which decides the order. Before each test, the stored settings say it is not the
 * first start.
 */
package com.zenrorio.drawyourpoem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.ui.activities.DrawerActivity;
import com.zenrorio.drawyourpoem.ui.activities.GalleryActivity;
import com.zenrorio.drawyourpoem.ui.activities.MenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTest {
    /**
     * One hour in milliseconds, 3,600,000; the int product fits, and hoursAgo * HOUR is then
     * computed in long.
     */
    private static final long HOUR = 60 * 60 * 1000;

    @Before
    public void notFirstTime() {
        GameSettings.firstTime = false;
        storeSettings();
    }

    /** A saved drawing: a picture under the name that the drawing screen gives it, made hours ago. */
    private File saved(String name, int hoursAgo) throws Exception {
        File file = new File(GameConstants.FOLDER_SAVED_IMAGES, name);
        // Files.copy throws FileAlreadyExistsException for an existing target, so each name can be
        // made only once per test.
        Files.copy(new File("src/main/assets/rep_image.png").toPath(), file.toPath());
        // Two hours ago, with the clock at t, gives t - 7,200,000.
        file.setLastModified(System.currentTimeMillis() - hoursAgo * HOUR);
        return file;
    }

    /** Opens the gallery from the menu's button, as the user does. */
    private GalleryActivity openGallery() {
        MenuActivity menu = startMenu().get();
        click(menu.findViewById(R.id.menu_gallery_button));
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // Robolectric records the next activity but does not start it, so the gallery is built
        // from the captured intent, and setup takes it through create, start and resume.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();
        TestSupport.idleFor(100);
        return gallery;
    }

    /** The drawing screen that the gallery started for a result, if any. */
    private static ShadowActivity.IntentForResult startedDrawer(GalleryActivity gallery) {
        ShadowActivity.IntentForResult started;
        // Each call takes the next recorded intent off the queue. Intents for other activities are
        // dropped, and null comes back once the queue is empty.
        while ((started = shadowOf(gallery).getNextStartedActivityForResult()) != null) {
            if (DrawerActivity.class.getName().equals(started.intent.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static View row(Activity gallery, int position) {
        GridView grid = gallery.findViewById(R.id.gallery_gridView);
        // getChildAt indexes child views, which match adapter positions only while the first row
        // is at the top.
        return grid.getChildAt(position);
    }

    private static List<String> names(Activity gallery) {
        return TestSupport.textsIn(gallery.findViewById(R.id.gallery_gridView), R.id.adapter_gallery_name);
    }

    /**
     * The picture made 1 hour ago is listed before the one made 5 hours ago. Row 1 shows the older
     * file's time, formatted as dd.MM.yyyy HH:mm.
     */
    @Test
    public void listsTheSavedDrawingsNewestFirst() throws Exception {
        File older = saved("0_o_zatoulanem_oblacku.png", 5);
        saved("1_dve_vrany.png", 1);
        GalleryActivity gallery = openGallery();
        assertEquals(Arrays.asList("Two Crows", "The Lost Cloud"), names(gallery));
        String date = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.ROOT).format(older.lastModified());
        assertEquals(date, TestSupport.textsIn(row(gallery, 1), R.id.adapter_gallery_date).get(0));
        TestSupport.idleUntil(() -> ((ImageView) row(gallery, 0).findViewById(R.id.adapter_gallery_picture)).getDrawable() != null);

        click(gallery.findViewById(R.id.backToMenu));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void everyRowShowsItsFourButtonsWhole() throws Exception {
        saved("0_o_zatoulanem_oblacku.png", 2);
        saved("1_dve_vrany.png", 1);
        GalleryActivity gallery = openGallery();
        for (int position = 0; position < 2; position++) {
            ViewGroup row = (ViewGroup) row(gallery, position);
            Rect inRow = new Rect(0, 0, row.getWidth(), row.getHeight());
            for (int id : new int[]{R.id.adapter_gallery_buttonPaint, R.id.adapter_gallery_buttonShare,
                    R.id.adapter_gallery_buttonSave, R.id.adapter_gallery_buttonRemove}) {
                View button = row.findViewById(id);
                Rect bounds = new Rect(0, 0, button.getWidth(), button.getHeight());
                // Moves the button's rectangle into the row's coordinates so that it can be
                // checked against the row's bounds.
                row.offsetDescendantRectToMyCoords(button, bounds);
                assertTrue(gallery.getResources().getResourceEntryName(id) + " at " + bounds + " in " + inRow,
                        !bounds.isEmpty() && inRow.contains(bounds)
                                && bounds.width() >= ((ImageView) button).getDrawable().getIntrinsicWidth());
            }
        }
    }

    @Test
    public void paintOpensTheDrawingOverTheSavedImageAndAddsTheNewFile() throws Exception {
        File picture = saved("0_o_zatoulanem_oblacku.png", 2);
        GalleryActivity gallery = openGallery();
        click(row(gallery, 0).findViewById(R.id.adapter_gallery_buttonPaint));
        ShadowActivity.IntentForResult game = startedDrawer(gallery);
        // The drawer is asked to open over the saved file, which is passed as the saved_image
        // extra.
        assertEquals(picture, game.intent.getSerializableExtra("saved_image"));

        // A file made now stands for what the drawer saved. On the canceled result the gallery
        // reloads and lists two pictures, the new one first.
        saved("1_o_zatoulanem_oblacku.png", 0);
        shadowOf(gallery).receiveResult(game.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, ((GridView) gallery.findViewById(R.id.gallery_gridView)).getAdapter().getCount());
        TestSupport.idleFor(100);
        assertEquals("1_o_zatoulanem_oblacku.png",
                ((File) ((GridView) gallery.findViewById(R.id.gallery_gridView)).getAdapter().getItem(0)).getName());
    }

    @Test
    public void paintDownloadsAMissingDrawingFirst() throws Exception {
        saved("0_dve_vrany.png", 2);
        GalleryActivity gallery = openGallery();
        // The svg is deleted after the gallery opens, and the host serves only inside the try
        // block. So the paint click must download the drawing before the drawer starts.
        new File(GameConstants.FOLDER, "dve_vrany.svg").delete();
        try (ContentHost host = new ContentHost()) {
            click(row(gallery, 0).findViewById(R.id.adapter_gallery_buttonPaint));
            TestSupport.idleUntil(() -> startedDrawer(gallery) != null);
        }
        assertTrue(new File(GameConstants.FOLDER, "dve_vrany.svg").exists());
    }

    @Test
    public void aSavedFileWithoutItsDrawingSaysSo() throws Exception {
        // Both names are given to rows whose paint button must answer with the drawing_missing
        // toast.
        saved("0_gone.png", 1);
        saved("3_x_dve_vrany.png", 2);
        GalleryActivity gallery = openGallery();
        for (int position = 0; position < 2; position++) {
            click(row(gallery, position).findViewById(R.id.adapter_gallery_buttonPaint));
            assertEquals(app.getString(R.string.drawing_missing), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void removeAsksThenDeletes() throws Exception {
        File keep = saved("0_dve_vrany.png", 2);
        File remove = saved("1_dve_vrany.png", 1);
        GalleryActivity gallery = openGallery();
        // Row 0 is the newer file, remove. The negative button keeps it, while the positive one
        // deletes only that file, and the grid drops to one row.
        click(row(gallery, 0).findViewById(R.id.adapter_gallery_buttonRemove));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idleFor(50);
        assertTrue(remove.exists());
        click(row(gallery, 0).findViewById(R.id.adapter_gallery_buttonRemove));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(100);
        assertFalse(remove.exists());
        assertTrue(keep.exists());
        assertEquals(1, ((GridView) gallery.findViewById(R.id.gallery_gridView)).getAdapter().getCount());
    }

    @Test
    public void previewAndShareOpenTheirPopups() throws Exception {
        saved("0_dve_vrany.png", 1);
        GalleryActivity gallery = openGallery();
        click(row(gallery, 0).findViewById(R.id.adapter_gallery_picture));
        assertNotNull(((ImageView) inWindows(R.id.backgroundimage)).getDrawable());
        click(inWindows(R.id.closeDialogButton));
        click(row(gallery, 0).findViewById(R.id.adapter_gallery_buttonShare));
        assertNotNull(inWindows(R.id.shareviamailbutton));
        assertEquals("no other file is saved", 1, GameConstants.FOLDER_SAVED_IMAGES.list().length);
    }

    @Test
    public void saveCopiesIntoThePublicPictures() throws Exception {
        saved("0_dve_vrany.png", 1);
        GalleryActivity gallery = openGallery();
        // The copy goes into this folder under the same name, and the media scanner is then given
        // the copy's path.
        GameConstants.FOLDER_PUBLIC_SAVED_IMAGES.mkdirs();
        click(row(gallery, 0).findViewById(R.id.adapter_gallery_buttonSave));
        File copy = new File(GameConstants.FOLDER_PUBLIC_SAVED_IMAGES, "0_dve_vrany.png");
        assertTrue(copy.exists());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(copy.getAbsolutePath()));
        assertEquals(app.getString(R.string.gallery_saving), ShadowToast.getTextOfLatestToast());

        copy.delete();
        // Deleting the copy first leaves the folder empty, since File.delete removes only an empty
        // directory; once the folder is gone, the save reports failure.
        GameConstants.FOLDER_PUBLIC_SAVED_IMAGES.delete();
        click(row(gallery, 0).findViewById(R.id.adapter_gallery_buttonSave));
        assertEquals(app.getString(R.string.gallery_save_failure), ShadowToast.getTextOfLatestToast());
    }
}
