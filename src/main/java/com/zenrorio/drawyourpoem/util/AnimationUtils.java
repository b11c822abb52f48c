package com.zenrorio.drawyourpoem.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * AnimationUtils is a wrapper for ObjectAnimator to use simplified version
 * of building the animation.
 *
 */
public class AnimationUtils {

    /**
     * AnimationListener is to be notified when animation is finished.
     */

    public static abstract class AnimationListener implements Animator.AnimatorListener {

        /**
         * This is called from both onAnimationEnd and onAnimationCancel. A cancelled animator also
         * reports its end, so one cancel can reach this twice.
         */
        public abstract void onFinished(Animator animation);

        /**
         * @see Animator.AnimatorListener.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            onFinished(animation);
        }

        /**
         * @see Animator.AnimatorListener.
         */
        @Override
        public void onAnimationCancel(Animator animation) {
            onFinished(animation);
        }

        /**
         * @see Animator.AnimatorListener.
         */
        @Override
        public void onAnimationStart(Animator animation) {
        }

        /**
         * @see  Animator.AnimatorListener.
         */
        @Override
        public void onAnimationRepeat(Animator animation) {
        }

    }

    /**
     * Animates specified view with specified parameters.
     *
     * @param view is a view to animation applied to.
     * @param duration is a duration of animation.
     * @param repeatCount is a number of repeats, used only when greater than 1.
     * @param values is a list of all values.
     * @param listener to be notified when animation finished.
     */
    public static void animateView(final View view, long duration, int repeatCount, float[] values, final AnimationListener listener) {
        // values must hold at least one entry. A first value of 0 is taken as a fade-in, so the
        // view is made visible first. A last value of 0 is a fade-out that ends in GONE.
        final boolean show = values[0] == 0;
        final boolean hideAtEnd = values[values.length-1] == 0;
        if (show) {
            view.setVisibility(View.VISIBLE);
        }
        // Run animation only when another is not running.
        if (view.getTag() == null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, values);
            animator.setDuration(duration);

            // A count of 0 or 1 leaves the animation unrepeated. A count n above 1 plays n+1
            // times, because setRepeatCount counts extra runs: 2 gives three runs.
            if (repeatCount > 1) {
                animator.setRepeatCount(repeatCount);
            }

            animator.addListener(new AnimationListener() {
                @Override
                public void onFinished(Animator animation) {
                    if (hideAtEnd) {
                        view.setVisibility(View.GONE);
                    }
                    view.setTag(null);
                    // listener must not be null, since it is called on every finish.
                    listener.onFinished(animation);
                }
            });
            animator.start();
            // The tag marks the animation as running. onFinished clears it, and until then further
            // calls on this view are ignored.
            view.setTag(animator);
        }
    }

    /**
     *  Builder class helps to create
     *  correct animation depending on duration and others.
     */
    public static class Builder {

        private View view;
        private long duration;
        private int repeat;
        private float[] values;

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setRepeat(int repeat) {
            this.repeat = repeat;
            return this;
        }

        public Builder setValues(float ... values) {
            this.values = values;
            return this;
        }

        public void start(AnimationListener listener) {
            animateView(view, duration, repeat, values, listener);
        }
    }
}
