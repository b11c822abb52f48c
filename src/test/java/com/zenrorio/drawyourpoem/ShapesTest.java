/*
 * Robolectric tests of the drawing model that need no activity: SVG text is built in memory,
 * parsed by FilesOperations.loadSVG into a ShapesHandler and turned into shapes for a 200 by 200
 * area, so each coordinate in the sources shows up doubled in the asserted bounds. The tests check
 * parsing and scaling of each element kind, absolute and relative path commands, per-shape hit
 * tests, the bounded drawing history and the names given to saved pictures, the last in a
 * temporary folder.
 */
package com.zenrorio.drawyourpoem;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.zenrorio.drawyourpoem.data.FilesOperations;
import com.zenrorio.drawyourpoem.data.ShapesHandler;
import com.zenrorio.drawyourpoem.model.shapes.Circle;
import com.zenrorio.drawyourpoem.model.shapes.Curve;
import com.zenrorio.drawyourpoem.model.shapes.Ellipse;
import com.zenrorio.drawyourpoem.model.shapes.Polygon;
import com.zenrorio.drawyourpoem.model.shapes.Rectangle;
import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawingHistory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules that drawing rests on: parsing the SVGs, the shapes' hit tests, the history, saved names. */
@RunWith(RobolectricTestRunner.class)
public class ShapesTest {
    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the numbering of saved
     * files starts from an empty directory.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** The shapes of an SVG 100 px square, scaled to 200 x 200. */
    private static List<Shape> parse(String elements) {
        return parse("100px", elements);
    }

    private static List<Shape> parse(String size, String elements) {
        // The size goes into both width and height, so the drawing is square and scales by one
        // factor on both axes: 200 / 100 gives 2.
        String svg = "<svg width=\"" + size + "\" height=\"" + size + "\">" + elements + "</svg>";
        ShapesHandler handler = FilesOperations.loadSVG(new ByteArrayInputStream(svg.getBytes(StandardCharsets.UTF_8)));
        return handler.getShapes(200, 200);
    }

    private static Shape one(String element) {
        List<Shape> shapes = parse(element);
        // Fails, with the element itself as the message, when it yields no shape or several.
        assertEquals(element, 1, shapes.size());
        return shapes.get(0);
    }

    private static void assertBounds(String what, RectF expected, Shape shape) {
        RectF contour = shape.getContour();
        // The 0.01 tolerance absorbs float rounding from scaling.
        assertEquals(what + " left", expected.left, contour.left, 0.01);
        assertEquals(what + " top", expected.top, contour.top, 0.01);
        assertEquals(what + " right", expected.right, contour.right, 0.01);
        assertEquals(what + " bottom", expected.bottom, contour.bottom, 0.01);
    }

