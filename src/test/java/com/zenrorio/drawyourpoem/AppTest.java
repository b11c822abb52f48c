package com.zenrorio.drawyourpoem;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.ActivityStateMonitor;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.ui.activities.DrawerActivity;
import com.zenrorio.drawyourpoem.ui.activities.MenuActivity;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.ui.dialogs.PopupManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.util.List;

/**
 * Base of the tests that run the app: a clean working folder and default settings before each
 * test (the app keeps both in static fields), and helpers that start its screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TestSupport.SCREEN)
public abstract class AppTest {
    protected Application app;

    @Before
    public void cleanApp() {
        app = RuntimeEnvironment.getApplication();
        // Robolectric gives each test new storage, but the app keeps its folders in static fields
        // made in the first test: the storage stays where they are, as on a device.
        ShadowEnvironment.setExternalStorageDirectory(GameConstants.FOLDER.getParentFile().toPath());
        PopupManager.clearDialogs();
        deleteInside(GameConstants.FOLDER);
        GameConstants.FOLDER_SAVED_IMAGES.mkdirs();
        GameSettings.retrieve(app);
        ActivityStateMonitor.activityState = null;
    }

    @After
    public void closePopups() {
        PopupManager.clearDialogs();
    }

    static void deleteInside(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteInside(file);
                file.delete();
            }
        }
    }

    /** Stores the settings as they are now, as the app does when a screen stops. */
    protected void storeSettings() {
        GameSettings.update(app);
    }

    /** Starts the menu and waits until its list is loaded. */
    protected ActivityController<MenuActivity> startMenu() {
        ActivityController<MenuActivity> controller = Robolectric.buildActivity(MenuActivity.class).setup();
        final MenuActivity menu = controller.get();
        TestSupport.idleUntil(() -> menu.findViewById(R.id.menu_loadingbar).getVisibility() == View.GONE);
        TestSupport.idleFor(100);
        return controller;
    }

    /** The names that the menu's list shows. */
    protected static List<String> listedNames(Activity menu) {
        TestSupport.idleFor(100);
        return TestSupport.textsIn(menu.findViewById(R.id.listview), R.id.ImageAdapter_text);
    }

    /** The view with that id in the newest window (popup, dialog or screen) that holds one. */
    protected View inWindows(int id) {
        TestSupport.idleFor(50);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View found = views.get(i).findViewById(id);
            if (found != null && views.get(i).isAttachedToWindow()) {
                return found;
            }
        }
        return null;
    }

    /** Copies the base files as the menu does, and reads the source list. */
    protected Sources baseSources() {
        FilesOperations.copyBaseFileToPhone(GameConstants.FOLDER, app.getAssets());
        return FilesOperations.loadSources(new File(GameConstants.FOLDER, "source_list.json"));
    }

    /** Starts the drawing screen with the extras that the menu passes, and waits for its shapes. */
    protected ActivityController<DrawerActivity> startDrawer(Sources.Source source, Intent extras) {
        Intent game = new Intent(app, DrawerActivity.class);
        if (extras != null) {
            game.putExtras(extras);
        }
        game.putExtra("source", source);
        game.putExtra("folder", GameConstants.FOLDER);
        game.putExtra("folder_saved_images", GameConstants.FOLDER_SAVED_IMAGES);
        return startDrawer(game);
    }

    /** Starts the drawing screen with that intent, and waits for its shapes. */
    protected ActivityController<DrawerActivity> startDrawer(Intent game) {
        ActivityController<DrawerActivity> controller = Robolectric.buildActivity(DrawerActivity.class, game).setup();
        final DrawSurface canvas = controller.get().findViewById(R.id.canvas);
        TestSupport.idleUntil(() -> canvas.getCustomHandler() != null);
        TestSupport.idleFor(100);
        return controller;
    }

    /** A finger stroke through the points, in the view's coordinates. */
    protected static void stroke(View view, float... xy) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time + i, action, xy[i], xy[i + 1], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        TestSupport.idleFor(20);
    }

    protected void click(View view) {
        view.performClick();
        TestSupport.idleFor(50);
    }
}
