/*
 * Draws a countdown ring whose arc shrinks linearly from the full sweep to nothing over a given
 * duration, with optional centered text. Its color moves from the start color toward the end color
 * as the arc shrinks. setProgressTime builds a ValueAnimator that runs from 1 to 0, and each
 * update stores the value in progress, recolors arcPaint and schedules a redraw. onDraw turns
 * progress into the arc's sweep. The paints are built in onSizeChanged, so they exist only after
 * the first layout. A natural finish passes the stored tag to the listener, while the shared
 * cancelled flag suppresses that callback for stops, detaches and restarts.
 */
package com.solrevia.chinesechess.views;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.a.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.solrevia.chinesechess.R;
import com.solrevia.chinesechess.util.DisplayUtil;

public class ProgressTimerView extends View {


    /**
     * Null until the first setProgressTime call, and replaced on each later call.
     */
    ValueAnimator animator;

    Paint arcPaint;
    Paint textPaint;

    int startColor;
    int endColor;
    int startAngle;
    int sweepAngle;

    float strokeWidth;

    /**
     * Fraction of the sweep still shown, from 1 at the start down to 0 at the end.
     */
    float progress = 0;

    String callbackTag = "";
    OnFinishListener listener;

    int width = DisplayUtil.dp2px(50.0F);
    int height = DisplayUtil.dp2px(50.0F);

    public ProgressTimerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Attributes are read by raw position in the styleable array, so these indices must stay
        // in step with the styleable's attribute order.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ProgressTimerView);
        endColor = typedArray.getColor(3, ContextCompat.getColor(context, android.R.color.holo_red_light));
        startColor = typedArray.getColor(0, ContextCompat.getColor(context, android.R.color.holo_green_light));
        startAngle = typedArray.getInt(2, -90);
        sweepAngle = typedArray.getInt(5, 360);
        strokeWidth = typedArray.getDimension(4, DisplayUtil.dp2px(2.0F));
        showText = typedArray.getBoolean(1, true);
        textColor = typedArray.getColor(6, Color.GRAY);
        typedArray.recycle();
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST takes the smaller of the parent's limit and the
     * default, and UNSPECIFIED keeps the default; for example, a 50dp default under an AT_MOST
     * limit of 30dp yields 30dp.
     */
    private int measureSize(int size, int measureSpec) {
        int finalSize = size;
        int mode = MeasureSpec.getMode(measureSpec);
        int value = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                finalSize = value;
                break;
            case MeasureSpec.AT_MOST:
                if (value > size) {
                    finalSize = size;
                } else {
                    finalSize = value;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                finalSize = size;
        }
        return finalSize;
    }


    private void initPaints() {
        arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(endColor);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(textColor);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // Text size follows the measured width, so a view 150px wide gets 50px text; the int
        // division drops any remainder.
        textPaint.setTextSize(getMeasuredWidth() / 3);
    }


    /**
     * end() jumps the animator to its final value of 0, which empties the arc. cancelled is set
     * first so the onAnimationEnd this triggers skips the finish listener.
     */
    public void stopAnimation() {
        if (animator != null && animator.isStarted()) {
            cancelled = true;
            animator.end();
        }
    }


    public void setOnFinishListener(OnFinishListener listener, String tag) {
        callbackTag = tag;
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // cancel() also leads to onAnimationEnd, so the flag keeps a detached view from reporting
        // a finish.
        if (animator != null && animator.isStarted()) {
            cancelled = true;
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by half the stroke width so the stroke stays inside the view bounds.
        RectF oval = new RectF(strokeWidth / 2, strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
        // The negative sweep draws counterclockwise from startAngle. With the defaults of -90 and
        // 360, progress 0.5 gives -180, a half ring that starts at the top.
        canvas.drawArc(oval, startAngle, -sweepAngle * progress, false, arcPaint);
        if (showText) {
            float baseX = getMeasuredWidth() / 2;
            // Shifting the center by half of (-ascent - descent) puts the glyphs' vertical middle
            // on the view's center line.
            float baseY = getMeasuredHeight() / 2 + (-textPaint.ascent() - textPaint.descent()) / 2;
            canvas.drawText(text, baseX, baseY, textPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int finalWidth = measureSize(width, widthMeasureSpec);
        int finalHeight = measureSize(height, heightMeasureSpec);
        setMeasuredDimension(finalWidth, finalHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The text size depends on the new width, so the paints are rebuilt on every size change.
        initPaints();
    }

    boolean cancelled = false;

    /**
     * Any running animator is cancelled with the flag set, so its end event is swallowed. A new
     * linear 1-to-0 animator with the given duration in milliseconds then replaces it.
     */
    public void setProgressTime(long duration) {
        if (animator != null && animator.isRunning()) {
            cancelled = true;
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = (float) valueAnimator.getAnimatedValue();
                // blend each channel from startColor (progress 1) towards endColor (progress 0)
                long colorA = (long) (((startColor & 0xff000000) - (endColor & 0xff000000)) * (float) valueAnimator.getAnimatedValue()) + endColor;
                long colorR = (long) (((startColor & 0xff0000) - (endColor & 0xff0000)) * (float) valueAnimator.getAnimatedValue()) + endColor;
                long colorG = (long) (((startColor & 0xff00) - (endColor & 0xff00)) * (float) valueAnimator.getAnimatedValue()) + endColor;
                long colorB = (long) (((startColor & 0xff) - (endColor & 0xff)) * (float) valueAnimator.getAnimatedValue()) + endColor;
                long latestColor = (colorA & ~0xffffffL) | (colorR & 0xff0000L) | (colorG & 0xff00L) | (colorB & 0xffL);
                arcPaint.setColor((int) latestColor);
                // postInvalidateOnAnimation, available from API 16, ties the redraw to the next
                // animation frame; older versions fall back to invalidate().
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    postInvalidateOnAnimation();
                else invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // A flagged end comes from a stop or a restart. The flag is cleared so the next
                // natural end reports again.
                if (cancelled) {
                    cancelled = false;
                    return;
                }
                if (listener != null) {
                    listener.onFinish(callbackTag);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    String text = "";

    public void setText(String text) {
        this.text = text;
    }

    /**
     * The value is only stored; textPaint picks it up when initPaints runs in onSizeChanged.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    int textColor;
    boolean showText;

    public interface OnFinishListener {
        void onFinish(String callbackTag);
    }
}