    @Test
    public void elementsAreParsedAndScaled() {
        // Seven elements give six shapes: the unknown element is skipped, while the rect with fill
        // none still yields a shape.
        List<Shape> shapes = parse("<rect x=\"10\" y=\"20\" width=\"30\" height=\"40\" fill=\"#FF0000\"/>"
                + "<circle cx=\"50\" cy=\"50\" r=\"10\"/>"
                + "<ellipse cx=\"50\" cy=\"50\" rx=\"20\" ry=\"10\" fill=\"#00FF00\"/>"
                + "<polygon points=\"10,10 30,10 20,30\" fill=\"#0000FF\"/>"
                + "<path d=\"M 10 10 L 30 10 L 30 30 Z\"/>"
                + "<unknown/>"
                + "<rect x=\"0\" y=\"0\" width=\"10\" height=\"10\" fill=\"none\"/>");
        assertEquals(6, shapes.size());
        assertTrue(shapes.get(0) instanceof Rectangle);
        // x 10, y 20, 30 by 40 doubles to left 20, top 40, right 80, bottom 120.
        assertBounds("rect", new RectF(20, 40, 80, 120), shapes.get(0));
        assertEquals(Color.RED, shapes.get(0).getBackgroudColor());
        assertTrue(shapes.get(1) instanceof Circle);
        // Centre 50,50 and radius 10 double to centre 100,100 and radius 20, giving 80 to 120 on
        // both axes; the ellipse's radii 20 and 10 give 60 to 140 across and 80 to 120 down.
        assertBounds("circle", new RectF(80, 80, 120, 120), shapes.get(1));
        assertEquals("no fill is black", Color.BLACK, shapes.get(1).getBackgroudColor());
        assertTrue(shapes.get(2) instanceof Ellipse);
        assertBounds("ellipse", new RectF(60, 80, 140, 120), shapes.get(2));
        assertTrue(shapes.get(3) instanceof Polygon);
        assertBounds("polygon", new RectF(20, 20, 60, 60), shapes.get(3));
        assertEquals(Color.BLUE, shapes.get(3).getBackgroudColor());
        assertTrue(shapes.get(4) instanceof Curve);
        assertBounds("path", new RectF(20, 20, 60, 60), shapes.get(4));
        assertEquals("fill none", Color.TRANSPARENT, shapes.get(5).getBackgroudColor());
        // A size without px is read the same way and gives the same doubled bounds.
        assertBounds("a size with no unit", new RectF(20, 40, 80, 120),
                parse("100", "<rect x=\"10\" y=\"20\" width=\"30\" height=\"40\"/>").get(0));
    }

    @Test
    public void pathCommandsAbsoluteAndRelative() {
        // Each pair writes one path with absolute and with relative commands; both forms must give
        // equal bounds.
        String[][] pairs = {
                {"M 10 10 L 30 10 L 30 30 Z", "m 10 10 l 20 0 l 0 20 z"},
                {"M 10 10 H 30 V 30 Z", "m 10 10 h 20 v 20 z"},
                {"M10-5L30,10", "m10-5l20,15"},
                // Further pairs repeat the command, as lines after a move.
                {"M 10 10 30 10 30 30 Z", "m 10 10 20 0 0 20 z"},
                // After Z the current point is where the subpath began.
                {"M 10 10 L 30 10 Z L 10 30", "m 10 10 l 20 0 z l 0 20"},
        };
        // In the third pair a minus sign separates numbers with no space: M10-5 is the point
        // 10,-5, so the top becomes -10 after doubling, and relative l20,15 from there reaches
        // 30,10.
        RectF[] expected = {new RectF(20, 20, 60, 60), new RectF(20, 20, 60, 60), new RectF(20, -10, 60, 20),
                new RectF(20, 20, 60, 60), new RectF(20, 20, 60, 60)};
        for (int i = 0; i < pairs.length; i++) {
            assertBounds(pairs[i][0], expected[i], one("<path d=\"" + pairs[i][0] + "\"/>"));
            assertBounds(pairs[i][1], expected[i], one("<path d=\"" + pairs[i][1] + "\"/>"));
        }
        // The bounds hold the control points too, so they show where each control point landed.
        String[][] curves = {
                {"M 10 50 Q 30 10 50 50", "m 10 50 q 20 -40 40 0"},
                {"M 10 50 C 10 10 40 10 50 50", "m 10 50 c 0 -40 30 -40 40 0"},
                // The first control point of S and T mirrors the previous curve's last one: (60,90), (70,90).
                {"M 10 50 C 10 10 40 10 50 50 S 70 60 90 50", "m 10 50 c 0 -40 30 -40 40 0 s 20 10 40 0"},
                {"M 10 50 Q 30 10 50 50 T 90 50", "m 10 50 q 20 -40 40 0 t 40 0"},
        };
        // Q 30 10 between 10,50 and 50,50 spans 10 to 50 on both axes, doubled to 20 to 100; with
        // S or T the mirrored point at y 90 and the end at x 90 stretch the bounds to 180.
        RectF[] curveBounds = {new RectF(20, 20, 100, 100), new RectF(20, 20, 100, 100),
                new RectF(20, 20, 180, 180), new RectF(20, 20, 180, 180)};
        for (int i = 0; i < curves.length; i++) {
            assertBounds(curves[i][0], curveBounds[i], one("<path d=\"" + curves[i][0] + "\"/>"));
            assertBounds(curves[i][1], curveBounds[i], one("<path d=\"" + curves[i][1] + "\"/>"));
        }
    }

