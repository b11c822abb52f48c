/*
 * Shows the saved drawings from a folder passed in the launching intent as a grid, newest first,
 * and answers the grid adapter's callbacks to open, delete, preview, export or share an item by
 * its position. The list files is the state they all share: onCreate fills it once from a
 * directory listing, remove shrinks it, and onActivityResult puts a newly found file at its front,
 * each change followed by notifyDataSetChanged so that positions from the adapter keep matching.
 * Opening an item maps the image's file name back to a source, downloads that source's archive
 * when its SVG is absent, then starts DrawerActivity for a result, and that result triggers the
 * rescan.
 */
package com.zenrorio.drawyourpoem.ui.activities;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.DownloaderEnum;
import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.data.downloaders.DownloadZipFileTask;
import com.zenrorio.drawyourpoem.data.downloaders.OnDownloadListener;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupFactory;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;
import com.zenrorio.drawyourpoem.ui.gallery.GalleryAdapter;
import com.zenrorio.drawyourpoem.ui.gallery.GalleryInterface;
import com.zenrorio.drawyourpoem.util.ProgressDialogBuilder;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class GalleryActivity extends BaseActivity implements GalleryInterface {

    /**
     * Request code that onActivityResult checks to know the drawer has returned and the folder
     * should be rescanned.
     */
    static final int PICK_OPEN_PICTURE_REQUEST = 1;
    /**
     * Backing list given to GalleryAdapter; open, remove, preview, save and share all index it by
     * the position the adapter reports, so it must change only together with notifyDataSetChanged.
     */
    private List<File> files;
    private GridView gridView;
    private BaseAdapter galleryAdapter;
    private ImageButton backToMenu;

    private Sources sources;
    private File folder;
    private File folderSavedImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gallery_name);
        setContentView(R.layout.activity_gallery);

        // The intent must carry all three extras; getExtras returns null when it carries none, and
        // folderSavedImages is listed right below.
        Bundle extra = getIntent().getExtras();
        sources = (Sources) extra.get("sources");
        folder = (File) extra.get("folder");
        folderSavedImages = (File) extra.get("folder_saved_images");

        // listFiles returns null when the path is not a readable directory, so the saved-images
        // folder must exist before this activity starts.
        File[] arrayFiles = folderSavedImages.listFiles();
        // newest first
        Arrays.sort(arrayFiles, new Comparator<File>() {
            public int compare(File f1, File f2) {
                // Arguments are swapped to sort descending: if f1 was modified at 100 and f2 at
                // 200, this returns a positive value, so f2 comes first.
                return Long.compare(f2.lastModified(), f1.lastModified());
            }
        });

        // A resizable list is needed because remove deletes entries and onActivityResult inserts
        // at index 0.
        files = new LinkedList<>();
        Collections.addAll(files, arrayFiles);

        galleryAdapter = new GalleryAdapter(sources, files, this, this);
        gridView = (GridView) findViewById(R.id.gallery_gridView);
        gridView.setAdapter(galleryAdapter);

        backToMenu = (ImageButton) findViewById(R.id.backToMenu);
        backToMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Strips everything up to and including the first underscore, swaps "png" for "svg", then
     * scans all sources for a matching source_svg; "12_poem.png" becomes "poem.svg". With no
     * underscore indexOf gives -1, so the whole name is kept, and replace changes every "png" in
     * the name, not only the extension. Returns null when nothing matches.
     */
    private Sources.Source decodeSource(Sources sources, File pathSavedImage) {
        String name = pathSavedImage.getName();
        int start = name.indexOf("_");
        name = name.substring(start + 1).replace("png", "svg");
        Sources.Source source = null;
        for (Sources.Source sourceItem : sources.getAll()) {
            if (sourceItem.source_svg.equals(name)) {
                source = sourceItem;
                break;
            }
        }
        return source;
    }

    @Override
    public void open(int position) {
        final File pathSavedImage = files.get(position);
        final Sources.Source source = decodeSource(sources, pathSavedImage);
        if (source != null) {
            // The SVG is looked for in GameConstants.FOLDER, not in the folder extra, and its
            // presence decides between launching at once and downloading first.
            File file = new File(GameConstants.FOLDER, source.source_svg);
            if (file.exists()) {
                launchGame(source, pathSavedImage);
            } else {
                // The progress dialog opened here is dismissed in downloadFinish below just before
                // the drawer starts.
                ProgressDialogBuilder.Builder().showProgressDialog(getString(R.string.loading_data), this);
                String url = source.source_remote_url;
                String password = source.source_password;
                // Starts the drawer as soon as the task reports completion; progress updates are
                // ignored.
                DownloadZipFileTask downloaderZIP = new DownloadZipFileTask(new OnDownloadListener() {
                    @Override
                    public void downloadFinish(File file, DownloaderEnum callbackFile) {
                        ProgressDialogBuilder.Builder().dismissDialog();
                        launchGame(source, pathSavedImage);
                    }

                    @Override
                    public void downloadProgress(int value) {
                    }

                }, DownloaderEnum.SOURCE_ZIP);
                // Arguments go in the order remote URL, local archive path, password, the same
                // order MenuActivity uses for source archives.
                downloaderZIP.execute(url, GameConstants.FOLDER.getAbsolutePath() + "/source.zip", password);
            }
        } else {
            Toast.makeText(GalleryActivity.this, R.string.drawing_missing, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Hands the drawer the source, the current simpleMode, both folders and the saved image so it
     * can reopen that drawing; it is started for a result so that onActivityResult rescans the
     * folder.
     */
    public void launchGame(Sources.Source source, File pathSavedImage) {
        final Intent game = new Intent(GalleryActivity.this, DrawerActivity.class);
        game.putExtra("source", source);
        game.putExtra("simpleMode", GameSettings.simpleMode);
        game.putExtra("folder", folder);
        game.putExtra("folder_saved_images", folderSavedImages);
        game.putExtra("saved_image", pathSavedImage);
        GalleryActivity.this.startActivityForResult(game, PICK_OPEN_PICTURE_REQUEST);
    }

    @Override
    public void remove(int position) {
        File file = files.get(position);
        // The file is deleted on disk first, then the same index is dropped from the list, so
        // later items shift down by one position.
        file.delete();
        files.remove(position);
        galleryAdapter.notifyDataSetChanged();
    }

    @Override
    public void preview(int position) {
        File file = files.get(position);
        PopupManager.addUnique(PopupFactory.from(this).image(file));
    }

    @Override
    public void save(int position) {
        // onScanCompleted is not guaranteed to run on the main thread, so the success toast is
        // posted through a handler bound to the main looper.
        final Handler mainHandler = new Handler(getMainLooper());
        final File file = files.get(position);
        Toast.makeText(GalleryActivity.this, getString(R.string.gallery_saving), Toast.LENGTH_SHORT).show();
        // Copies into the public saved-images folder; a null result is treated as failure.
        final File copyFile = FilesOperations.copyFile(file, GameConstants.FOLDER_PUBLIC_SAVED_IMAGES);
        if (copyFile != null) {
            // The success toast waits until the media scanner has indexed the copy, not just until
            // the copy is written.
            MediaScannerConnection.scanFile(this, new String[]{copyFile.getAbsolutePath()}, null,
                    new MediaScannerConnection.MediaScannerConnectionClient() {
                        public void onMediaScannerConnected() {
                        }

                        public void onScanCompleted(String path, Uri uri) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(GalleryActivity.this, getString(R.string.gallery_save_success), Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    });

        } else {
            Toast.makeText(GalleryActivity.this, getString(R.string.gallery_save_failure), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void share(int position) {
        File file = files.get(position);
        PopupManager.addUnique(PopupFactory.from(this).create().share(file));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for this request code whatever resultCode is. Each listed file is compared by
        // absolute path with every known entry; the first unknown one goes to index 0 and the loop
        // stops, so at most one file is added per return. If the folder holds a, b, c and files
        // holds a, b, then c is inserted at the front.
        if (requestCode == PICK_OPEN_PICTURE_REQUEST) {
            File[] discoveryFiles = folderSavedImages.listFiles();
            for (File discoveryFile : discoveryFiles) {
                boolean isNew = true;
                for (File file : files) {
                    if (discoveryFile.getAbsolutePath().equals(file.getAbsolutePath())) {
                        isNew = false;
                    }
                }
                if (isNew) {
                    files.add(0, discoveryFile);
                    galleryAdapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
