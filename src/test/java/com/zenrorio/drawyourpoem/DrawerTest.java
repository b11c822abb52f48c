/*
 * Exercises the drawing screen under Robolectric with the base drawings. It covers walking the
 * steps and which shapes a stroke may paint at each one, the width, alpha and colour popups, the
 * eraser, dropper, undo and trash, simple mode, saving and leaving, the preview and the tutorial.
 * Tests find shapes by their contour centres and paint with short horizontal strokes. They then
 * read single pixels from the surface's bitmap, where a stroke outside the shapes open at that
 * step leaves white. The handler's end shape reads as one past the step's last shape: 2, then 4
 * for the four-shape cloud.
 */
package com.zenrorio.drawyourpoem;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.activities.DrawerActivity;
import com.zenrorio.drawyourpoem.ui.activities.MenuActivity;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.ui.drawing.PreviewSurface;
import com.zenrorio.drawyourpoem.ui.drawing.colorpicker.ActualColor;
import com.zenrorio.drawyourpoem.ui.drawing.handlers.ToolDrawHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DrawerTest extends AppTest {

    /**
     * The middle of the contour's bounding box, which is not certain to lie on the shape itself.
     */
    private static PointF centre(Shape shape) {
        RectF contour = shape.getContour();
        return new PointF(contour.centerX(), contour.centerY());
    }

    private static int pixel(DrawSurface canvas, PointF at) {
        // The cast truncates toward zero, so (10.7, 3.2) reads pixel (10, 3).
        return canvas.getBitmap().getPixel((int) at.x, (int) at.y);
    }

    private static void strokeThrough(DrawSurface canvas, PointF at) {
        // A 12-pixel horizontal stroke from x - 6 to x + 6, so the point's own pixel is covered.
        stroke(canvas, at.x - 6, at.y, at.x, at.y, at.x + 6, at.y);
    }

    /**
     * The cloud's four shapes fall in two steps. At step one the sun takes paint and the grass
     * does not. At step two the grass takes paint and the cloud, a step-one shape, does not. One
     * more Next opens every shape, and the Next after that finishes: it saves the picture once and
     * opens the whole canvas.
     */
    @Test
    public void normalModeWalksTheStepsAndPaintsOnlyTheCurrentOne() throws Exception {
        Sources.Source cloud = baseSources().get(0);
        DrawerActivity drawer = startDrawer(cloud, null).get();
        DrawSurface canvas = drawer.findViewById(R.id.canvas);
        PreviewSurface preview = drawer.findViewById(R.id.preview_View);
        List<Shape> shapes = drawer.getShapes();
        assertEquals(4, shapes.size());
        // A 1-pixel tolerance absorbs rounding of the computed width.
        assertEquals("width from the picture's aspect ratio", 2 * canvas.getHeight(), canvas.getWidth(), 1);
        assertEquals(GameSettings.contourColor, shapes.get(0).getContourPaint().getColor());
        assertNotNull("dashed contours", shapes.get(0).getContourPaint().getPathEffect());
        assertTrue(TestSupport.textsIn(drawer.findViewById(R.id.froggy_helper), R.id.frog_item_text)
                .contains(cloud.source_texts_en.get(0)));

        PointF sun = centre(shapes.get(0));
        PointF grass = new PointF(centre(shapes.get(2)).x - 60, centre(shapes.get(2)).y);
        strokeThrough(canvas, sun);
        strokeThrough(canvas, grass);
        assertEquals(Color.BLACK, pixel(canvas, sun));
        assertEquals("not this step's shape", Color.WHITE, pixel(canvas, grass));

        click(drawer.findViewById(R.id.nextButton));
        assertEquals(4, preview.getEndShape());
        assertTrue(TestSupport.textsIn(drawer.findViewById(R.id.froggy_helper), R.id.frog_item_text)
                .contains(cloud.source_texts_en.get(1)));
        strokeThrough(canvas, grass);
        assertEquals(Color.BLACK, pixel(canvas, grass));
        // Previous sets the end shape back to 2, and the Next after it returns to step two before
        // the cloud is tried.
        click(drawer.findViewById(R.id.previousButton));
        assertEquals(2, preview.getEndShape());
        click(drawer.findViewById(R.id.nextButton));

        PointF cloudShape = centre(shapes.get(1));
        strokeThrough(canvas, cloudShape);
        assertEquals("a shape of the step before", Color.WHITE, pixel(canvas, cloudShape));
        click(drawer.findViewById(R.id.nextButton));
        strokeThrough(canvas, cloudShape);
        assertEquals("past the last step every shape is free to paint", Color.BLACK, pixel(canvas, cloudShape));
        TestSupport.savePicture(drawer, new File("target/drawer.png"));

        click(drawer.findViewById(R.id.nextButton));
        TextView title = (TextView) inWindows(R.id.dialogTitle);
        assertEquals(app.getString(R.string.drawing_done_title), title.getText().toString());
        // Finishing saves exactly one picture, named with index 0 before the drawing's name.
        File[] saved = GameConstants.FOLDER_SAVED_IMAGES.listFiles();
        assertEquals(1, saved.length);
        assertEquals("0_o_zatoulanem_oblacku.png", saved[0].getName());
        // Set 12 px from the right edge so the stroke, which reaches 6 px right of the point,
        // stays inside the bitmap.
        PointF sky = new PointF(canvas.getWidth() - 12, 8);
        strokeThrough(canvas, sky);
        assertEquals("once finished, the whole picture", Color.BLACK, pixel(canvas, sky));
    }

    /**
     * For the crow drawing, the first step ends at 2 with no previous step. Two Next clicks reach
     * 5, where only shape 4, the branch, takes paint and the first crow does not.
     */
    @Test
    public void stepBoundsAtTheFirstAndLastStep() {
        DrawerActivity drawer = startDrawer(baseSources().get(1), null).get();
        DrawSurface canvas = drawer.findViewById(R.id.canvas);
        List<Shape> shapes = drawer.getShapes();
        PointF firstCrow = centre(shapes.get(0));
        PointF branch = new PointF(centre(shapes.get(4)).x - 40, centre(shapes.get(4)).y);
        assertEquals(2, canvas.getCustomHandler().getEndShape());
        assertFalse(canvas.hasPrevious());
        click(drawer.findViewById(R.id.nextButton));
        click(drawer.findViewById(R.id.nextButton));
        assertEquals("the last step: the branch alone", 5, canvas.getCustomHandler().getEndShape());
        strokeThrough(canvas, firstCrow);
        assertEquals(Color.WHITE, pixel(canvas, firstCrow));
        strokeThrough(canvas, branch);
        assertEquals(Color.BLACK, pixel(canvas, branch));
        assertTrue(canvas.hasPrevious());
    }

    /**
     * Matches panel children by content description against the string; a missing tool throws, so
     * a bare call asserts that the tool is present.
     */
    private static View tool(DrawerActivity drawer, int name) {
        ViewGroup panel = drawer.findViewById(R.id.DrawPanel);
        String description = drawer.getString(name);
        for (int i = 0; i < panel.getChildCount(); i++) {
            if (description.contentEquals(panel.getChildAt(i).getContentDescription())) {
                return panel.getChildAt(i);
            }
        }
        throw new AssertionError("no tool " + description);
    }

    @Test
    public void widthAlphaAndColourPopupsSetThePen() {
        DrawerActivity drawer = startDrawer(baseSources().get(0), null).get();
        DrawSurface canvas = drawer.findViewById(R.id.canvas);

        click(tool(drawer, R.string.canvas_button_width));
        SeekBar width = (SeekBar) inWindows(R.id.popUpSeekBar);
        assertEquals("starts at the pen's width", 5, width.getProgress());
        // The width popup holds its own DrawSurface, whose handler draws a sample line.
        assertTrue("a preview line", ((DrawSurface) inWindows(R.id.canvas)).getCustomHandler() instanceof ToolDrawHandler);
        width.setProgress(20);
        click(inWindows(R.id.accept));
        // Accept moves the seek bar's value to the canvas pen; the decline below discards the 30.
        assertEquals(20f, canvas.getPenWidth(), 0);
        click(tool(drawer, R.string.canvas_button_width));
        ((SeekBar) inWindows(R.id.popUpSeekBar)).setProgress(30);
        click(inWindows(R.id.decline));
        assertEquals("decline keeps it", 20f, canvas.getPenWidth(), 0);

        click(tool(drawer, R.string.canvas_button_alpha));
        SeekBar alpha = (SeekBar) inWindows(R.id.popUpSeekBar);
        assertEquals(255, alpha.getProgress());
        alpha.setProgress(128);
        click(inWindows(R.id.accept));
        assertEquals(128, canvas.getPenAlpha());
        // The helper shows alpha as a percent of 255: 128 / 255 is 50.2, shown as 50.
        assertEquals("50", ((TextView) tool(drawer, R.string.canvas_button_alpha).findViewById(R.id.drawerButtonHelper)).getText().toString());

        View colourButton = tool(drawer, R.string.canvas_button_color);
        click(colourButton);
        GridView grid = (GridView) inWindows(R.id.colorgrid);
        // Lets the grid lay out its cells so that getChildAt(0) finds one.
        TestSupport.idleFor(100);
        click(grid.getChildAt(0));
        assertEquals(Color.RED, ((ActualColor) inWindows(R.id.actualColor)).getColor());
        click(inWindows(R.id.accept));
        assertEquals(Color.RED, canvas.getPaintColor());
        Bitmap button = Bitmap.createBitmap(colourButton.getWidth(), colourButton.getHeight(), Bitmap.Config.ARGB_8888);
        colourButton.draw(new Canvas(button));
        // Renders the button and reads the pixel 4 px from its left edge, halfway down.
        assertEquals("the colour button is tinted", Color.RED, button.getPixel(4, colourButton.getHeight() / 2));
    }

    /**
     * A second click on the eraser or the dropper turns it off, as the later strokes, which paint
     * again, show.
     */
    @Test
    public void eraserDropperUndoAndTrash() {
        Sources.Source cloud = baseSources().get(0);
        DrawerActivity drawer = startDrawer(cloud, null).get();
        DrawSurface canvas = drawer.findViewById(R.id.canvas);
        List<Shape> shapes = drawer.getShapes();
        PointF sun = centre(shapes.get(0));
        PointF cloudShape = centre(shapes.get(1));

        strokeThrough(canvas, sun);
        click(tool(drawer, R.string.canvas_button_eraser));
        strokeThrough(canvas, sun);
        assertEquals("the eraser paints white", Color.WHITE, pixel(canvas, sun));
        click(tool(drawer, R.string.canvas_button_eraser));

        canvas.setPaintColor(Color.BLUE);
        strokeThrough(canvas, cloudShape);
        canvas.setPaintColor(Color.BLACK);
        click(tool(drawer, R.string.canvas_button_dropper));
        // Two equal points make a tap, which the dropper takes as a colour pick.
        stroke(canvas, cloudShape.x, cloudShape.y, cloudShape.x, cloudShape.y);
        assertEquals("the dropper takes the colour", Color.BLUE, canvas.getPaintColor());
        click(tool(drawer, R.string.canvas_button_dropper));

        canvas.setPaintColor(Color.BLACK);
        strokeThrough(canvas, sun);
        click(tool(drawer, R.string.canvas_button_undo));
        // Undo removes only the latest sun stroke; the earlier blue stroke on the cloud stays.
        assertEquals("undo takes back the last stroke", Color.WHITE, pixel(canvas, sun));
        assertEquals(Color.BLUE, pixel(canvas, cloudShape));
        // At step two, undo has no stroke of its own step to take back, so step one's blue
        // survives.
        click(drawer.findViewById(R.id.nextButton));
        click(tool(drawer, R.string.canvas_button_undo));
        assertEquals("only within its step", Color.BLUE, pixel(canvas, cloudShape));

        click(tool(drawer, R.string.canvas_button_trash));
        // The trash asks first and leaves the picture alone until the neutral button clears it and
        // returns to step one.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(Color.BLUE, pixel(canvas, cloudShape));
        ask.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.idleFor(50);
        assertEquals(Color.WHITE, pixel(canvas, cloudShape));
        assertEquals("back at the first step", 2, canvas.getCustomHandler().getEndShape());
    }

    @Test
    public void simpleModeFillsTheTappedShape() {
        GameSettings.simpleMode = true;
        DrawerActivity drawer = startDrawer(baseSources().get(0), null).get();
        DrawSurface canvas = drawer.findViewById(R.id.canvas);
        ViewGroup panel = drawer.findViewById(R.id.DrawPanel);
        // Simple mode shows two tools, and the two tool calls throw unless they are colour and
        // trash.
        assertEquals(2, panel.getChildCount());
        tool(drawer, R.string.canvas_button_color);
        tool(drawer, R.string.canvas_button_trash);

        // Positions are written in units where the canvas is 470 high and then scaled. For a
        // canvas 940 pixels high, scale is 2 and (150, 120) becomes (300, 240).
        float scale = canvas.getHeight() / 470f;
        PointF sunEdge = new PointF((150 + 60) * scale, 120 * scale);
        PointF beside = new PointF((150 + 80) * scale, 120 * scale);
        canvas.setPaintColor(Color.RED);
        // One tap at x 210, inside the sun, fills the whole shape, so its centre at x 150 turns
        // red while x 230 stays white.
        stroke(canvas, sunEdge.x, sunEdge.y, sunEdge.x, sunEdge.y);
        assertEquals("the whole shape", Color.RED, pixel(canvas, new PointF(150 * scale, 120 * scale)));
        assertEquals(Color.WHITE, pixel(canvas, beside));
    }

    /**
     * Each save adds a numbered file, and two Save clicks give indexes 0 and 1. The home popup's
     * save adds a third without leaving, and back then quit leaves without saving. A new drawer's
     * save-and-quit adds a fourth while finishing.
     */
    @Test
    public void saveAndHome() {
        DrawerActivity drawer = startDrawer(baseSources().get(0), null).get();
        click(drawer.findViewById(R.id.saveButton));
        assertEquals(app.getString(R.string.coloring_save_success), ShadowToast.getTextOfLatestToast());
        click(drawer.findViewById(R.id.saveButton));
        assertEquals(Arrays.asList("0_o_zatoulanem_oblacku.png", "1_o_zatoulanem_oblacku.png"), savedNames());

        click(drawer.findViewById(R.id.homeButton));
        click(inWindows(R.id.save));
        assertEquals(3, savedNames().size());
        assertFalse(drawer.isFinishing());
        click(inWindows(R.id.closeDialogButton));
        drawer.onBackPressed();
        click(inWindows(R.id.quit));
        assertTrue(drawer.isFinishing());
        assertEquals(3, savedNames().size());

        DrawerActivity again = startDrawer(baseSources().get(0), null).get();
        click(again.findViewById(R.id.homeButton));
        click(inWindows(R.id.saveAndQuit));
        assertTrue(again.isFinishing());
        assertEquals(4, savedNames().size());
    }

    private static List<String> savedNames() {
        String[] names = GameConstants.FOLDER_SAVED_IMAGES.list();
        // File.list gives no set order, so the names are sorted before they are compared.
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void previewShowsTheColouredShapesAndOpensThePicture() {
        DrawerActivity drawer = startDrawer(baseSources().get(0), null).get();
        PreviewSurface preview = drawer.findViewById(R.id.preview_View);
        Bitmap shown = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(shown));
        float scale = preview.getHeight() / 470f;
        // At step one the preview shows the sun filled in opaque colour 0xFFFFD600, while the
        // grass of a later step stays white.
        assertEquals("the sun, step one", 0xFFFFD600, shown.getPixel((int) (150 * scale), (int) (120 * scale)));
        assertEquals("the grass, a later step", 0xFFFFFFFF, shown.getPixel((int) (150 * scale), (int) (420 * scale)));

        click(preview);
        ImageView picture = (ImageView) inWindows(R.id.backgroundimage);
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void tutorialPlaysThenDrawingGoesOn() {
        GameSettings.firstTime = false;
        storeSettings();
        MenuActivity menu = startMenu().get();
        click(menu.findViewById(R.id.tutorialButton));
        // The menu's intent is taken off the queue and started by hand as the drawer activity.
        DrawerActivity drawer = startDrawer(shadowOf(menu).getNextStartedActivity()).get();
        DrawSurface canvas = drawer.findViewById(R.id.canvas);
        TextView helper = drawer.findViewById(R.id.frog_helper_text);
        View topArrow = drawer.findViewById(R.id.tutorai_sipka_top);
        java.util.Set<String> said = new java.util.HashSet<>();
        boolean topShown = false;
        Bitmap frame = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        // Up to 600 passes of 100 ms, 60 s of looper time, while the canvas has no bitmap; its
        // bitmap appearing ends the tutorial. Each pass draws the surface into a spare bitmap and
        // records the helper's text. It also notes whether the top arrow was ever visible and not
        // fully transparent.
        for (int i = 0; i < 600 && canvas.getBitmap() == null; i++) {
            TestSupport.idleFor(100);
            canvas.draw(new Canvas(frame));
            said.add(helper.getText().toString());
            topShown |= topArrow.getVisibility() == View.VISIBLE && topArrow.getAlpha() > 0;
        }
        assertNotNull("the tutorial ends", canvas.getBitmap());
        assertTrue(said.toString(), said.contains(app.getString(R.string.tutorial_preview)));
        assertTrue(said.contains(app.getString(R.string.tutorial_shape)));
        assertTrue(said.contains(app.getString(R.string.tutorial_next)));
        assertTrue(topShown);
        assertEquals(View.GONE, drawer.findViewById(R.id.tutorai_sipka_bottom).getVisibility());

        // A further second later, Next is enabled and the sun takes paint, so drawing goes on
        // normally.
        TestSupport.idleFor(1000);
        assertTrue(drawer.findViewById(R.id.nextButton).isEnabled());
        float scale = canvas.getHeight() / 470f;
        PointF sun = new PointF(150 * scale, 120 * scale);
        strokeThrough(canvas, sun);
        assertEquals(Color.BLACK, pixel(canvas, sun));
    }
}
