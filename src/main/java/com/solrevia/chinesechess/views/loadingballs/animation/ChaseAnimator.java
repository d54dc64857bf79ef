package com.solrevia.chinesechess.views.loadingballs.animation;

import android.animation.ValueAnimator;
import android.graphics.Path;

/**
 * Swells and shrinks the balls between the two radii in turn, as if each chased the one ahead.
 */
public class ChaseAnimator extends AnimationTarget {
    private final float minRadius;
    private final float maxRadius;

    public ChaseAnimator(Path path, int duration, float minRadius, float maxRadius) {
        super(duration, ValueAnimator.REVERSE);
        this.minRadius = minRadius;
        this.maxRadius = maxRadius;
    }

    @Override
    protected void update(float fraction) {
        int count = balls.size();
        for (int i = 0; i < count; i++) {
            float phase = (fraction + (float) i / count) % 1f;
            float swell = 1f - Math.abs(phase * 2f - 1f);
            balls.get(i).setRadius(minRadius + (maxRadius - minRadius) * swell / 2f);
        }
    }
}
