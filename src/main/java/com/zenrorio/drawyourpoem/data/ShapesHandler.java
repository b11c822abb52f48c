/*
 * Parses SVG markup in two phases: as a SAX handler it records each svg, path, rect, circle,
 * polygon and ellipse element with a copy of its attributes in document order, and getShapes later
 * turns those records into drawable shapes scaled to a target width and height. The svg record
 * sets the static x and y scale ratios that every record after it uses, so it has to come first to
 * take effect. Path data is split into numbers and commands by convertToCurve and drawn by the two
 * doOperation methods. Those methods share the tracked start, end, subpath-start and control
 * points as instance state. A ShapeInterpolator, if given, may replace each shape before it is
 * collected.
 */
package com.zenrorio.drawyourpoem.data;

import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.View;

import com.zenrorio.drawyourpoem.model.shapes.Circle;
import com.zenrorio.drawyourpoem.model.shapes.Curve;
import com.zenrorio.drawyourpoem.model.shapes.Ellipse;
import com.zenrorio.drawyourpoem.model.shapes.Polygon;
import com.zenrorio.drawyourpoem.model.shapes.Rectangle;
import com.zenrorio.drawyourpoem.model.shapes.Shape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ShapesHandler extends DefaultHandler {

    /**
     * Scale from SVG units to target pixels, e.g. an svg width of 100 drawn into 300 pixels gives
     * 3. They are static, so every handler shares them, and a getShapes run with no svg node keeps
     * the values left by the last run, which start at 1.
     */
    private static float heightRation = 1, widthRation = 1;

    /**
     * Set only when getShapes meets an svg node and null until then, so getSize returns null
     * before that.
     */
    private Size svgSize;
    /**
     * Elements recorded by startElement, in document order. getShapes walks them without clearing
     * them, so calling it again rebuilds the shapes from the same records.
     */
    private List<Node> sourceNodes;
    /**
     * Lower-case tag names that startElement keeps; any other element is dropped.
     */
    private List<String> tags;

    /**
     * Where the last drawn command began; S and T use it to resolve a relative previous control
     * point.
     */
    private PointF previousStartPoint;
    /**
     * Where the last drawn command ended, already scaled; relative coordinates are offsets from
     * it.
     */
    private PointF previousEndPoint;
    /**
     * Where the current subpath began, so that Z returns there, and the control point that the
     * last T computed, so that a T right after it reflects that one.
     */
    private PointF subpathStartPoint;
    /**
     * Null until a T has run, and nothing resets it between paths.
     */
    private PointF previousControlPoint;

    public ShapesHandler() {
        super();
        this.sourceNodes = new ArrayList<>();
        this.tags = Arrays.asList("svg", "path", "rect", "circle", "polygon", "ellipse");
        this.previousStartPoint = new PointF();
        this.previousEndPoint = new PointF();
        this.subpathStartPoint = new PointF();
    }

    /**
     * Uses the view's current size; a view not yet laid out reports 0 by 0, which makes both
     * ratios 0.
     */
    public List<Shape> getShapes(View surfaceView) {
        return getShapes(surfaceView.getWidth(), surfaceView.getHeight());
    }

    public List<Shape> getShapes(View surfaceView, ShapeInterpolator shapeInterpolator) {
        return getShapes(surfaceView.getWidth(), surfaceView.getHeight(), shapeInterpolator);
    }

    public List<Shape> getShapes(int width, int height) {
        return getShapes(width, height, null);
    }

    /**
     * Builds a fresh list on each call, one shape per path, rect, circle, polygon or ellipse node.
     * svg nodes only update the size and ratios, and any other tag adds nothing. A missing
     * required number makes Float.parseFloat throw, which ends the whole call.
     */
    public List<Shape> getShapes(int width, int height, ShapeInterpolator shapeInterpolator) {
        List<Shape> shapes = new ArrayList<>(20);

        for (Node node : sourceNodes) {
            HashMap<String, String> attributes = node.attributes;
            Shape shape = null;

            switch (node.tagName) {
                case "svg":
                    String widthSVG = attributes.get("width");
                    String heightSVG = attributes.get("height");
                    this.svgSize = new Size(widthSVG, heightSVG);
                    // An int divided by a float gives a float ratio, e.g. target width 1080 over
                    // svg width 360 gives 3.
                    widthRation = width / this.svgSize.width;
                    heightRation = height / this.svgSize.height;
                    break;
                case "path":
                    String d = attributes.get("d");
                    // A missing fill means black and "none" means transparent. The stroke colour
                    // is always black for every shape.
                    String backgroudColorHex = attributes.get("fill");
                    int backgroudColor;
                    if (backgroudColorHex != null) {
                        // Color.parseColor reads forms such as "#RRGGBB" or colour names and
                        // throws IllegalArgumentException for anything else.
                        backgroudColor = "none".equals(backgroudColorHex) ? Color.TRANSPARENT : Color.parseColor(backgroudColorHex);
                    } else {
                        backgroudColor = Color.BLACK;
                    }
                    // The curve comes back with a transparent fill, which the next line replaces.
                    Curve curve = convertToCurve(d);
                    curve.setBackgroudColor(backgroudColor);
                    shape = curve;
                    break;
                case "rect":
                    String stringX = attributes.get("x");
                    String stringY = attributes.get("y");
                    backgroudColorHex = attributes.get("fill");
                    if (backgroudColorHex != null) {
                        backgroudColor = "none".equals(backgroudColorHex) ? Color.TRANSPARENT : Color.parseColor(backgroudColorHex);
                    } else {
                        backgroudColor = Color.BLACK;
                    }

                    // x and y default to 0 when absent, but height and width below are required.
                    float x;
                    if (stringX != null) {
                        x = Float.parseFloat(stringX);
                    } else{
                        x = 0;
                    }
                    float y;
                    if (stringY != null) {
                        y = Float.parseFloat(stringY);
                    } else{
                        y = 0;
                    }
                    float h = Float.parseFloat(attributes.get("height"));
                    float w = Float.parseFloat(attributes.get("width"));
                    // Passes the scaled x and y, then the scaled far corner x + w and y + h: x 10
                    // and width 20 at ratio 2 give 20 and 60.
                    shape = new Rectangle(widthRation * x, heightRation * y,
                            (x + w) * widthRation, (y + h) * heightRation, Color.BLACK, backgroudColor);
                    break;
                case "circle":
                    backgroudColorHex = attributes.get("fill");
                    if (backgroudColorHex != null) {
                        backgroudColor = "none".equals(backgroudColorHex) ? Color.TRANSPARENT : Color.parseColor(backgroudColorHex);
                    } else {
                        backgroudColor = Color.BLACK;
                    }
                    float cx = Float.parseFloat(attributes.get("cx"));
                    float cy = Float.parseFloat(attributes.get("cy"));
                    float r = Float.parseFloat(attributes.get("r"));
                    // The radius is scaled by the width ratio alone, so under unequal ratios the
                    // circle stays round.
                    shape = new Circle(widthRation * cx, heightRation * cy, widthRation * r, Color.BLACK, backgroudColor);
                    break;
                case "polygon":
                    String points = attributes.get("points");
                    backgroudColorHex = attributes.get("fill");
                    if (backgroudColorHex != null) {
                        backgroudColor = "none".equals(backgroudColorHex) ? Color.TRANSPARENT : Color.parseColor(backgroudColorHex);
                    } else {
                        backgroudColor = Color.BLACK;
                    }
                    Polygon polygon = convertToPolygon(points);
                    polygon.setBackgroudColor(backgroudColor);
                    shape = polygon;
                    break;
                case "ellipse":
                    cx = Float.parseFloat(attributes.get("cx"));
                    cy = Float.parseFloat(attributes.get("cy"));
                    float rx = Float.parseFloat(attributes.get("rx"));
                    float ry = Float.parseFloat(attributes.get("ry"));
                    backgroudColorHex = attributes.get("fill");
                    if (backgroudColorHex != null) {
                        backgroudColor = "none".equals(backgroudColorHex) ? Color.TRANSPARENT : Color.parseColor(backgroudColorHex);
                    } else {
                        backgroudColor = Color.BLACK;
                    }
                    // Unlike the circle, rx and ry scale separately, so the ellipse stretches with
                    // the target.
                    shape = new Ellipse(widthRation * cx, heightRation * cy, widthRation * rx, heightRation * ry,
                            Color.BLACK, backgroudColor);
                    break;
                default:
                    break;

            }

            // The interpolator's return value is what gets added, so it can swap or alter each
            // shape.
            if (shape != null) {
                if (shapeInterpolator != null) {
                    shape = shapeInterpolator.onShapeReceive(shape);
                }
                shapes.add(shape);
            }
        }

        return shapes;
    }

    public Size getSize() {
        return this.svgSize;
    }

    /**
     * True once any kept element was recorded, even a lone svg, so it can be true while getShapes
     * returns no shapes.
     */
    public boolean hasShapes() {
        return this.sourceNodes.size() > 0;
    }

    /**
     * Points are "x,y" pairs separated by spaces, so "10,20 30,40" with width ratio 2 and height
     * ratio 1 gives (20,20) and (60,40). Empty tokens from repeated spaces are skipped, and a
     * token without a comma makes split[1] throw.
     */
    private Polygon convertToPolygon(String points) {
        List<PointF> mPoints = new ArrayList<>();
        String[] pointsSplitted = points.split(" ");
        for (String point : pointsSplitted) {
            if (point.equals("")) {
                continue;
            }
            String[] split = point.split(",");
            float x = Float.parseFloat(split[0]);
            float y = Float.parseFloat(split[1]);
            mPoints.add(new PointF(widthRation * x, heightRation * y));
        }

        PointF[] mPointsArr = new PointF[mPoints.size()];
        mPointsArr = mPoints.toArray(mPointsArr);

        // Built with a transparent fill that getShapes then overrides.
        return new Polygon(mPointsArr, Color.BLACK, Color.TRANSPARENT);
    }

    /**
     * A number ends at a space, a comma, a letter other than an exponent's e, or a '-' that starts
     * the next number, so "M10-5L3,4" yields M [10,-5] and L [3,4], and "1e-5" stays one number.
     * Each letter runs the previous command with the numbers collected so far. The first letter
     * runs the blank initial command. A null string throws, and an empty one draws nothing.
     */
    private Curve convertToCurve(String pathData) {
        Path path = new Path();

        int startPosition = 0;
        // startPosition marks where the number being read began, and operation is the command
        // whose numbers are being collected. The blank initial command sets the tracked end point
        // to (0,0), so each path's first relative m is measured from the origin.
        char operation = ' ', oldOperation = ' ';
        List<Float> numbers = new ArrayList<>(), oldNumbers = new ArrayList<>();

        for (int i = 0; i < pathData.length(); i++) {
            char c = pathData.charAt(i);

            // When you meet a '-' sign, add the number before
            if (c == '-' && i != startPosition && pathData.charAt(i - 1) != 'e' && pathData.charAt(i - 1) != 'E') {
                String number = pathData.substring(startPosition, i);
                numbers.add(Float.parseFloat(number));
                // startPosition moves onto the '-', not past it, so the sign becomes the first
                // character of the next number.
                startPosition = i;
            }
            // Skip whitespaces
            else if (c == ' ' || c == ',') {
                // A separator right after another separator or a letter adds nothing, so "L3,  4"
                // still yields [3,4].
                if (i != startPosition) {
                    String number = pathData.substring(startPosition, i);
                    numbers.add(Float.parseFloat(number));
                }
                startPosition = i + 1;
            }
            // Read the character
            else if (Character.isLetter(c) && c != 'e' && c != 'E') {
                // Read all numbers which are now in List
                if (startPosition != i) {
                    String number = pathData.substring(startPosition, i);
                    numbers.add(Float.parseFloat(number));
                }
                // Do afterwards, because oldOperation might be needed
                if (operation == 's' || operation == 'S' || operation == 't' || operation == 'T') {
                    // S and T also get the previous command and its last numbers so they can
                    // reflect its control point.
                    doOperation(operation, numbers, oldOperation, oldNumbers, path);
                } else {
                    doOperation(operation, numbers, path);
                }
                // After each letter I have new array of numbers
                oldOperation = operation;
                operation = c;
                startPosition = i + 1;
                // This is a copy of the last set of numbers, because numbers is cleared on the next
                // line and reused.
                oldNumbers = new ArrayList<>(numbers.subList(Math.max(0, numbers.size() - numberCount(oldOperation)), numbers.size()));
                numbers.clear();
            }
        }

        // Numbers after the last letter have no separator to end them, so the tail is read here
        // before the final command runs.
        if (startPosition != pathData.length()) {
            String number = pathData.substring(startPosition, pathData.length());
            numbers.add(Float.parseFloat(number));
        }

        if (operation == 's' || operation == 'S' || operation == 't' || operation == 'T') {
            doOperation(operation, numbers, oldOperation, oldNumbers, path);
        } else {
            // Do the last operation
            doOperation(operation, numbers, path);
        }

        return new Curve(path, Color.BLACK, Color.TRANSPARENT);
    }

    /**
     * Handles every command except S and T. Relative offsets are scaled before being added to the
     * previous end point. For example, from (100,50) at ratio 2, "l5 5" ends at (110,60). Z ends
     * where its subpath began. A command with no case here, such as the blank initial command,
     * leaves actualPoint at (0,0), and that becomes the tracked end point. Each further whole set
     * of numbers repeats the command, as lines after a move; a stray number left over is ignored.
     */
    private void doOperation(char operation, List<Float> numbers, Path path) {
        PointF control1, control2, actualPoint = new PointF(0, 0), previousPoint = new PointF(0, 0);

        // Copied by value, because previousEndPoint is overwritten at the end and S and T still
        // need where this command began.
        previousStartPoint.x = previousEndPoint.x;
        previousStartPoint.y = previousEndPoint.y;
        previousPoint.x = previousEndPoint.x;
        previousPoint.y = previousEndPoint.y;

        switch (operation) {
            case 'M': // Move
                if (operation == 'm') { // Relative
                    actualPoint = new PointF(previousPoint.x + numbers.get(0) * widthRation,
                            previousPoint.y + numbers.get(1) * heightRation);
                } else { // Absolute
                    actualPoint = new PointF(numbers.get(0) * widthRation, numbers.get(1) * heightRation);
                }
                path.moveTo(actualPoint.x, actualPoint.y);
                subpathStartPoint = actualPoint;
                break;
            case 'm':
                if (operation == 'm') { // Relative
                    actualPoint = new PointF(previousPoint.x + numbers.get(0) * widthRation,
                            previousPoint.y + numbers.get(1) * heightRation);
                } else { // Absolute
                    actualPoint = new PointF(numbers.get(0) * widthRation, numbers.get(1) * heightRation);
                }
                path.moveTo(actualPoint.x, actualPoint.y);
                subpathStartPoint = actualPoint;
                break;
            case 'L': // Line to
                if (operation == 'l') { // Relative
                    actualPoint = new PointF(previousPoint.x + numbers.get(0) * widthRation,
                            previousPoint.y + numbers.get(1) * heightRation);
                } else { // Absolute
                    actualPoint = new PointF(numbers.get(0) * widthRation, numbers.get(1) * heightRation);
                }
                path.lineTo(actualPoint.x, actualPoint.y);
                break;
            case 'l':
                if (operation == 'l') { // Relative
                    actualPoint = new PointF(previousPoint.x + numbers.get(0) * widthRation,
                            previousPoint.y + numbers.get(1) * heightRation);
                } else { // Absolute
                    actualPoint = new PointF(numbers.get(0) * widthRation, numbers.get(1) * heightRation);
                }
                path.lineTo(actualPoint.x, actualPoint.y);
                break;
            // H keeps the current y and V keeps the current x, each taking one number.
            case 'H': // Horizontal line to
                if (operation == 'h') { // Relative
                    actualPoint = new PointF(previousPoint.x + numbers.get(0) * widthRation, previousPoint.y);
                } else { // Absolute
                    actualPoint = new PointF(numbers.get(0) * widthRation, previousPoint.y);
                }
                path.lineTo(actualPoint.x, actualPoint.y);
                break;
            case 'h':
                if (operation == 'h') { // Relative
                    actualPoint = new PointF(previousPoint.x + numbers.get(0) * widthRation, previousPoint.y);
                } else { // Absolute
                    actualPoint = new PointF(numbers.get(0) * widthRation, previousPoint.y);
                }
                path.lineTo(actualPoint.x, actualPoint.y);
                break;
            case 'V': // Vertical line to
                if (operation == 'v') { // Relative
                    actualPoint = new PointF(previousPoint.x, previousPoint.y + numbers.get(0) * heightRation);
                } else { // Absolute
                    actualPoint = new PointF(previousPoint.x, numbers.get(0) * heightRation);
                }
                path.lineTo(actualPoint.x, actualPoint.y);
                break;
            case 'v':
                if (operation == 'v') { // Relative
                    actualPoint = new PointF(previousPoint.x, previousPoint.y + numbers.get(0) * heightRation);
                } else { // Absolute
                    actualPoint = new PointF(previousPoint.x, numbers.get(0) * heightRation);
                }
                path.lineTo(actualPoint.x, actualPoint.y);
                break;
            case 'Z': // End path
            case 'z':
                // Path.close draws back to the first point of the current contour.
                path.close();
                actualPoint = subpathStartPoint;
                break;
            case 'Q': // Curve to
            case 'q':
                // Both the relative control and the relative end are offsets from the same start
                // point.
                if (operation == 'q') { // Relative
                    control1 = new PointF(previousPoint.x + numbers.get(0) * widthRation,
                            previousPoint.y + numbers.get(1) * heightRation);
                    actualPoint = new PointF(previousPoint.x + numbers.get(2) * widthRation,
                            previousPoint.y + numbers.get(3) * heightRation);
                } else { // Absolute
                    control1 = new PointF(numbers.get(0) * widthRation, numbers.get(1) * heightRation);
                    actualPoint = new PointF(numbers.get(2) * widthRation, numbers.get(3) * heightRation);
                }
                path.quadTo(control1.x, control1.y, actualPoint.x, actualPoint.y);
                break;
            case 'C':
            case 'c':
                if (operation == 'c') { // Relative
                    control1 = new PointF(previousPoint.x + numbers.get(0) * widthRation,
                            previousPoint.y + numbers.get(1) * heightRation);
                    control2 = new PointF(previousPoint.x + numbers.get(2) * widthRation,
                            previousPoint.y + numbers.get(3) * heightRation);
                    actualPoint = new PointF(previousPoint.x + numbers.get(4) * widthRation,
                            previousPoint.y + numbers.get(5) * heightRation);
                } else { // Absolute
                    control1 = new PointF(numbers.get(0) * widthRation, numbers.get(1) * heightRation);
                    control2 = new PointF(numbers.get(2) * widthRation, numbers.get(3) * heightRation);
                    actualPoint = new PointF(numbers.get(4) * widthRation, numbers.get(5) * heightRation);
                }
                path.cubicTo(control1.x, control1.y, control2.x, control2.y, actualPoint.x, actualPoint.y);
                break;
        }
        // Copied into the existing objects rather than replaced, so previousEndPoint stays a
        // separate object from the points built here.
        this.previousEndPoint.x = actualPoint.x;
        this.previousEndPoint.y = actualPoint.y;
        int count = numberCount(operation);
        if (count > 0 && numbers.size() >= 2 * count) {
            // For example at ratio 1 from (0,0), "m1 2 3 4" moves to (1,2) and then lines by (3,4)
            // to (4,6). Each repeat is a recursive call on a view of the rest of the list, so a
            // long run of sets nests deeply.
            char next = operation == 'M' ? 'L' : operation == 'm' ? 'l' : operation;
            doOperation(next, numbers.subList(count, numbers.size()), path);
        }
    }

    /**
     * Handles S and T. The first control point is the previous control point reflected through the
     * current point: 2 * end - control. For example, end (10,10) and control (6,8) give (14,12). A
     * relative previous control is resolved from previousStartPoint, which is where that previous
     * command began. Each further whole set of numbers repeats the command.
     */
    private void doOperation(char operation, List<Float> numbers, char oldOperation, List<Float> oldNumbers, Path path) {
        // Unlike the other doOperation, this one updates previousStartPoint and previousEndPoint
        // itself inside each case.
        PointF control1 = null, control2, oldControl2 = null, actualPoint, end;
        switch (operation) {
            case 'T':
            case 't':
                PointF oldEndPoint;
                // A preceding q or Q supplies its control from oldNumbers, and a relative one is
                // added to previousStartPoint, where that q began. Any other command leaves no
                // control, so the current point becomes the control.
                switch (oldOperation) {
                    case 'q':
                        oldControl2 = new PointF(previousStartPoint.x + oldNumbers.get(0) * widthRation,
                                previousStartPoint.y + oldNumbers.get(1) * heightRation);
                        break;
                    case 'Q':
                        oldControl2 = new PointF(oldNumbers.get(0) * widthRation, oldNumbers.get(1) * heightRation);
                        break;
                    case 'T':
                    case 't':
                        // T after T reflects the control that the earlier T computed, since a T
                        // carries no control in its numbers.
                        oldControl2 = previousControlPoint;
                        break;
                }
                oldEndPoint = new PointF();
                oldEndPoint.x = this.previousEndPoint.x;
                oldEndPoint.y = this.previousEndPoint.y;

                actualPoint = oldEndPoint;

                if (operation == 't') { // Relative
                    if (oldControl2 == null) {
                        control1 = oldEndPoint;
                    } else {
                        control1 = new PointF(2 * oldEndPoint.x - oldControl2.x, 2 * oldEndPoint.y - oldControl2.y);
                    }
                    // From (10,10) at ratio 1, "t4 2" ends at (14,12).
                    end = new PointF(actualPoint.x + numbers.get(0) * widthRation, actualPoint.y + numbers.get(1) * heightRation);
                } else { // Absolute
                    if (oldControl2 == null) {
                        control1 = oldEndPoint;
                    } else {
                        control1 = new PointF(2 * oldEndPoint.x - oldControl2.x, 2 * oldEndPoint.y - oldControl2.y);
                    }
                    end = new PointF(numbers.get(0) * widthRation, numbers.get(1) * heightRation);
                }
                this.previousStartPoint.x = this.previousEndPoint.x;
                this.previousStartPoint.y = this.previousEndPoint.y;
                this.previousEndPoint.x = end.x;
                this.previousEndPoint.y = end.y;
                // Kept so a T that follows can reflect it.
                this.previousControlPoint = control1;
                path.quadTo(control1.x, control1.y, end.x, end.y);
                break;

            case 's':
            case 'S':
                // Select the previous second control point
                oldControl2 = null;     // Default when the previous operation was not a cubic curve
                // The second control sits at numbers 2 and 3 for C but at 0 and 1 for S; a
                // relative one is resolved from where that command began.
                switch (oldOperation) {
                    case 'c':
                        oldControl2 = new PointF(previousStartPoint.x + oldNumbers.get(2) * widthRation,
                                previousStartPoint.y + oldNumbers.get(3) * heightRation);
                        break;
                    case 'C':
                        oldControl2 = new PointF(oldNumbers.get(2) * widthRation, oldNumbers.get(3) * heightRation);
                        break;
                    case 's':
                        oldControl2 = new PointF(previousStartPoint.x + oldNumbers.get(0) * widthRation,
                                previousStartPoint.y + oldNumbers.get(1) * heightRation);
                        break;
                    case 'S':
                        oldControl2 = new PointF(oldNumbers.get(0) * widthRation, oldNumbers.get(1) * heightRation);
                        break;
                }

                oldEndPoint = new PointF();
                oldEndPoint.x = this.previousEndPoint.x;
                oldEndPoint.y = this.previousEndPoint.y;

                actualPoint = oldEndPoint;    // Always

                if (operation == 's') { // Relative
                    control2 = new PointF(actualPoint.x + numbers.get(0) * widthRation, actualPoint.y + numbers.get(1) * heightRation);
                    end = new PointF(actualPoint.x + numbers.get(2) * widthRation, actualPoint.y + numbers.get(3) * heightRation);
                    // With no preceding cubic, control1 takes control2's value.
                    if (oldControl2 == null) {
                        control1 = control2;
                    } else {
                        control1 = new PointF(2 * oldEndPoint.x - oldControl2.x, 2 * oldEndPoint.y - oldControl2.y);
                    }
                } else { // Absolute
                    control2 = new PointF(numbers.get(0) * widthRation, numbers.get(1) * heightRation);
                    end = new PointF(numbers.get(2) * widthRation, numbers.get(3) * heightRation);
                    if (oldControl2 == null) {
                        control1 = control2;
                    } else {
                        control1 = new PointF(2 * oldEndPoint.x - oldControl2.x, 2 * oldEndPoint.y - oldControl2.y);
                    }
                }
                // Save as previous point
                this.previousStartPoint.x = this.previousEndPoint.x;
                this.previousStartPoint.y = this.previousEndPoint.y;
                this.previousEndPoint.x = end.x;
                this.previousEndPoint.y = end.y;

                path.cubicTo(control1.x, control1.y, control2.x, control2.y, end.x, end.y);
                break;
            default:
                break;
        }
        int count = numberCount(operation);
        if (count > 0 && numbers.size() >= 2 * count) {
            // Each repeat passes this command and its first set as the previous ones, so every set
            // reflects the set before it. For T the stored previousControlPoint is used instead of
            // oldNumbers.
            doOperation(operation, numbers.subList(count, numbers.size()), operation, numbers.subList(0, count), path);
        }
    }

    /**
     * How many numbers one use of the command takes, e.g. 2 for L and 6 for C, and 0 for Z and the
     * commands with no case here.
     */
    private static int numberCount(char operation) {
        // Case is folded, so c and C both count 6.
        switch (Character.toUpperCase(operation)) {
            case 'H':
            case 'V':
                return 1;
            case 'M':
            case 'L':
            case 'T':
                return 2;
            case 'Q':
            case 'S':
                return 4;
            case 'C':
                return 6;
            default:
                return 0;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        // Tags are compared in lower case. The attributes are copied into a map keyed by qualified
        // name, since a SAX Attributes object is only valid during this callback.
        if (tags.contains(qName.toLowerCase())) {
            HashMap<String, String> atrb = new HashMap<String, String>();
            for (int i = 0; i < attributes.getLength(); i++) {
                atrb.put(attributes.getQName(i), attributes.getValue(i));
            }
            this.sourceNodes.add(new Node(qName, atrb));
        }
    }

    /**
     * Callback that getShapes runs on each built shape; whatever it returns is added in place of
     * that shape.
     */
    public abstract static class ShapeInterpolator {
        protected abstract Shape onShapeReceive(Shape shape);
    }

    /**
     * One recorded element: its tag name as written and a copy of its attributes.
     */
    private class Node {

        public String tagName;
        public HashMap<String, String> attributes;

        public Node(String tagName, HashMap<String, String> attributes) {
            this.tagName = tagName;
            this.attributes = attributes;
        }
    }

    /**
     * A trailing unit is dropped: "300px", "300%" and "300" all give 300. A missing width or
     * height throws.
     */
    public final class Size {
        public float width;
        public float height;

        public Size(String width, String height) {
            // The pattern strips only a trailing run of characters other than digits and '.', e.g.
            // "12.5em" gives 12.5.
            this.width = Float.parseFloat(width.replaceAll("[^0-9.]+$", ""));  // remove suffix
            this.height = Float.parseFloat(height.replaceAll("[^0-9.]+$", ""));
        }
    }
}
