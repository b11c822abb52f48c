package com.zenrorio.drawyourpoem;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertTrue;

/**
 * The app's start: launches the activity that the manifest names as the launcher, through the
 * app's own Application, lets its loading finish, prints the drawings that the menu lists and
 * saves a picture of the screen as target/menu.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = TestSupport.SCREEN)
public class Start {

    @Test
    public void start() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity menu = Robolectric.buildActivity(launcher, launch).setup().get();
        final View list = menu.findViewById(R.id.listview);
        TestSupport.idleUntil(() -> menu.findViewById(R.id.menu_loadingbar).getVisibility() == View.GONE
                && TestSupport.textsIn(list, R.id.ImageAdapter_text).size() > 0);
        TestSupport.idleFor(1500);

        List<String> names = TestSupport.textsIn(list, R.id.ImageAdapter_text);
        System.out.println("The menu lists: " + names);
        File picture = new File("target/menu.png");
        TestSupport.savePicture(menu, picture);
        System.out.println("A picture of the screen: " + picture.getAbsolutePath());

        assertTrue(names.contains("The Lost Cloud"));
        assertTrue(names.contains("Two Crows"));
    }
}
