package com.zenrorio.drawyourpoem.util;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.util.Random;

/**
 * The Mathematic class is an utility for working
 * with different Math models.
 *
 */
public class Mathematic {

  /** Private constructor for Utility class. */
  private Mathematic() {}

  /** Return true if point inside rectangle, otherwise return false.
   *
   * @param rect is a rectangle with actual parameters.
   * @param point is an actual coordinates of point.
   * @return true if point inside rectangle, otherwise false.
   */
  public static boolean isPointInsideRectangle(final RectF rect, final PointF point) {
    // The comparisons are strict, so a point exactly on an edge counts as outside.
    return point.x > rect.left
        && point.x < rect.right
        && point.y > rect.top
        && point.y < rect.bottom;
  }

  /**
   * Returns true if point inside of circle, otherwise return false. The basic formula is
   * ((x-h)^2+(y-k)^2 == r^2)
   *
   * @param center is coordinates of center of circle.
   * @param radius is radius of cicle.
   * @param point is coordinates of the point.
   * @return true if point inside of cicle, otherwise false.
   */
  public static boolean isPointInsideCircle(
      final PointF center,
      final float radius,
      final PointF point) {
    float a = center.x - point.x;
    float b = center.y - point.y;
    // A point exactly at the radius is outside. Center (0,0), radius 5 and point (3,4) give a
    // distance of 5, so the result is false.
    double distance = Math.sqrt((a * a) + (b * b));
    if (distance < radius) {
      return true;
    }
    return false;
  }

  /** Returns true if point inside of triangle, otherwise return false.
   *
   * @param A is first vertex of triangle.
   * @param B is second vertex of triangle.
   * @param C is third vertex of triangle.
   * @param point is coordinates of the point.
   * @return true if point inside of triangle, otherwise false.
   */
  public static boolean isPointInsideTriangle(
      final PointF A,
      final PointF B,
      final PointF C,
      final PointF point) {
    // The point is inside when it lies on the same side of each edge as the vertex opposite that
    // edge. A point on an edge counts as inside.
    if (sameSide(point, C, A, B) && sameSide(point, A, B, C)
        && sameSide(point, B, C, A)) {
      return true;
    }
    return false;
  }

  /** Returns true if result of multiple of two float number is positive.
   *
   * @param a is a first number.
   * @param b is a second number.
   *
   * @return returns true if result of multiple of two float number is positive,
   * otherwise false.
   */
  private static boolean isMultiplePositive(final float a, final float b) {
    // Despite the name, a zero on either side also returns true, so a point lying on the line
    // counts as being on the same side.
    return (a > 0 && b > 0)
        || (a < 0 && b < 0)
        || a == 0
        || b == 0;
  }

  /** Returns cross product of two points.
   *
   * @param p1 is first given point.
   * @param p2 is second given point.
   *
   * @return cross product of two points.
   */
  private static float CrossProduct(
      final PointF p1,
      final PointF p2) {
    // This is the z part of the 2D cross product, and its sign shows which side of p1 the vector
    // p2 lies on. For example, (1,0) x (0,1) = 1 and (0,1) x (1,0) = -1.
    return p1.x * p2.y - p1.y * p2.x;
  }

  /** Return true if two point on the same side from line, otherwise return false.
   *
   * @param p1 is first given point.
   * @param p2 is second given point.
   * @param A is first point of line.
   * @param B is second point of line.
   *
   * @return true if two point on the same side from line, otherwise false.
   */
  private static boolean sameSide(
      final PointF p1,
      final PointF p2,
      final PointF A,
      final PointF B) {
    // Both points are measured from A, so the two cross products are taken against the same edge
    // direction.
    PointF BA = new PointF(B.x - A.x, B.y - A.y);

    PointF p1A = new PointF(p1.x - A.x, p1.y - A.y);
    PointF p2A = new PointF(p2.x - A.x, p2.y - A.y);

    float result1 = CrossProduct(BA, p1A);
    float result2 = CrossProduct(BA, p2A);

    return isMultiplePositive(result1, result2);
  }

  /** Checks whether point is inside an arbitrary polygon.
   * Implements ray casting algorithm.
   * WARNING: Only works with simple polygons,
   *          e.g. polygons that do not intersect themselves anywhere
   *
   * @param vs is the list of polygon vertices.
   * @param point is the checked point.
   *
   * @return true if point inside of arbitrary polygon.
   */
  public static boolean isPointInsidePolygon(final PointF[] vs, final PointF point) {
    float x = point.x;
    float y = point.y;
    boolean intersections = false;

    int polySides = vs.length;
    // j trails i by one and starts at the last vertex, so every edge is tested, including the
    // closing one. An empty array returns false.
    for (int i = 0, j = polySides - 1; i < polySides; j = i++) {
      // The half-open y test counts a vertex on the ray only once. It also skips horizontal edges,
      // which keeps the division from using a zero denominator. The x part finds where the edge
      // crosses the line at y and counts the crossing only if it lies left of the point.
      if (((vs[i].y < y && vs[j].y >= y)
          || (vs[j].y < y && vs[i].y >= y))
          && (vs[i].x + (y - vs[i].y) / (vs[j].y - vs[i].y) * (vs[j].x - vs[i].x) < x)) {
        // Each time that the polygon
        // intersects the ray representing the point and the y-axis
        // the state is toggled, so that the number of intersections
        // is even for an outside-point and odd for an inside-point.
        if (!intersections) {
          intersections = true;
        } else {
          intersections = false;
        }
      }
    }
    return intersections;
  }

