package com.solrevia.chinesechess.views.loadingballs.path;

import android.graphics.Path;
import android.graphics.Point;

/**
 * Builds the closed path the balls follow, centred on a point and kept a margin inside the view.
 */
public final class PathFactory {
    private static final int STEPS = 72;

    private PathFactory() {
    }

    /**
     * "circle" gives a circle; any other name, "infinite" included, gives a figure of eight.
     */
    public static Path createPath(String shapeName, Point center, int width, int height, int margin) {
        Path path = new Path();
        float rx = Math.max(1, width / 2 - margin);
        float ry = Math.max(1, height / 2 - margin);
        for (int i = 0; i <= STEPS; i++) {
            double t = 2 * Math.PI * i / STEPS;
            float x;
            float y;
            if ("circle".equals(shapeName)) {
                float r = Math.min(rx, ry);
                x = (float) (center.x + r * Math.cos(t));
                y = (float) (center.y + r * Math.sin(t));
            } else {
                x = (float) (center.x + rx * Math.cos(t));
                y = (float) (center.y + ry * Math.sin(2 * t));
            }
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        path.close();
        return path;
    }
}
