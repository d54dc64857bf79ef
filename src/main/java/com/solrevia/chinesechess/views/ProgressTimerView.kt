/*
 * Draws a circular countdown. setProgressTime runs a linear animator from 1 to 0, and each frame
 * stores that fraction in progress, blends the arc color and requests a redraw. onDraw renders
 * this as an arc scaled by progress, plus optional centered text. The bound listener hears
 * onLast7Second near the end, and onTimeOver with TAG when a run finishes by itself. stopTimer,
 * setProgressTime and onDetachedFromWindow raise userCancel before ending a run, so its end
 * callback skips the timeout.
 */
package com.solrevia.chinesechess.views

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import app.chess.DensityUtils
import com.solrevia.chinesechess.R

class ProgressTimerView constructor(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var onTimeOverListener: TimerListener? = null
    var TAG = ""
    /**
     * TAG comes back in onTimeOver so one listener can tell timers apart. A non-null listener must
     * be bound before any run, because the frame callback uses !!.
     */
    fun bindListener(
        onTimeOverListener: TimerListener?,
        TAG: String
    ) {
        this.TAG = TAG
        this.onTimeOverListener = onTimeOverListener
    }

    var defaultWidth: Int = DensityUtils.dp2px(50f)
    var defaultHeight: Int = DensityUtils.dp2px(50f)
    var arcPaint: Paint? = null
    var textPaint: Paint? = null
    var valueAnimator: ValueAnimator? = null
    var progress = 0f
    var text: String = ""
    var startColor = 0
    var endColor = 0
    var startAngle = 0
    var sweepAngle = 0
    var stockWidth = 0f
    var showText = false

    @ColorInt
    var textColor = 0

    /**
     * Indicate user cancels timer progress
     */
    var userCancel: Boolean = false

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.ProgressTimerView)
        startColor = array.getColor(
            R.styleable.ProgressTimerView_startColor,
            ContextCompat.getColor(context, android.R.color.holo_red_light)
        )
        endColor = array.getColor(
            R.styleable.ProgressTimerView_endColor,
            ContextCompat.getColor(context, android.R.color.holo_green_light)
        )
        startAngle = array.getInt(R.styleable.ProgressTimerView_startAngle, -90)
        sweepAngle = array.getInt(R.styleable.ProgressTimerView_sweepAngle, 360)
        stockWidth =
            array.getDimension(R.styleable.ProgressTimerView_strokeWidth, DensityUtils.dp2px(2f).toFloat())
        showText = array.getBoolean(R.styleable.ProgressTimerView_showText, true)
        textColor = array.getColor(R.styleable.ProgressTimerView_textColor, Color.GRAY)
        array.recycle()
        initPaints()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = measureSize(defaultWidth, widthMeasureSpec)
        val h = measureSize(defaultHeight, heightMeasureSpec)
        setMeasuredDimension(w, h)
    }

    /**
     * AT_MOST takes the smaller of the default and the limit: a 30dp limit gives 30dp, and a 100dp
     * limit gives the 50dp default.
     */
    private fun measureSize(defaultSize: Int, measureSpec: Int): Int {
        val specMode = MeasureSpec.getMode(measureSpec)
        val specSize = MeasureSpec.getSize(measureSpec)
        return when (specMode) {
            MeasureSpec.UNSPECIFIED -> {
                defaultSize
            }
            MeasureSpec.AT_MOST -> {
                if (specSize > defaultSize) {
                    defaultSize
                } else {
                    specSize
                }
            }
            MeasureSpec.EXACTLY -> {
                specSize
            }
            else -> {
                specSize
            }
        }
    }

    private fun initPaints() {
        arcPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        arcPaint!!.style = Paint.Style.STROKE
        arcPaint!!.strokeWidth = stockWidth
        arcPaint!!.strokeCap = Paint.Cap.ROUND
        arcPaint!!.color = startColor
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint!!.color = textColor
        textPaint!!.textAlign = Paint.Align.CENTER
        // A third of the measured width. It is 0 when called from init, and onSizeChanged rebuilds
        // the paints once the view has a width.
        textPaint!!.textSize = (measuredWidth / 3).toFloat()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        initPaints()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // cancel() still fires onAnimationEnd, so setting the flag first stops a detached view
        // from reporting onTimeOver.
        if (valueAnimator?.isStarted == true) {
            userCancel = true
            valueAnimator?.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Insetting by half the stroke keeps the stroke inside the view bounds.
        val rectF = RectF(
            stockWidth / 2,
            stockWidth / 2,
            measuredWidth - stockWidth / 2,
            measuredHeight - stockWidth / 2
        )
        // The negative sweep runs counterclockwise. With the defaults -90 and 360, progress 1 is a
        // full ring from the top, and 0.5 is a half ring down the left side.
        canvas.drawArc(
            rectF, startAngle.toFloat(), -sweepAngle * progress,
            false, arcPaint!!
        )
        if (showText) {
            // Shifting the baseline by half of (-ascent - descent) centers the glyphs vertically,
            // since ascent is negative.
            canvas.drawText(
                text, (measuredWidth / 2).toFloat(),
                (measuredHeight / 2).toFloat() + (-textPaint!!.ascent() - textPaint!!.descent()) / 2,
                textPaint!!
            )
        }
    }

    /**
     * this doesn't take into account isPaused
     */
    fun stopTimer() {
        if (valueAnimator?.isStarted == true) {
            userCancel = true
            // end() jumps to the final value and fires onAnimationEnd, where the raised flag
            // suppresses onTimeOver.
            valueAnimator?.end()
            // userCancel is reset in animator listener onAnimationEnd callback
        }
    }

    fun setProgressTime(duration: Long) {
        if (valueAnimator != null && valueAnimator!!.isRunning) {
            userCancel = true
            valueAnimator!!.cancel()
        }
        // Values fall from 1 to 0, so progress is the fraction of time left.
        valueAnimator = ValueAnimator.ofFloat(1f, 0f)?.also {
            it.duration = duration
            it.interpolator = LinearInterpolator()
            it.addUpdateListener { animation ->
                progress = animation.animatedValue as Float
                // Each ARGB channel is startColor's channel plus the channel difference times the
                // fraction, then masked and recombined. At 1 it equals endColor's channel and at 0
                // startColor's, so the default ring starts green and turns red.
                arcPaint!!.color =
                    (startColor + (((endColor and 0xff000000.toInt()) - (startColor and 0xff000000.toInt())) * (animation.animatedValue as Float)).toLong()).toInt() and
                            0xff000000.toInt() or ((startColor + (((endColor and 0x00ff0000) - (startColor and 0x00ff0000)) * (animation.animatedValue as Float)).toLong()).toInt() and
                            0x00ff0000) or ((startColor + (((endColor and 0x0000ff00) - (startColor and 0x0000ff00)) * (animation.animatedValue as Float)).toLong()).toInt() and
                            0x0000ff00) or ((startColor + (((endColor and 0x000000ff) - (startColor and 0x000000ff)) * (animation.animatedValue as Float)).toLong()).toInt() and
                            0x000000ff)
                postInvalidateOnAnimation()

                // Notify 7 second left for timer
                if ((animation.duration - animation.currentPlayTime).div(1000) < 7) {
                    onTimeOverListener!!.onLast7Second()
                }
            }
            it.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    // A flagged stop consumes the flag, so the next run starts clean.
                    if (!userCancel) onTimeOverListener?.onTimeOver(TAG)
                    else userCancel = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })
            it.start()
        }
    }

    /**
     * onLast7Second may arrive many times per run; onTimeOver gets the tag passed to bindListener.
     */
    interface TimerListener {
        fun onTimeOver(tag: String)
        fun onLast7Second()
    }
}