  /** Calculates the point on a cubic bézier curve at a specific time.
   * A cubic bezier curve is an equation depending on 4 points where only the first
   * and last point are on the curve and with given time variable
   * calculates a point depending on time variable t.
   *
   * This implementation uses float every time for the coordinates of the points.
   * The equation: (1−t)3P1 + 3(1−t)2tP2 +3(1−t)t2P3 + t3P4
   *
   * @param t is time variable on interval <0, 1>
   * @param start is first point of Cubic.
   * @param control1 is second point of Cubic.
   * @param control2 is third point of Cubic.
   * @param end is fourth point of Cubic.
   * @return calculated point on the cubic curve
   *
   */
  public static PointF CalculatePointOnCubicCurve(final float t,
                                                  final PointF start,
                                                  final PointF control1,
                                                  final PointF control2,
                                                  final PointF end) {
    PointF point = new PointF();
    // t = 0 yields start and t = 1 yields end. At t = 0.5 the four weights are 1/8, 3/8, 3/8 and
    // 1/8.
    point.x = (1 - t) * (1 - t) * (1 - t) * start.x
        + 3 * t * (1 - t) * (1 - t) * control1.x
        + 3 * t * t * (1 - t) * control2.x
        + t * t * t * end.x;
    point.y = (1 - t) * (1 - t) * (1 - t) * start.y
        + 3 * t * (1 - t) * (1 - t) * control1.y
        + 3 * t * t * (1 - t) * control2.y
        + t * t * t * end.y;
    return point;
  }

  /** Calculates the point on a quadratic bézier curve at a specific time.
   * A quadratic bezier curve is an equation depending on 3 points where only the first
   * and last point are on the curve and with given time variable
   * calculates a point depending on time variable t.
   * The equation: (1−t)^2P0 +2(1−t)tP1 +t^2P2
   *
   * @param t is time variable on interval <0, 1>
   * @param start is first point of Quadratic.
   * @param control is second point of Quadratic.
   * @param end is third point of Quadratic.
   * @return calculated point on the quadratic curve
   *
   */
  public static PointF CalculatePointOnQuadraticCurve(final float t,
                                                      final PointF start,
                                                      final PointF control,
                                                      final PointF end) {
    PointF point = new PointF();
    // t = 0 yields start and t = 1 yields end. At t = 0.5 the weights are 1/4, 1/2 and 1/4.
    point.x = (1 - t) * (1 - t) * start.x
        + (1 - t) * 2 * t * control.x
        + t * t * end.x;
    point.y = (1 - t) * (1 - t) * start.y
        + (1 - t) * 2 * t * control.y
        + t * t * end.y;
    return point;
  }

  /** Checks whether point is inside an ellipse.
   * The main equation is ((x-h)^2)/(a^2) + ((y-k)^2)/(b^2) < 1
   *
   * @param h is middle of the ellipse on x coordinate.
   * @param k is middle of the ellipse on y corrdinate.
   * @param a is parameter that represent the length of ellipse on first coordinate.
   * @param b is parameter that represent the length of ellipse on second coordinate.
   * @param point is checked point.
   *
   * @return true if point is inside an ellipse.
   */
  public static boolean isPointInsideEllipse(final float h,
                                             final float k,
                                             final float a,
                                             final float b,
                                             final PointF point) {
    // a and b must be non-zero. With h = k = 0, a = 2 and b = 1, the point (1,0) gives 0.25 and is
    // inside. A point on the boundary gives exactly 1 and counts as outside.
    return ((point.x - h) * (point.x - h)) / (a * a) + ((point.y - k) * (point.y - k)) / (b * b) < 1;
  }

  /**
   * Generates a random int.
   *
   * @param min lower bound.
   * @param max upper bound.
   */
  public static int randomInt(final int min, final int max) {
    // Both bounds are inclusive, so randomInt(1, 3) returns 1, 2 or 3. max must not be below min,
    // otherwise nextInt throws.
    Random rand = new Random();
    return rand.nextInt((max - min) + 1) + min;
  }

  /**
   * Converts the given DP units to PX.
   *
   */
  public static int dpToPx(Context context, int dp) {
    DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
    // This uses the physical horizontal dpi rather than the density bucket. At an xdpi of 320, 10
    // dp gives round(10 * 2) = 20 px.
    return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
  }
}