    @Test
    public void shapesContainOnlyTheirOwnArea() {
        List<Shape> shapes = parse("<rect x=\"10\" y=\"10\" width=\"30\" height=\"30\"/>"
                + "<circle cx=\"50\" cy=\"50\" r=\"10\"/>"
                + "<ellipse cx=\"50\" cy=\"50\" rx=\"20\" ry=\"10\"/>"
                + "<polygon points=\"10,10 30,10 10,30\"/>"
                + "<path d=\"M 10 10 L 30 10 L 10 30 Z\"/>");
        // Each row pairs a point inside the shape with one inside its bounds but outside the
        // shape, all doubled: 85,50 is right of the rect's 80; 84,84 lies 22.6 from the circle's
        // centre, past radius 20; 135,116 gives (35/40)² + (16/20)² = 1.4 for the ellipse, above
        // 1; 55,55 lies past the triangle's long edge from 60,20 to 20,60.
        PointF[][] insideOutside = {
                {new PointF(50, 50), new PointF(85, 50)},
                {new PointF(100, 100), new PointF(84, 84)},
                {new PointF(135, 100), new PointF(135, 116)},
                {new PointF(25, 25), new PointF(55, 55)},
                {new PointF(25, 25), new PointF(55, 55)},
        };
        for (int i = 0; i < shapes.size(); i++) {
            Shape shape = shapes.get(i);
            assertTrue(shape.getClass().getSimpleName(), shape.contains(insideOutside[i][0]));
            assertFalse(shape.getClass().getSimpleName(), shape.contains(insideOutside[i][1]));
        }
        Circle moved = (Circle) shapes.get(1);
        // After moveTo the circle answers for its new place, and its old centre no longer counts
        // as inside.
        moved.moveTo(150, 150);
        assertTrue("a moved circle", moved.contains(new PointF(150, 150)));
        assertFalse(moved.contains(new PointF(100, 100)));
    }

    @Test
    public void historyKeepsItsCapacityNewestLast() {
        // Capacity 3: adding steps 1 to 4 drops the oldest and keeps 2, 3, 4 with 4 last; two
        // removals leave 2 last and a third empties it, while before any add the last step is
        // null.
        DrawingHistory history = new DrawingHistory(3);
        assertNull(history.getLastStep());
        for (int step = 1; step <= 4; step++) {
            history.addPicture(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), step);
        }
        assertEquals(3, history.getCountItem());
        assertEquals(Integer.valueOf(4), history.getLastStep());
        history.removeLastPicture();
        history.removeLastPicture();
        assertEquals(Integer.valueOf(2), history.getLastStep());
        history.removeLastPicture();
        assertTrue(history.isEmpty());
    }

    @Test
    public void savedFilesAreNumberedWithTheDrawingsName() throws Exception {
        File folder = temp.newFolder();
        // The name is a number, an underscore and the drawing's name with png in place of svg.
        assertEquals("0_poem.png", FilesOperations.getPathForSaveImage(folder, "poem.svg").getName());
        new File(folder, "a").createNewFile();
        new File(folder, "1_poem.png").createNewFile();
        new File(folder, "2_poem.png").createNewFile();
        // With three entries in the folder, one of them unrelated, the number starts from the
        // count 3; once the unrelated file goes the count is 2, but 2_poem.png exists, so the next
        // free number 3 is chosen again.
        assertEquals("the count of entries, then the next free number", "3_poem.png",
                FilesOperations.getPathForSaveImage(folder, "poem.svg").getName());
        new File(folder, "a").delete();
        assertEquals("3_poem.png", FilesOperations.getPathForSaveImage(folder, "poem.svg").getName());
    }
}
