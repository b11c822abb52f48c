/*
 * Exercises the app's content updates under Robolectric against a local ContentHost: the version
 * check, downloading the list, previews and single drawings, and how the download tasks fail.
 * Before each test, the stored settings say it is not the first start, a fresh host is serving and
 * the active network is Wi-Fi. After each test the host is stopped, and several tests stop it
 * early to get a failing host. Background work is awaited by idling the main looper until a
 * dialog, a callback answer or a listener result appears.
 */
package com.zenrorio.drawyourpoem;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenrorio.drawyourpoem.data.DownloaderEnum;
import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.data.downloaders.DownloadFileTask;
import com.zenrorio.drawyourpoem.data.downloaders.DownloadZipFileTask;
import com.zenrorio.drawyourpoem.data.downloaders.OnDownloadListener;
import com.zenrorio.drawyourpoem.data.version.CheckVersionTask;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.ui.activities.DrawerActivity;
import com.zenrorio.drawyourpoem.ui.activities.MenuActivity;
import com.zenrorio.drawyourpoem.util.ProgressDialogBuilder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContentTest extends AppTest {
    private ContentHost host;

    @Before
    public void serveHost() throws Exception {
        // The flag is changed before storeSettings so that the stored settings carry it.
        GameSettings.firstTime = false;
        storeSettings();
        host = new ContentHost();
        // Wi-Fi is needed because on mobile data the check answers false without a request unless
        // enableVersionCheckingOn3G is set.
        useNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** Robolectric's default network is mobile data. */
    private void useNetwork(int type) {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void stopHost() {
        host.close();
    }

    private AlertDialog latestAlert() {
        // The version check runs in the background, so the alert may appear only after several
        // looper turns.
        TestSupport.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private void clickDialogButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Gives the work posted by the click 50 ms of looper time to run.
        TestSupport.idleFor(50);
    }

    /**
     * Accepting the offer fills the list with the host's three drawings and brings the third
     * drawing's preview. It leaves neither the base drawing's svg nor the preview archive behind.
     * A second start after destroy shows that the list was stored, not just held in memory.
     */
    @Test
    public void newerVersionAtStartDownloadsTheHostsDrawings() {
        ActivityController<MenuActivity> controller = startMenu();
        MenuActivity menu = controller.get();
        AlertDialog update = latestAlert();
        assertTrue(update.isShowing());
        clickDialogButton(update, AlertDialog.BUTTON_POSITIVE);
        // The progress dialog hides once the downloads end, so the list is read only after that.
        TestSupport.idleUntil(() -> !ProgressDialogBuilder.Builder().isShown);
        assertEquals(Arrays.asList("The Lost Cloud", "Two Crows", "Three Circles"), listedNames(menu));
        assertTrue(new File(GameConstants.FOLDER, "tri_kruhy.png").exists());
        assertFalse("the base drawing's files were cleared", new File(GameConstants.FOLDER, "dve_vrany.svg").exists());
        assertFalse(new File(GameConstants.FOLDER, "preview_images.zip").exists());

        controller.pause().stop().destroy();
        assertEquals("still listed at the next start", Arrays.asList("The Lost Cloud", "Two Crows", "Three Circles"),
                listedNames(startMenu().get()));
    }

    /**
     * After the first offer is declined, a second start still asks the host, as the counter rising
     * past before shows. Yet no dialog appears within a further 500 ms.
     */
    @Test
    public void aVersionNotNewerIsNotOffered() {
        startMenu().get();
        clickDialogButton(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        // Forgets the first dialog, so a null latest dialog means the second start showed none.
        ShadowDialog.reset();
        int before = host.requests;
        startMenu().get();
        TestSupport.idleUntil(() -> host.requests > before);
        TestSupport.idleFor(500);
        assertNull(ShadowDialog.getLatestDialog());
    }

    private List<Object[]> check(boolean force) {
        final List<Object[]> answers = new ArrayList<>();
        // Each callback adds one row of (ok, list URL, previews URL); callers read only the first
        // row.
        CheckVersionTask.doCheck(app, (ok, sources, previews) -> answers.add(new Object[]{ok, sources, previews}), force);
        TestSupport.idleUntil(() -> !answers.isEmpty());
        return answers;
    }

    /**
     * The first check finds a newer version and returns the host's URLs. Repeating it unforced
     * answers false, and forcing answers true. With the host stopped, even a forced check answers
     * false.
     */
    @Test
    public void versionCheckAnswers() {
        Object[] answer = check(false).get(0);
        assertEquals(true, answer[0]);
        assertEquals("http://localhost:8765/source_list.json", answer[1]);
        assertEquals("http://localhost:8765/preview_images.zip", answer[2]);
        assertEquals("the same version again", false, check(false).get(0)[0]);
        assertEquals("forced", true, check(true).get(0)[0]);
        host.close();
        assertEquals("host down", false, check(true).get(0)[0]);
    }

    @Test
    public void mobileDataSkipsTheCheckUnlessAllowed() {
        useNetwork(ConnectivityManager.TYPE_MOBILE);
        // Even forced, the check answers false and the host counts no request, so it stops before
        // any network call.
        assertEquals(false, check(true).get(0)[0]);
        assertEquals(0, host.requests);
        GameSettings.enableVersionCheckingOn3G = true;
        assertEquals(true, check(true).get(0)[0]);
    }

    @Test
    public void aboutRedownloadsTheContent() {
        MenuActivity menu = startMenu().get();
        clickDialogButton(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        click(menu.findViewById(R.id.menu_about_button));
        click(inWindows(R.id.redownloadResources));
        TestSupport.idleUntil(() -> listedNames(menu).size() == 3);
        TestSupport.idleUntil(() -> !ProgressDialogBuilder.Builder().isShown);

        host.close();
        // Kept so that the second redownload's progress dialog can be told apart from the first.
        android.app.Dialog before = ShadowDialog.getLatestDialog();
        click(inWindows(R.id.redownloadResources));
        TestSupport.idleUntil(() -> !ProgressDialogBuilder.Builder().isShown);
        assertTrue("a new progress dialog", ShadowDialog.getLatestDialog() != before);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("host down: the list stays", 3, listedNames(menu).size());
    }

    @Test
    public void aDrawingNotYetDownloadedIsDownloadedAndOpened() throws Exception {
        MenuActivity menu = startMenu().get();
        clickDialogButton(latestAlert(), AlertDialog.BUTTON_NEGATIVE);
        File svg = new File(GameConstants.FOLDER, "o_zatoulanem_oblacku.svg");
        // Without its svg, the first drawing must be fetched before the click can open it.
        svg.delete();
        Sources sources = FilesOperations.loadSources(new File(GameConstants.FOLDER, "source_list.json"));
        menu.onItemClick(sources.get(0));
        TestSupport.idleUntil(() -> !ProgressDialogBuilder.Builder().isShown);
        assertTrue(svg.exists());
        assertFalse(new File(GameConstants.FOLDER, "source.zip").exists());
        // getNextStartedActivity takes the intent off the queue, so the later null check sees only
        // what the failed click started.
        Intent game = shadowOf(menu).getNextStartedActivity();
        assertEquals(DrawerActivity.class.getName(), game.getComponent().getClassName());

        Sources.Source missing = sources.get(1);
        new File(GameConstants.FOLDER, missing.source_svg).delete();
        // A path the host lacks, so this download gets a 404.
        missing.source_remote_url = "http://localhost:8765/missing.zip";
        menu.onItemClick(missing);
        TestSupport.idleUntil(() -> !ProgressDialogBuilder.Builder().isShown);
        // The toast names the local archive, source.zip, not the remote file.
        assertEquals(app.getString(R.string.download_failure_file, "source.zip"), ShadowToast.getTextOfLatestToast());
        assertNull("nothing opens", shadowOf(menu).getNextStartedActivity());

        sources.subList(0, 1);
        // writeObject throws NotSerializableException if Sources or anything it holds cannot be
        // serialized, which fails the test.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(sources);
    }

    @Test
    public void missingPreviewsAreDownloadedAtStart() {
        // The first start runs through to destroy; then one preview is deleted, and the next start
        // must fetch it again, non-empty.
        startMenu().pause().stop().destroy();
        File preview = new File(GameConstants.FOLDER, "dve_vrany.png");
        preview.delete();
        startMenu();
        TestSupport.idleUntil(() -> preview.exists());
        assertTrue(preview.length() > 0);
    }

    private File download(DownloadFileTask task, String... params) {
        // Runs the task with the strings as its parameters and waits for the listener. The field
        // is then cleared so that the next call waits for its own result. A failed download must
        // still report a File, one that does not exist, for the wait to end.
        task.execute(params);
        TestSupport.idleUntil(() -> listenerResult != null);
        File result = listenerResult;
        listenerResult = null;
        return result;
    }

    private File listenerResult;
    /**
     * Progress values from every download in the test, in the order they were reported.
     */
    private final List<Integer> progress = new ArrayList<>();
    private final OnDownloadListener listener = new OnDownloadListener() {
        @Override
        public void downloadFinish(File file, DownloaderEnum callbackFile) {
            listenerResult = file;
        }

        @Override
        public void downloadProgress(int value) {
            progress.add(value);
        }
    };

    /**
     * The zip task takes the URL, the target path and the archive's password. A good list download
     * ends at progress 100. A 404, a wrong password and a stopped host each report a file that
     * does not exist. A wrong password also leaves no unpacked svg.
     */
    @Test
    public void failedDownloadsLeaveNoFile() {
        String folder = GameConstants.FOLDER.getAbsolutePath();
        File list = download(new DownloadFileTask(listener, DownloaderEnum.SOURCE_LIST), "http://localhost:8765/source_list.json", folder + "/list.json");
        assertTrue(list.exists());
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        assertFalse("404", download(new DownloadFileTask(listener, DownloaderEnum.SOURCE_LIST), "http://localhost:8765/nothing.json", folder + "/nothing.json").exists());
        assertFalse("wrong password", download(new DownloadZipFileTask(listener, DownloaderEnum.SOURCE_ZIP), "http://localhost:8765/dve_vrany.zip", folder + "/source.zip", "wrong").exists());
        assertFalse(new File(folder, "dve_vrany.svg").exists());
        host.close();
        assertFalse("host down", download(new DownloadZipFileTask(listener, DownloaderEnum.SOURCE_ZIP), "http://localhost:8765/dve_vrany.zip", folder + "/source.zip", "crows-2291").exists());
    }
}
