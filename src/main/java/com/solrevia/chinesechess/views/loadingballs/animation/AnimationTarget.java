/*
 * Drives a linear ValueAnimator from 0 to 1 that repeats without end, passing each frame's value
 * to the subclass's update and then telling the listener, so a view can redraw. setBalls sets the
 * list the subclass works on and places the balls at once; frames before it skip update but still
 * notify the listener.
 */
package com.solrevia.chinesechess.views.loadingballs.animation;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.solrevia.chinesechess.views.loadingballs.Ball;

import java.util.List;

/**
 * Runs a repeating 0..1 animation over a list of balls; subclasses move or resize the balls at each
 * step, then the update listener hears of it.
 */
public abstract class AnimationTarget {
    public interface UpdateListener {
        void onUpdate();
    }

    protected List<Ball> balls;
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    private UpdateListener updateListener;

    protected AnimationTarget(int duration, int repeatMode) {
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE plays every second cycle back from 1 to 0; RESTART jumps back to 0.
        animator.setRepeatMode(repeatMode);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            if (balls != null) {
                update((float) animation.getAnimatedValue());
            }
            if (updateListener != null) {
                updateListener.onUpdate();
            }
        });
    }

    protected abstract void update(float fraction);

    public void setBalls(List<Ball> balls) {
        this.balls = balls;
        update(0f);
    }

    public void setUpdateListener(UpdateListener updateListener) {
        this.updateListener = updateListener;
    }

    public void start() {
        animator.start();
    }

    public void stop() {
        // cancel leaves the balls where the last update put them.
        animator.cancel();
    }
}
