package com.zenrorio.drawyourpoem.ui.drawing;

import android.graphics.Bitmap;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper class for storing previous bitmap paintings
 */
public class DrawingHistory {
    /**
     * bitmaps and steps are parallel lists: entry i of one pairs with entry i of the other, so
     * every change must touch both.
     */
    private int capacity;
    private List<Bitmap> bitmaps;
    private List<Integer> steps;

    /**
     * Constructor which defines capacity of the history
     * It is not possible to resize the history
     *
     * @param capacity Maximum size of the history
     */
    public DrawingHistory(int capacity) {
        this.capacity = capacity;
        bitmaps = new LinkedList<Bitmap>();
        steps = new LinkedList<Integer>();
    }

    /**
     * Add bitmap and shape-step into the history
     * Adding bitmap pair in full history result in removing first bitmap pair
     *
     * @param bitmap A bitmap representing currently painted scene
     * @param step   A step when bitmap was saved
     */
    public void addPicture(Bitmap bitmap, int step) {
        // When full, the oldest pair is evicted first. For example, with capacity 3, adding steps
        // 1 to 4 leaves 2, 3 and 4. Capacity must be at least 1, because with 0, remove(0) runs on
        // an empty list and throws.
        if (bitmaps.size() == capacity) {
            bitmaps.remove(0);
            steps.remove(0);
        }
        bitmaps.add(bitmap);
        steps.add(step);
    }

    public Bitmap getLastBitmap() {
        return bitmaps.isEmpty() ? null : ((LinkedList<Bitmap>) bitmaps).getLast();
    }

    /**
     * Returns null when empty, so callers must not unbox it directly.
     */
    public Integer getLastStep() {
        return steps.isEmpty() ? null : ((LinkedList<Integer>) steps).getLast();
    }

    public void removeLastPicture() {
        if (!bitmaps.isEmpty() && !steps.isEmpty()) {
            ((LinkedList<Bitmap>) bitmaps).removeLast();
            ((LinkedList<Integer>) steps).removeLast();
        }
    }

    public int getCountItem() {
        return bitmaps.size();
    }

    public boolean isEmpty() {
        return bitmaps.isEmpty();
    }

    public void reset() {
        bitmaps.clear();
        steps.clear();
    }
}
