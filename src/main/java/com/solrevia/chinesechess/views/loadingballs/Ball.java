package com.solrevia.chinesechess.views.loadingballs;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One filled ball: a colour, a radius and a centre that the animators move.
 */
public class Ball {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float radius;
    private float x;
    private float y;

    public Ball(float radius, int color) {
        this.radius = radius;
        paint.setColor(color);
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void draw(Canvas canvas) {
        canvas.drawCircle(x, y, radius, paint);
    }
}
