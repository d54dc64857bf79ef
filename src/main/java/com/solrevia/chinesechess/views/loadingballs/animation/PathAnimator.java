/*
 * Places each ball i at fraction + 0.1 × i of the way round the path, wrapped past 1, using
 * PathMeasure to turn that share into a point.
 */
package com.solrevia.chinesechess.views.loadingballs.animation;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;

/**
 * Moves the balls along a closed path, one after another, a tenth of the path apart.
 */
public class PathAnimator extends AnimationTarget {
    private final PathMeasure measure;
    private final float[] point = new float[2];

    public PathAnimator(Path path, int duration) {
        super(duration, ValueAnimator.RESTART);
        measure = new PathMeasure(path, true);
    }

    @Override
    protected void update(float fraction) {
        float length = measure.getLength();
        for (int i = 0; i < balls.size(); i++) {
            // E.g. fraction 0.95 and ball 2: 0.95 + 0.2 = 1.15, wrapped to 0.15 of the length.
            float at = (fraction + i * 0.1f) % 1f;
            measure.getPosTan(at * length, point, null);
            balls.get(i).setPosition(point[0], point[1]);
        }
    }
}
