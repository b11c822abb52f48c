/*
 * Main menu screen: it restores game settings, makes sure the base data and the source list exist
 * under FOLDER, downloads preview images or newer content when needed, and lists the sources in a
 * TwoWayView through ImageAdapter. Download tasks report back to downloadFinish, which branches on
 * DownloaderEnum: a new source list reloads sources, preview images refresh the adapter and close
 * the progress dialog, and a source archive launches the drawer for chosenSource. The adapter is
 * built or refreshed from onInventoryLoaded, from download results and from filter changes.
 * viewState and filterState are read from GameSettings in initConfiguration and written back in
 * onStop.
 */
package com.zenrorio.drawyourpoem.ui.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.data.DownloaderEnum;
import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.data.downloaders.DownloadFileTask;
import com.zenrorio.drawyourpoem.data.downloaders.DownloadZipFileTask;
import com.zenrorio.drawyourpoem.data.downloaders.OnDownloadListener;
import com.zenrorio.drawyourpoem.data.version.CheckVersionTask;
import com.zenrorio.drawyourpoem.data.version.OnVersionListener;
import com.zenrorio.drawyourpoem.model.ActivityState;
import com.zenrorio.drawyourpoem.model.ActivityStateMonitor;
import com.zenrorio.drawyourpoem.model.ApplicationModel;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.ui.dialogs.AboutPopup;
import com.zenrorio.drawyourpoem.ui.dialogs.AgePopup;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupFactory;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;
import com.zenrorio.drawyourpoem.ui.dialogs.SettingsPopup.OnSettingChange;
import com.zenrorio.drawyourpoem.ui.menu.FilterImageView;
import com.zenrorio.drawyourpoem.ui.menu.FilterImageView.FilterState;
import com.zenrorio.drawyourpoem.ui.menu.FilterImageView.OnFilterChangeListener;
import com.zenrorio.drawyourpoem.ui.menu.GameModeView;
import com.zenrorio.drawyourpoem.ui.menu.ImageAdapter;
import com.zenrorio.drawyourpoem.ui.menu.ImageAdapter.ItemListInterface;
import com.zenrorio.drawyourpoem.ui.menu.TwoWayView;
import com.zenrorio.drawyourpoem.ui.menu.TwoWayView.ViewState;
import com.zenrorio.drawyourpoem.ui.menu.listeners.OnAgeSwitchCheckListener;
import com.zenrorio.drawyourpoem.ui.menu.listeners.OnTutorialClickListener;
import com.zenrorio.drawyourpoem.ui.menu.listeners.OpenAboutClickListener;
import com.zenrorio.drawyourpoem.ui.menu.listeners.OpenGalleryClickListener;
import com.zenrorio.drawyourpoem.ui.menu.listeners.OpenSettingsClickListener;
import com.zenrorio.drawyourpoem.util.ProgressDialogBuilder;
import com.zenrorio.drawyourpoem.util.billing.Billing.BillingActivity;
import com.zenrorio.drawyourpoem.util.darkenbutton.ImageButton;

import java.io.File;
import java.util.Calendar;

import org.codechimp.apprater.AppRater;

import static com.zenrorio.drawyourpoem.model.GameConstants.FOLDER;
import static com.zenrorio.drawyourpoem.model.GameConstants.FOLDER_SAVED_IMAGES;

