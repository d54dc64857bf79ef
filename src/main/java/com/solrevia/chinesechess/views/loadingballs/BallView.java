/*
 * Shows a loading indicator made of colored balls that move along a shape path. Attributes set the
 * ball count, radii, durations, colors and shape name, and the balls are created once in the
 * constructor. Each size change builds a path centered in the view, then a PathAnimator over it,
 * plus a ChaseAnimator when loopChase is set, both given the ball list, and starts them. Every
 * path animator update invalidates the view so onDraw repaints all balls. Detaching stops the
 * animators.
 */
package com.solrevia.chinesechess.views.loadingballs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.solrevia.chinesechess.R;
import com.solrevia.chinesechess.views.loadingballs.animation.AnimationTarget;
import com.solrevia.chinesechess.views.loadingballs.animation.ChaseAnimator;
import com.solrevia.chinesechess.views.loadingballs.animation.PathAnimator;
import com.solrevia.chinesechess.views.loadingballs.path.PathFactory;

import java.util.ArrayList;
import java.util.List;

public class BallView extends View {
    /**
     * Defaults are in pixels and are overridden by attributes; minRadius and maxRadius default to
     * half and twice ballRadius.
     */
    private float ballRadius = 20;
    private float minRadius;
    private float maxRadius;
    private int ballCount = 3;
    private int chaseDuration = 400;
    private int pathDuration = 1500;
    /**
     * When false, no ChaseAnimator is created and start and stop skip it. The flag is set only
     * while reading attributes in the constructor, so those checks stay consistent.
     */
    private boolean loopChase = false;
    private int[] colors;
    private List<Ball> balls;
    private String shapeName;
    private PathAnimator pathAnimator;
    private ChaseAnimator chaseAnimator;

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(attrs);
    }

    public BallView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(attrs);
    }

    private void loadColorResource(TypedArray typedArray) {
        // A missing resource gives id 0 and keeps the default colors from initColors.
        int resId = typedArray.getResourceId(R.styleable.BallView_ballColors, 0);
        if (resId != 0) {
            colors = getResources().getIntArray(resId);
        }
    }

    /**
     * Only builds and wires the animator; running starts in startLoadingAnimation().
     */
    private void createPathAnimator(Path path) {
        pathAnimator = new PathAnimator(path, pathDuration);
        pathAnimator.setUpdateListener(new InvalidateListener());
        pathAnimator.setBalls(balls);
    }

    private void initFromAttributes(AttributeSet attrs) {
        // Order matters here. Default colors come first so a ballColors resource can replace them,
        // and the balls are built last from the final count, radius and colors.
        initColors();
        readAttributes(attrs);
        createBalls();

    }

    private void createChaseAnimator(Path path) {
        chaseAnimator = new ChaseAnimator(path, chaseDuration, minRadius, maxRadius);
        chaseAnimator.setBalls(balls);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BallView);
        ballCount = typedArray.getInt(R.styleable.BallView_ballCount, ballCount);
        ballRadius = typedArray.getDimension(R.styleable.BallView_ballRadius, ballRadius);
        // These are read after ballRadius so their defaults scale with the radius attribute; for
        // example, 20px gives 10 and 40.
        minRadius = typedArray.getDimension(R.styleable.BallView_minBallRadius, ballRadius / 2);
        maxRadius = typedArray.getDimension(R.styleable.BallView_maxBallRadius, ballRadius * 2);
        chaseDuration = typedArray.getInt(R.styleable.BallView_chaseDuration, chaseDuration);
        pathDuration = typedArray.getInt(R.styleable.BallView_pathDuration, pathDuration);
        loopChase = typedArray.getBoolean(R.styleable.BallView_loopChase, false);
        loadColorResource(typedArray);
        shapeName = typedArray.getString(R.styleable.BallView_shapeName);
        typedArray.recycle();
        if (shapeName == null) {
            shapeName = "infinite";
        }
    }

    private void initColors() {
        colors = new int[]{0xFFFFD91C, 0xFFFF4B4A, 0xFF3D8EFF};
    }

    private void createBalls() {
        balls = new ArrayList<>();
        // Colors repeat in a cycle when there are more balls than colors, so five balls over three
        // colors take indices 0, 1, 2, 0, 1.
        for (int ii = 0, cIndex = 0; ii < ballCount; ii++, cIndex++) {
            if ((colors.length - 1) < cIndex) {
                cIndex = 0;
            }
            Ball ball = new Ball(ballRadius, colors[cIndex]);
            balls.add(ball);
        }
    }

    /**
     * Does nothing until onSizeChanged has created the animators.
     */
    public void startLoadingAnimation() {
        // chaseAnimator is touched only when loopChase is set, which matches where it was created.
        if (pathAnimator != null) {
            pathAnimator.start();
            if (loopChase) {
                chaseAnimator.start();
            }
        }

    }

    public void stopAnimation() {
        if (pathAnimator != null) {
            pathAnimator.stop();
            if (loopChase) {
                chaseAnimator.stop();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Balls are painted in list order, so later balls cover earlier ones where they overlap.
        for (Ball ball : balls) {
            ball.draw(canvas);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The path is centered in the view and rebuilt on every size change, replacing both
        // animators once the old ones have stopped.
        stopAnimation();
        // maxRadius is passed along with the center and size; the (int) cast drops fractional
        // pixels.
        Path path = PathFactory.createPath(shapeName, new Point(w / 2, h / 2), w, h, (int) maxRadius);
        createPathAnimator(path);
        if (loopChase) {
            createChaseAnimator(path);
        }
        startLoadingAnimation();
    }

    /**
     * Redraws the view on each path animator update.
     */
    private class InvalidateListener implements AnimationTarget.UpdateListener {
        @Override
        public void onUpdate() {
            invalidate();
        }
    }
}
