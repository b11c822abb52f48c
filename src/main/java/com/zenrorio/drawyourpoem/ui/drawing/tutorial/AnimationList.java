/*
 * Ordered queue of tutorial steps that tracks the current one. Steps are built by reflection, each
 * is configured once when it becomes current, and each advances the queue through moveToNext.
 * Delayed work uses one shared Handler, so cancelAll can drop it.
 */
package com.zenrorio.drawyourpoem.ui.drawing.tutorial;

import android.graphics.Canvas;
import android.os.Handler;
import android.view.View;

import com.zenrorio.drawyourpoem.model.shapes.Shape;
import com.zenrorio.drawyourpoem.ui.drawing.DrawerInterface;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class AnimationList extends ArrayList<AnimationStep> {

    private DrawerInterface listener;
    private ArrayList<Integer> configured = new ArrayList<>();
    private Handler handler;
    private int currentAnimation = 0;
    private boolean finished = false;

    @SafeVarargs
    public AnimationList(DrawerInterface listener, Class<? extends AnimationStep>... animations) {
        super();
        this.listener = listener;
        handler = new Handler();

        // Each step class needs a constructor taking an AnimationList; on the first failure the
        // trace is printed and later classes are not added.
        try {
            for (Class<? extends AnimationStep> animation : animations)
                add(animation.getDeclaredConstructor(AnimationList.class).newInstance(this));
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * On the last step the index stays put and finished is set: with 3 steps at index 2, hasNext
     * tests 3 < 3, which is false.
     */
    public void moveToNext() {
        if (hasNext()) {
            currentAnimation++;
        } else {
            finished = true;
        }
    }

    public boolean hasNext() {
        return (currentAnimation + 1) < size();
    }

    public void configure(AnimationStep animation, List<Shape> shapes, Canvas c, View parent) {
        int index = indexOf(animation);
        // Repeat calls, or calls for a step that is not current, do nothing.
        if (!configured.contains(index) && currentAnimation == index) {
            configured.add(index);
            animation.configure(handler, listener, shapes, c, parent);
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isActive(AnimationStep animationStep) {
        int index = indexOf(animationStep);
        // True for the current step and every earlier one.
        return currentAnimation >= index;
    }

    public void cancelAll() {
        handler.removeCallbacksAndMessages(null);
        currentAnimation = this.size();
        this.clear();
    }
}