public class MenuActivity extends BillingActivity
        implements OnDownloadListener, OnVersionListener,
        AgePopup.OnAgeSelected, OnSettingChange,
        AboutPopup.OnDataReload, ItemListInterface,
        OnFilterChangeListener {

    private TwoWayView listView;
    private ImageButton tutorialButton;
    private ImageButton galleryButton;
    private ImageButton aboutButton;
    private ImageButton settingsButton;
    private ImageButton changeLayout;
    private ProgressBar loadingCircle;
    private GameModeView modeSwitch;
    private FilterImageView filterView;
    private ImageAdapter imageAdapter;

    /**
     * Starts as Vertical but is replaced in initConfiguration by the saved scroll mode.
     */
    private ViewState viewState = ViewState.Vertical;
    private FilterState filterState = FilterState.ALL;

    private Sources sources;

    /**
     * Set by onItemClick before a source archive download, so that the SOURCE_ZIP branch of
     * downloadFinish knows which source to launch.
     */
    private Sources.Source chosenSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_menu);
        init();
    }

    @Override
    protected void onStop() {
        // Stores the enum names, which initConfiguration later compares ignoring case.
        GameSettings.scrollMode = viewState.name();
        GameSettings.filterMode = filterState.name();
        GameSettings.update(this);
        // Drops the cancel listener that loadContent may have put on the shared progress dialog
        // builder, so it no longer refers to this activity.
        ProgressDialogBuilder.Builder().setOnCancelled(null);
        super.onStop();
    }

    /**
     * configureLayout must come after initResources because it reads sources, and
     * initConfiguration must come first because it sets viewState and filterState.
     */
    private void init() {
        initConfiguration();
        initAppRater();
        initResources();
        configureLayout();
        initIAP();
    }

    private void initConfiguration() {
        GameSettings.retrieve(this);
        // Any saved value other than Vertical, ignoring case, becomes Horizontal; likewise any
        // filter value other than ALL becomes BOUGHT.
        if (GameSettings.scrollMode.equalsIgnoreCase(ViewState.Vertical.name()))
            viewState = ViewState.Vertical;
        else
            viewState = ViewState.Horizontal;
        if (GameSettings.filterMode.equalsIgnoreCase(FilterState.ALL.name()))
            filterState = FilterState.ALL;
        else
            filterState = FilterState.BOUGHT;
        if (GameSettings.firstTime) {
            // Posting to the root layout's queue shows the age popup after onCreate has finished,
            // not while the layout is still being built.
            findViewById(R.id.menu_layout).post(new Runnable() {
                @Override
                public void run() {
                    PopupManager.addPopup(PopupFactory.from(MenuActivity.this).create().age()).showDialog();
                }
            });
        }
    }

    private void initResources() {
        // Restores the base files from the app's assets when verifyBaseFile reports them missing,
        // before the source list is read from the same folder.
        if (!FilesOperations.verifyBaseFile(FOLDER)) {
            FilesOperations.copyBaseFileToPhone(FOLDER, getAssets());
        }
        sources = FilesOperations.loadSources(new File(FOLDER, "source_list.json"));
        if (!FilesOperations.verifySourcesPreviewImage(sources.getAll(), FOLDER)) {
            // The progress dialog shown here is closed by the PREVIEW_IMAGES branch of
            // downloadFinish, or by its failure branch.
            ProgressDialogBuilder.Builder().showProgressDialog(getString(R.string.downloading_preview_images_), this);
            String urlPreviewImages = getResources().getString(R.string.url_preview_image);
            DownloadZipFileTask downloaderZIP =
                    new DownloadZipFileTask(this, DownloaderEnum.PREVIEW_IMAGES);
            downloaderZIP.execute(urlPreviewImages, FOLDER.getAbsolutePath() + "/preview_images.zip", "preview_images");
        }
        // The third argument is true when the loaded list holds zero or one source.
        CheckVersionTask.doCheck(this, this, (sources.size() <= 1));

    }

    public void initAppRater() {
        AppRater.app_launched(this);
        AppRater.setNumDaysForRemindLater(10);
        AppRater.setNumLaunchesForRemindLater(3);
        AppRater.setVersionCodeCheckEnabled(true);
        AppRater.setVersionNameCheckEnabled(true);
    }

    private void configureLayout() {
        listView = (TwoWayView) findViewById(R.id.listview);
        galleryButton = (ImageButton) findViewById(R.id.menu_gallery_button);
        settingsButton = (ImageButton) findViewById(R.id.menu_settings_button);
        aboutButton = (ImageButton) findViewById(R.id.menu_about_button);
        changeLayout = (ImageButton) findViewById(R.id.layoutChange);
        tutorialButton = (ImageButton) findViewById(R.id.tutorialButton);
        filterView = (FilterImageView) findViewById(R.id.menu_filter);
        loadingCircle = (ProgressBar) findViewById(R.id.menu_loadingbar);
        modeSwitch = (GameModeView) findViewById(R.id.menu_gamemode);
        // The tutorial button gets a listener only when the list is not empty, and it always opens
        // the first source.
        if (sources.size() > 0)
            tutorialButton.setOnClickListener(new OnTutorialClickListener(this, sources.get(0), FOLDER, FOLDER_SAVED_IMAGES));
        aboutButton.setOnClickListener(new OpenAboutClickListener(MenuActivity.this, MenuActivity.this));
        modeSwitch.setOnModeChangeListener(new OnAgeSwitchCheckListener(this));
        settingsButton.setOnClickListener(new OpenSettingsClickListener(MenuActivity.this, MenuActivity.this));
        galleryButton.setOnClickListener(new OpenGalleryClickListener(sources, MenuActivity.this));
        changeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewState = viewState.equals(ViewState.Horizontal) ? ViewState.Vertical : ViewState.Horizontal;
                showViewType(viewState);
            }
        });
        filterView.setOnChangeListener(this);
        // Returning true consumes every touch on the top and bottom panels, so it is not passed on
        // to views behind them.
        findViewById(R.id.top_panel_menu).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        findViewById(R.id.bottom_panel_menu).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Unlike the gallery's launch, this passes no saved_image or simpleMode extra and expects no
     * result.
     */
    public void launchGame(Sources.Source source) {
        Intent game = new Intent(MenuActivity.this, DrawerActivity.class);
        game.putExtra("source", source);
        game.putExtra("folder", FOLDER);
        game.putExtra("folder_saved_images", FOLDER_SAVED_IMAGES);
        MenuActivity.this.startActivity(game);
    }

    // ITEM LIST INTERFACE
    @Override
    public void onItemClick(Sources.Source source) {
        // Marks the monitor before either path, since the drawer may start right away or only
        // after the download finishes.
        ActivityStateMonitor.activityState = ActivityState.EnteringNew;
        File file = new File(FOLDER, source.source_svg);
        if (file.exists()) {
            launchGame(source);
        } else {
            // Remembered so that downloadFinish can launch this source once the archive has
            // arrived.
            chosenSource = source;
            ProgressDialogBuilder.Builder().showProgressDialog(getString(R.string.loading_data), this);
            String url = chosenSource.source_remote_url;
            String password = chosenSource.source_password;
            DownloadZipFileTask downloaderZIP =
                    new DownloadZipFileTask(this, DownloaderEnum.SOURCE_ZIP);
            downloaderZIP.execute(url, FOLDER.getAbsolutePath() + "/source.zip", password);
        }
    }

    @Override
    public void onItemBuyClick(Sources.Source source) {
        PopupManager.addUnique(PopupFactory.from(this).purchase(source));
    }

    @Override
    public boolean isPurchased(Sources.Source source) {
        // parseInt throws NumberFormatException when source_paid is not numeric. A paid value of
        // "0" counts as free; otherwise the purchase identifier must be set to true in this
        // activity's private preferences. With paid "1" and no stored flag the result is false.
        boolean isFree = Integer.parseInt(source.source_paid) == 0;
        boolean isPurchased = getPreferences(Context.MODE_PRIVATE).getBoolean(source.source_purchase_identifier, false);
        return isFree || isPurchased;
    }

    @Override
    public void loadContent(String urlSource, String urlPreview) {
        // Clears FOLDER first, then starts the source list and preview archive downloads; both
        // report to downloadFinish, and the dialog closes only on the preview result or on a
        // failure.
        FilesOperations.deleteFilesInDir(FOLDER);
        DownloadFileTask downloader = new DownloadFileTask(this, DownloaderEnum.SOURCE_LIST);
        DownloadZipFileTask downloaderZIP = new DownloadZipFileTask(this, DownloaderEnum.PREVIEW_IMAGES);
        ProgressDialogBuilder.Builder().showProgressDialog(getString(R.string.loading_data), this);
        downloader.execute(urlSource, FOLDER.getAbsolutePath() + "/source_list.json");
        downloaderZIP.execute(urlPreview, FOLDER.getAbsolutePath() + "/preview_images.zip", "preview_images");
        // If the user cancels the dialog after the folder was cleared, the bundled base files are
        // copied back when they are missing.
        ProgressDialogBuilder.Builder().setOnCancelled(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (!FilesOperations.verifyBaseFile(FOLDER)) {
                    FilesOperations.copyBaseFileToPhone(FOLDER, MenuActivity.this.getAssets());
                }
            }
        });
    }

    @Override
    public void downloadFinish(File file, DownloaderEnum callbackFile) {
        // A missing file counts as a failed download: the user gets a toast with its name and the
        // dialog is closed.
        if (file.exists()) {
            switch (callbackFile) {
                case SOURCE_LIST:
                    // Reloads from FOLDER under the downloaded file's name, so the list task must
                    // have saved into FOLDER; the dialog stays open for the preview archive.
                    sources = FilesOperations.loadSources(new File(FOLDER, file.getName()));
                    configureAdapter();
                    break;
                case PREVIEW_IMAGES:
                    configureAdapter();
                    // The preview archive is deleted once it has been handled, and closing the
                    // dialog ends the loading flow.
                    file.delete();
                    ProgressDialogBuilder.Builder().dismissDialog();
                    break;
                case SOURCE_ZIP:
                    file.delete();
                    ProgressDialogBuilder.Builder().dismissDialog();
                    // Relies on chosenSource set by onItemClick before this download began.
                    launchGame(chosenSource);
                    break;
            }
        } else {
            Toast.makeText(this, getString(R.string.download_failure_file, file.getName()), Toast.LENGTH_SHORT).show();
            ProgressDialogBuilder.Builder().dismissDialog();
        }
    }

    @Override
    public void downloadProgress(int value) {
    }

    @Override
    public void upgradeVersion(boolean didSucceded, final String urlSource, final String urlPreviewImages) {
        // Prompts only when the check succeeded; the dialog cannot be dismissed by tapping
        // outside, the positive button reloads all content from the given URLs, and the negative
        // button just closes it.
        if (didSucceded) {
            AlertDialog.Builder aBuilder = new AlertDialog.Builder(MenuActivity.this);
            aBuilder.setTitle(R.string.download_dialog_title);
            aBuilder.setMessage(R.string.download_dialog_message);
            aBuilder.setCancelable(false);
            aBuilder.setPositiveButton(R.string.download_dialog_possitive_button,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadContent(urlSource, urlPreviewImages);
                        }
                    });
            aBuilder.setNegativeButton(R.string.download_dialog_negative_button, null);
            aBuilder.show();
        }
    }

    private void showViewType(ViewState viewType) {
        // The layout button shows as selected while the list scrolls horizontally.
        changeLayout.setSelected(viewType == ViewState.Horizontal);
        listView.switchLayout(viewType);
    }

    private void showFilterType(FilterState filterType) {
        if (filterView != null)
            filterView.setBySettings(filterType);
    }

    private void configureAdapter() {
        // With an empty list nothing changes. ALL reuses the sources object itself, while BOUGHT
        // builds a new Sources holding only items for which isPurchased is true, free ones
        // included; for three sources paid "0", "1", "1" with only the second bought, BOUGHT shows
        // the first two.
        if (sources.size() > 0) {
            Sources usedSource = new Sources();

            if (filterState == FilterState.ALL)
                usedSource = sources;
            else {
                for (Sources.Source source : sources.getAll()) {
                    if (isPurchased(source))
                        usedSource.add(source);
                }
            }

            // The adapter is created once; later calls swap its sources and notify it rather than
            // replacing it.
            if (imageAdapter == null) {
                imageAdapter = new ImageAdapter(usedSource, listView, viewState, this, this);
                listView.setAdapter(imageAdapter);
            } else {
                imageAdapter.setSources(usedSource);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onInventoryLoaded(boolean success) {
        // Ignores the success flag: the loader is hidden and the list is set up whether or not the
        // inventory query succeeded.
        if (loadingCircle != null)
            loadingCircle.setVisibility(View.GONE);
        onSettingChange();
        configureAdapter();
        showViewType(viewState);
        showFilterType(filterState);
    }

    @Override
    public void onAgeSelected(Calendar then) {
        Calendar now = Calendar.getInstance();
        // now is moved to the start of the current day. Adding six years to the birth date and
        // comparing it with now gives simpleMode true for children under six: a birth date five
        // years back moves one year ahead of now, so compareTo returns 1, while one seven years
        // back gives false. The passed Calendar itself is changed.
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        then.add(Calendar.YEAR, 6);
        GameSettings.simpleMode = then.compareTo(now) == 1;
        // Cleared so that, once onStop saves the settings, initConfiguration no longer shows the
        // age popup.
        GameSettings.firstTime = false;
        onSettingChange();
    }

    @Override
    public void onSettingChange() {
        // Brings the mode switch and the music in line with the current GameSettings values.
        modeSwitch.setChecked(GameSettings.simpleMode);
        ApplicationModel.startOrStopPlayBy(GameSettings.playMusic);
    }

    @Override
    public void onFilterChange(FilterState filterState) {
        // Stored so that onStop saves it, then the list is refiltered right away.
        this.filterState = filterState;
        configureAdapter();
    }

    @Override
    public void onBackPressed() {
        // Instead of finishing directly, marks the activity as leaving and shows the finish popup.
        ActivityStateMonitor.activityState = ActivityState.Leaving;
        PopupManager.addUnique(
                PopupFactory.from(this).create().finish());
    }

    @Override
    public void resetIAP() {
        IAP.consumeIAP();
    }

    @Override
    public void onPurchase() {
        // Reruns the full refresh after a purchase so that newly bought sources appear under the
        // BOUGHT filter.
        onInventoryLoaded(true);
    }
}
