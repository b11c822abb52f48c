/*
 * Robolectric tests of sharing, built on the AppTest helpers: a stroke painted in the drawing
 * activity is saved once and handed to each share button as a PNG behind the app's content
 * provider, and the about popup's support button starts an email. Each shared stream is read back
 * through the content resolver to prove it resolves to a real image.
 */
package com.zenrorio.drawyourpoem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;

import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.ui.activities.DrawerActivity;
import com.zenrorio.drawyourpoem.ui.activities.MenuActivity;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {

    /**
     * Checks for a content URI under the app's image authority, then decodes the image through the
     * content resolver; try-with-resources closes the stream.
     */
    private Bitmap readBack(Uri uri) throws Exception {
        assertEquals("content", uri.getScheme());
        assertEquals("com.zenrorio.drawyourpoem.images", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void theDrawingIsSavedAndSharedByEachNetwork() throws Exception {
        DrawerActivity drawer = startDrawer(baseSources().get(0), null).get();
        DrawSurface canvas = drawer.findViewById(R.id.canvas);
        RectF sun = drawer.getShapes().get(0).getContour();
        // A 12 px horizontal stroke through the centre of the first shape, so the centre pixel of
        // the shared image must be painted.
        stroke(canvas, sun.centerX() - 6, sun.centerY(), sun.centerX() + 6, sun.centerY());
        // The share button saves the picture once; each button below reuses that file, as the
        // final count shows.
        click(drawer.findViewById(R.id.shareButton));
        assertEquals(1, GameConstants.FOLDER_SAVED_IMAGES.list().length);
        ShadowActivity shadow = shadowOf(drawer);

        click(inWindows(R.id.shareviamailbutton));
        // The mail button wraps its ACTION_SEND PNG intent in a chooser, so the inner intent is
        // read from EXTRA_INTENT.
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("image/png", email.getType());
        Bitmap shared = readBack((Uri) email.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("the painted stroke", Color.BLACK, shared.getPixel((int) sun.centerX(), (int) sun.centerY()));

        click(inWindows(R.id.shareonfacebookbutton));
        Intent facebook = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, facebook.getAction());
        assertNotNull(readBack((Uri) facebook.getParcelableExtra(Intent.EXTRA_STREAM)));

        click(inWindows(R.id.shareontwitterbutton));
        Intent tweet = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, tweet.getAction());
        assertEquals(app.getString(R.string.share_desc), tweet.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(readBack((Uri) tweet.getParcelableExtra(Intent.EXTRA_STREAM)));

        click(inWindows(R.id.shareongoogleplusbutton));
        // This button is started for a result with request code 120, so it appears in the
        // for-result queue, not the plain one.
        ShadowActivity.IntentForResult plus = shadow.getNextStartedActivityForResult();
        assertEquals(120, plus.requestCode);
        assertEquals(app.getString(R.string.share_desc), plus.intent.getStringExtra(Intent.EXTRA_TEXT));
        assertNotNull(readBack((Uri) plus.intent.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertEquals("sharing saves once", 1, GameConstants.FOLDER_SAVED_IMAGES.list().length);
    }

    @Test
    public void contactSupportStartsAnEmail() {
        // Stored before the menu starts, so no first-run popup covers the about button.
        GameSettings.firstTime = false;
        storeSettings();
        MenuActivity menu = startMenu().get();
        click(menu.findViewById(R.id.menu_about_button));
        click(inWindows(R.id.contactSupport));
        Intent email = shadowOf(menu).getNextStartedActivity();
        // A SENDTO with a mailto URI addresses the support mailbox, with subject and body taken
        // from string resources.
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("support@vendor.example", email.getData().getSchemeSpecificPart());
        assertEquals(app.getString(R.string.support_email_title), email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.support_email_content), email.getStringExtra(Intent.EXTRA_TEXT));
    }
}
