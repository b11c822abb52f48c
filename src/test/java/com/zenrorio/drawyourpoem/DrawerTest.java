package com.zenrorio.drawyourpoem;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrorio.drawyourpoem.data.Sources;
import com.zenrorio.drawyourpoem.model.GameConstants;
import com.zenrorio.drawyourpoem.model.GameSettings;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.activities.DrawerActivity;
import com.zenrorio.drawyourpoem.ui.drawing.DrawSurface;
import com.zenrorio.drawyourpoem.ui.drawing.PreviewSurface;

import org.junit.Test;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DrawerTest extends AppTest {

    private static PointF centre(Shape shape) {
        RectF contour = shape.getContour();
        return new PointF(contour.centerX(), contour.centerY());
    }

    private static int pixel(DrawSurface canvas, PointF at) {
        return canvas.getBitmap().getPixel((int) at.x, (int) at.y);
    }

    private static void strokeThrough(DrawSurface canvas, PointF at) {
        stroke(canvas, at.x - 6, at.y, at.x, at.y, at.x + 6, at.y);
    }

    @Test
    public void normalModeWalksTheStepsAndPaintsOnlyTheCurrentOne() throws Exception {
        Sources.Source cloud = baseSources().get(0);
        DrawerActivity drawer = startDrawer(cloud, null).get();
        DrawSurface canvas = drawer.findViewById(R.id.canvas);
        PreviewSurface preview = drawer.findViewById(R.id.preview_View);
        List<Shape> shapes = drawer.getShapes();
        assertEquals(4, shapes.size());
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
        File[] saved = GameConstants.FOLDER_SAVED_IMAGES.listFiles();
        assertEquals(1, saved.length);
        assertEquals("0_o_zatoulanem_oblacku.png", saved[0].getName());
        PointF sky = new PointF(canvas.getWidth() - 12, 8);
        strokeThrough(canvas, sky);
        assertEquals("once finished, the whole picture", Color.BLACK, pixel(canvas, sky));
    }
}
