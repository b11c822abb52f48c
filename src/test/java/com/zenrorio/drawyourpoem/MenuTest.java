/*
 * Robolectric tests of the menu activity, driven through helpers inherited from AppTest that start
 * the menu, click views and find views inside open popup windows. State is shared through the
 * static GameSettings fields and stored preferences, so every test not about the first start calls
 * notFirstTime before starting the menu. A restart is simulated by taking a controller through
 * pause, stop and destroy and then starting a fresh menu, which must read back what the first one
 * stored. The checks cover the first-start file copy and age popup, the simple-mode age rule,
 * stored layout, filter and settings choices, purchases, the quit popup and the rating prompt.
 */
package com.zenrorio.drawyourpoem;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.ToggleButton;

import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.ui.activities.MenuActivity;
import com.zenrorio.drawyourpoem.ui.menu.TwoWayView;
import com.zenrorio.drawyourpoem.util.AudioService;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MenuTest extends AppTest {

    /**
     * Clears the first-run flag and stores it before the menu starts, so the age popup that a
     * first start opens stays shut and does not cover the views a test clicks.
     */
    private void notFirstTime() {
        GameSettings.firstTime = false;
        storeSettings();
    }

    @Test
    public void firstStartCopiesBaseFilesAndAsksForTheAgeOnce() {
        // Without notFirstTime this start counts as the first one, which the copied files and the
        // open age popup below confirm.
        ActivityController<MenuActivity> controller = startMenu();
        MenuActivity menu = controller.get();
        for (String name : Arrays.asList("o_zatoulanem_oblacku.svg", "rep_image.png", "source_list.json", "dve_vrany.png", "dve_vrany.svg")) {
            assertTrue(name, new java.io.File(GameConstants.FOLDER, name).exists());
        }
        // Both copied drawings are listed by display names that differ from their file names, in
        // this order.
        assertEquals(Arrays.asList("The Lost Cloud", "Two Crows"), listedNames(menu));

        DatePicker picker = (DatePicker) inWindows(R.id.agePicker);
        assertNotNull("the age popup is open", picker);
        // A birth date four years back is under six, so closing the popup must switch simple mode
        // on and clear the first-run flag.
        Calendar fourYearsAgo = Calendar.getInstance();
        fourYearsAgo.add(Calendar.YEAR, -4);
        picker.updateDate(fourYearsAgo.get(Calendar.YEAR), fourYearsAgo.get(Calendar.MONTH), fourYearsAgo.get(Calendar.DAY_OF_MONTH));
        click(inWindows(R.id.closeDialogButton));
        assertTrue(GameSettings.simpleMode);
        assertFalse(GameSettings.firstTime);
        // The second start reads the stored flag, which is why the popup stays shut and simple
        // mode is kept.
        controller.pause().stop().destroy();

        startMenu();
        assertNull("a second start does not ask again", inWindows(R.id.agePicker));
        assertTrue(GameSettings.simpleMode);
    }

    @Test
    public void simpleModeOnlyBeforeTheSixthBirthday() {
        notFirstTime();
        MenuActivity menu = startMenu().get();
        Calendar sixToday = Calendar.getInstance();
        sixToday.add(Calendar.YEAR, -6);
        // Moves to midnight of the date exactly six years ago; setting hour, minute and second
        // leaves the milliseconds, so the next line clears them, otherwise the current
        // milliseconds would shift the boundary.
        sixToday.set(sixToday.get(Calendar.YEAR), sixToday.get(Calendar.MONTH), sixToday.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        sixToday.set(Calendar.MILLISECOND, 0);
        // One day later is the birth date of a child who turns six tomorrow and is still five
        // today, so simple mode stays on; with sixToday the child is six today and it goes off,
        // putting the boundary on the sixth birthday itself.
        Calendar sixTomorrow = (Calendar) sixToday.clone();
        sixTomorrow.add(Calendar.DAY_OF_MONTH, 1);

        menu.onAgeSelected(sixTomorrow);
        assertTrue(GameSettings.simpleMode);
        menu.onAgeSelected(sixToday);
        assertFalse(GameSettings.simpleMode);
    }

    @Test
    public void layoutChoiceOutlivesARestart() {
        notFirstTime();
        ActivityController<MenuActivity> controller = startMenu();
        RecyclerView list = controller.get().findViewById(R.id.listview);
        // The default layout is a grid with span count 3.
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        // One click swaps the grid for a horizontal list; after the restart the list is still
        // horizontal and shows the same two drawings, so the choice is stored rather than kept in
        // the activity.
        click(controller.get().findViewById(R.id.layoutChange));
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(LinearLayoutManager.HORIZONTAL, ((LinearLayoutManager) list.getLayoutManager()).getOrientation());
        controller.pause().stop().destroy();

        ActivityController<MenuActivity> again = startMenu();
        RecyclerView listAgain = again.get().findViewById(R.id.listview);
        assertFalse(listAgain.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(Arrays.asList("The Lost Cloud", "Two Crows"), listedNames(again.get()));

        // A view built in code, not inflated, must still give a grid of span count 3 when switched
        // to the vertical state.
        TwoWayView madeInCode = new TwoWayView(again.get());
        madeInCode.switchLayout(TwoWayView.ViewState.Vertical);
        assertEquals(3, ((GridLayoutManager) madeInCode.getLayoutManager()).getSpanCount());
    }

    @Test
    public void boughtFilterListsFreeAndBoughtDrawingsAndOutlivesARestart() {
        notFirstTime();
        ActivityController<MenuActivity> controller = startMenu();
        // With the bought filter only the free drawing remains, since nothing is bought; after the
        // restart the radio is still checked with the same one-item list, and the all filter
        // brings both back.
        click(controller.get().findViewById(R.id.filter_show_bought));
        assertEquals(Arrays.asList("The Lost Cloud"), listedNames(controller.get()));
        controller.pause().stop().destroy();

        ActivityController<MenuActivity> again = startMenu();
        assertTrue(((RadioButton) again.get().findViewById(R.id.filter_show_bought)).isChecked());
        assertEquals(Arrays.asList("The Lost Cloud"), listedNames(again.get()));
        click(again.get().findViewById(R.id.filter_show_all));
        assertEquals(Arrays.asList("The Lost Cloud", "Two Crows"), listedNames(again.get()));
    }

    @Test
    public void isPurchasedForFreeAndForBoughtDrawings() {
        notFirstTime();
        MenuActivity menu = startMenu().get();
        // Reads the copied source list straight from disk; entry 0 is free and entry 1 is paid, so
        // only the first counts as purchased until a purchase is recorded.
        Sources sources = com.zenrorio.drawyourpoem.data.FilesOperations.loadSources(new java.io.File(GameConstants.FOLDER, "source_list.json"));
        Sources.Source free = sources.get(0);
        Sources.Source paid = sources.get(1);
        assertTrue(menu.isPurchased(free));
        assertFalse(menu.isPurchased(paid));
        // A purchase is a true boolean under the source's purchase identifier in the activity's
        // own preferences; commit writes synchronously, so the next check sees it.
        menu.getPreferences(MenuActivity.MODE_PRIVATE).edit().putBoolean(paid.source_purchase_identifier, true).commit();
        assertTrue(menu.isPurchased(paid));
    }

    @Test
    public void gameModeButtonsSetAndStoreSimpleMode() {
        notFirstTime();
        MenuActivity menu = startMenu().get();
        click(menu.findViewById(R.id.mode_childBtn));
        assertTrue(GameSettings.simpleMode);
        // Clearing the in-memory flag before retrieve proves the true value came back from
        // storage, not from the field the click set.
        GameSettings.simpleMode = false;
        GameSettings.retrieve(app);
        assertTrue("stored", GameSettings.simpleMode);

        click(menu.findViewById(R.id.mode_olderBtn));
        GameSettings.retrieve(app);
        assertFalse(GameSettings.simpleMode);
    }

    @Test
    public void settingsChangeStoreAndTellTheMenu() {
        notFirstTime();
        MenuActivity menu = startMenu().get();
        // Drops the services started so far, so the next started service seen below is the one the
        // music toggle starts.
        shadowOf(app).clearStartedServices();
        click(menu.findViewById(R.id.menu_settings_button));

        ToggleButton music = (ToggleButton) inWindows(R.id.settings_playmusic);
        assertTrue(music.isChecked());
        // Turning music off clears playMusic and stops the AudioService; turning it back on starts
        // the service again.
        click(music);
        assertFalse(GameSettings.playMusic);
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(AudioService.class.getName(), stopped.getComponent().getClassName());
        click(music);
        assertEquals(AudioService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        click(inWindows(R.id.settings_readpoems));
        click(inWindows(R.id.settings_enableVersionCheckingOn3G));
        // The simple-mode switch inside the settings popup must also update the menu's own switch.
        click(inWindows(R.id.settings_simpleMode).findViewById(R.id.mode_childBtn));
        assertTrue("the menu's switch agrees", ((android.widget.CompoundButton) menu.findViewById(R.id.mode_isChild)).isChecked());

        // Each pair is a colour radio and the contour colour a click on it must set; red is
        // clicked again last so a known colour ends up stored.
        int[][] radios = {{R.id.settings_color_gray_radio, Color.GRAY}, {R.id.settings_color_red_radio, Color.RED},
                {R.id.settings_color_black_radio, Color.BLACK}};
        for (int[] radio : radios) {
            click(inWindows(radio[0]));
            assertEquals(radio[1], GameSettings.contourColor);
        }
        click(inWindows(R.id.settings_color_red_radio));

        // Sets each field opposite to what the clicks stored, so each assertion after retrieve
        // passes only if the value came from storage: reading poems was toggled off, 3G checking
        // on, simple mode on, colour red.
        GameSettings.readingPoems = true;
        GameSettings.enableVersionCheckingOn3G = false;
        GameSettings.simpleMode = false;
        GameSettings.contourColor = 0;
        GameSettings.retrieve(app);
        assertFalse(GameSettings.readingPoems);
        assertTrue(GameSettings.enableVersionCheckingOn3G);
        assertTrue(GameSettings.simpleMode);
        assertEquals(Color.RED, GameSettings.contourColor);
    }

    @Test
    public void backOpensTheQuitPopup() {
        notFirstTime();
        MenuActivity menu = startMenu().get();
        // Back opens the quit popup each time; cancel and the close button both dismiss it with
        // the activity still running, and only finish ends it.
        menu.onBackPressed();
        click(inWindows(R.id.cancel));
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        click(inWindows(R.id.closeDialogButton));
        assertFalse(menu.isFinishing());
        menu.onBackPressed();
        click(inWindows(R.id.finish));
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ratingPromptAfterEnoughLaunchesAndDays() {
        notFirstTime();
        // The rating prompt keeps its own preferences file, whose first-launch time is rewritten
        // below to fake the days passed.
        android.content.SharedPreferences rater = app.getSharedPreferences("apprater", 0);
        // Six launches on the same day show no dialog at all.
        for (int launch = 1; launch < 7; launch++) {
            startMenu().pause().stop().destroy();
            assertNull("launch " + launch, ShadowDialog.getLatestDialog());
        }
        // With the first launch dated four days back, the seventh launch brings up the prompt.
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4L * 24 * 60 * 60 * 1000).commit();
        startMenu().pause().stop().destroy();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        // The neutral button is remind-later: the next two launches show nothing although four
        // days have passed, and only with the first launch dated eleven days back does the
        // following launch ask again.
        prompt.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.idleFor(50);

        // Forgets the last dialog, so the null assertions that follow only see dialogs shown after
        // this point.
        ShadowDialog.reset();
        startMenu().pause().stop().destroy();
        startMenu().pause().stop().destroy();
        assertNull("later waits the remind-later launches", ShadowDialog.getLatestDialog());
        rater.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 11L * 24 * 60 * 60 * 1000).commit();
        MenuActivity menu = startMenu().get();
        prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("asks again after the remind-later days and launches", prompt);
        // The positive button opens the store page for this package through a market URI.
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idleFor(50);
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals("market://details?id=com.zenrorio.drawyourpoem", store.getDataString());

        ShadowDialog.reset();
        // Eight more launches after rating show nothing, so accepting the prompt switches it off
        // for good.
        for (int launch = 0; launch < 8; launch++) {
            startMenu().pause().stop().destroy();
        }
        assertNull("never again once rated", ShadowDialog.getLatestDialog());
    }
}
