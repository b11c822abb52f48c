/*
 * Robolectric tests of the app's audio: the music service started and stopped as screens come and
 * go, the poem sections sent while drawing, the service switching between a section and looping
 * music, AudioDescriptor's offset and length arithmetic, and the frog's hints. Before each test,
 * media makes every shadow MediaPlayer report 7000 ms of media and records each created player.
 * Service starts and stops are read from the shadow application's queues, and each read removes
 * what it reads, so an assertion sees only what happened since the previous read.
 */
package com.zenrorio.drawyourpoem;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.ui.activities.DrawerActivity;
import com.zenrorio.drawyourpoem.ui.activities.MenuActivity;
import com.zenrorio.drawyourpoem.util.AudioService;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AudioTest extends AppTest {
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void media() {
        // MediaInfo(7000, 0) makes every data source 7000 ms long with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));
        // Players are recorded in creation order; the tests take either the newest or the first.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The superclass @Before runs first, so this overrides the defaults cleanApp loaded, and
        // storing it makes any later retrieve give false as well.
        GameSettings.firstTime = false;
        storeSettings();
    }

    private boolean stoppedTheService() {
        // This removes one entry from the stopped-services queue; a stop of another service also
        // removes an entry and answers false.
        Intent stopped = shadowOf(app).getNextStoppedService();
        return stopped != null && stopped.getComponent().getClassName().equals(AudioService.class.getName());
    }

    @Test
    public void backgroundMusicLoopsAndFollowsTheScreens() {
        ActivityController<MenuActivity> menu = startMenu();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AudioService.class.getName(), started.getComponent().getClassName());
        // The service is built from the intent the menu started and driven by hand, because
        // Robolectric only records started services.
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class, started).create().startCommand(0, 1);
        ShadowMediaPlayer music = shadowOf(players.get(players.size() - 1));
        assertEquals(R.raw.background_music, music.getSourceResId());
        assertTrue(music.isReallyPlaying());
        assertTrue(music.getState() == ShadowMediaPlayer.State.STARTED);
        // 7500 ms runs past the 7000 ms track length, so still playing here means the player
        // loops.
        TestSupport.idleFor(7500);
        assertTrue("the music loops past the track's length", music.isReallyPlaying());
        service.destroy();

        Sources sources = FilesOperations.loadSources(new File(GameConstants.FOLDER, "source_list.json"));
        // As the next assertion expects, choosing an item makes the following pause count as
        // moving to another screen, so no stop is queued.
        menu.get().onItemClick(sources.get(0));
        menu.pause().stop();
        assertFalse("moving to another screen keeps the music", stoppedTheService());
        // BaseActivity.onResume resets the state to null, so the next pause counts as going to the
        // background.
        menu.start().resume();
        menu.pause().stop();
        assertTrue("sent to the background, it stops", stoppedTheService());
        menu.start().resume();
        // The back press leads to a window holding R.id.finish; after it is clicked, a pause alone
        // must stop the service.
        menu.get().onBackPressed();
        click(inWindows(R.id.finish));
        menu.pause();
        assertTrue("quitting stops it", stoppedTheService());
    }

    /** The drawing from the content host that has readout audio, as downloading it leaves it. */
    private Sources.Source circles() throws Exception {
        // Copies the host stub's source list over the base one and extracts the drawing's zip,
        // with its password, into the working folder, as DownloadZipFileTask extracts into the
        // zip's folder. Entry 2 of the list is then the drawing that has audio.
        File host = new File("stubs/content-host");
        Files.copy(new File(host, "source_list.json").toPath(), new File(GameConstants.FOLDER, "source_list.json").toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        new ZipFile(new File(host, "tri_kruhy.zip"), "circles-5830".toCharArray()).extractAll(GameConstants.FOLDER.getAbsolutePath());
        return FilesOperations.loadSources(new File(GameConstants.FOLDER, "source_list.json")).get(2);
    }

    /**
     * The offset and length of each section sent to the service since the last call; null for the background
     * music. Robolectric keeps the descriptor in the intent unparcelled, so read them right after they are sent.
     */
    private List<String> sectionsSent() {
        List<String> sections = new ArrayList<>();
        Intent intent;
        // Drains every queued start; intents without the TAG extra, such as the plain music starts
        // from startOrStopPlayBy, are skipped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.hasExtra(AudioService.TAG)) {
                AudioService.AudioDescriptor descriptor = (AudioService.AudioDescriptor) intent.getSerializableExtra(AudioService.TAG);
                sections.add(descriptor == null ? null : descriptor.offset + "+" + descriptor.length);
            }
        }
        return sections;
    }

    @Test
    public void poemLinesAreReadOut() throws Exception {
        Sources.Source circles = circles();
        ActivityController<DrawerActivity> controller = startDrawer(circles, null);
        DrawerActivity drawer = controller.get();
        // The intents hold the same descriptor, which the first line has moved on by now.
        assertEquals("the intro, then the first line", 2, sectionsSent().size());
        // The resume also queues a plain music start from BaseActivity, which sectionsSent skips.
        controller.pause().resume();
        assertEquals("entering the drawing plays its intro", Arrays.asList("0+1000"), sectionsSent());

        click(drawer.findViewById(R.id.nextButton));
        // The figures here match the marks used in audioDescriptorSections (1000, 3000, 5000): the
        // shown line runs from 3000 to 5000.
        assertEquals(Arrays.asList("3000+2000"), sectionsSent());
        assertTrue(TestSupport.textsIn(drawer.findViewById(R.id.froggy_helper), R.id.frog_item_text).contains("a yellow circle,"));
        click(drawer.findViewById(R.id.frog_play));
        assertEquals("play replays the line shown", Arrays.asList("3000+2000"), sectionsSent());
        click(drawer.findViewById(R.id.frog_play_all));
        // From the first line's start at 1000 to the shown line's end at 5000 gives 1000+4000, as
        // setOffset(0, 2) does.
        assertEquals("play all, from the start up to it", Arrays.asList("1000+4000"), sectionsSent());

        // The queue is still drained while frozen, so the empty list shows that neither advancing
        // nor a new rhyme message sent a section.
        drawer.setFreeze(true);
        click(drawer.findViewById(R.id.nextButton));
        drawer.changeRhymeMessage("a blue circle.");
        assertEquals("nothing is read while frozen", new ArrayList<String>(), sectionsSent());
        drawer.setFreeze(false);

        // Destroying the drawer sends an intent whose descriptor is null, which startPlay turns
        // into the background music.
        controller.pause().stop().destroy();
        assertEquals("leaving goes back to the background music", Arrays.asList((String) null), sectionsSent());
    }

    @Test
    public void theServicePlaysASectionThenTheBackgroundMusicAgain() throws Exception {
        Sources.Source circles = circles();
        // Started without extras, the service plays the background music, so the first player
        // created holds the raw resource.
        ServiceController<AudioService> service = Robolectric.buildService(AudioService.class).create().startCommand(0, 1);
        MediaPlayer media = players.get(0);
        ShadowMediaPlayer player = shadowOf(media);
        assertEquals(R.raw.background_music, player.getSourceResId());

        AudioService.AudioDescriptor line = AudioService.AudioDescriptor.parse(app, circles);
        // Offset 1 selects the mark at 3000 ms; the seek is checked below as a position within 50
        // ms of it.
        line.setOffset(1);
        Intent play = new Intent(app, AudioService.class);
        play.putExtra(AudioService.TAG, line);
        // Each startCommand gets a rising start id, as the system would pass.
        service.withIntent(play).startCommand(0, 2);
        DataSource poem = DataSource.toDataSource(new File(GameConstants.FOLDER, "tri_kruhy.wav").getAbsolutePath());
        assertEquals(poem, player.getDataSource());
        assertTrue(player.isReallyPlaying());
        // A section plays once; looping stays off until the service goes back to the music.
        assertFalse(media.isLooping());
        assertEquals(3000, player.getCurrentPositionRaw(), 50);

        // 2100 ms covers the 2000 ms section plus a margin, after which the same player is back on
        // the looping music.
        TestSupport.idleFor(2100);
        assertNotEquals("back to the music", poem, player.getDataSource());
        assertTrue(media.isLooping());
        assertTrue(player.isReallyPlaying());

        // With TAG_BG false the section ends in silence; a plain start intent then brings the
        // music back.
        play.putExtra(AudioService.TAG_BG, false);
        service.withIntent(play).startCommand(0, 3);
        TestSupport.idleFor(2100);
        assertFalse("with the music off, the section ends in silence", player.isReallyPlaying());
        service.withIntent(new Intent(app, AudioService.class)).startCommand(0, 4);
        assertNotEquals("the music is on again, not the poem", poem, player.getDataSource());
        assertTrue(player.isReallyPlaying());

        // A section is left playing while the service is destroyed. EMULATE makes the shadow react
        // to invalid-state calls as a real player would, so the idle then runs any pending
        // section-end work against the released player.
        service.withIntent(play).startCommand(0, 5);
        player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        service.destroy();
        TestSupport.idleFor(2100);
    }

    @Test
    public void audioDescriptorSections() {
        AudioService.AudioDescriptor descriptor = new AudioService.AudioDescriptor(new File("poem.wav"), Arrays.asList(1000, 3000, 5000));
        descriptor.setOffset(AudioService.AudioDescriptor.INTRO);
        assertEquals("intro", Integer.valueOf(0), descriptor.offset);
        assertEquals(Integer.valueOf(1000), descriptor.length);
        descriptor.setOffset(1);
        assertEquals("a middle line", Integer.valueOf(3000), descriptor.offset);
        assertEquals(Integer.valueOf(2000), descriptor.length);
        descriptor.setOffset(2);
        assertEquals("the last line runs to the end", Integer.valueOf(5000), descriptor.offset);
        assertNull(descriptor.length);
        descriptor.setOffset(0, 2);
        assertEquals(Integer.valueOf(1000), descriptor.offset);
        assertEquals(Integer.valueOf(4000), descriptor.length);
    }

    @Test
    public void theFrogGivesHintsNeverTheSameTwice() throws Exception {
        DrawerActivity drawer = startDrawer(baseSources().get(0), null).get();
        TextView helper = drawer.findViewById(R.id.frog_helper_text);
        Set<String> tips = new HashSet<>(Arrays.asList(app.getResources().getStringArray(R.array.tips)));
        String last = null;
        Set<String> shown = new HashSet<>();
        // Each of the 30 taps must show a known tip that differs from the previous one; on the
        // first tap the previous is null.
        for (int tap = 0; tap < 30; tap++) {
            click(drawer.findViewById(R.id.frog_image));
            String hint = helper.getText().toString();
            assertTrue(hint, tips.contains(hint));
            assertNotEquals(last, hint);
            shown.add(hint);
            last = hint;
        }
        assertTrue(shown.size() > 1);
        // Tapping the text empties it and makes it fully transparent within the click's 50 ms
        // idle.
        click(helper);
        assertEquals("", helper.getText().toString());
        assertEquals(0f, helper.getAlpha(), 0);
    }
}
