/*
 * Draws a single filled rounded bar that sweeps left and right across the view while its width
 * pulses, as a loading indicator. Two endless reversing animators drive it: one moves mCenterX and
 * triggers redraws, and the other changes mW, which onDraw reads alongside mCenterX. start() sizes
 * everything from the current view width, so it does nothing until layout gives a nonzero width.
 * stop(), which also runs on detach, cancels and drops both animators, so a later start() rebuilds
 * them for the width at that time.
 */
package com.garvoza.sdk.devkit.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.garvoza.sdk.devkit.R

class HTLoadingView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Both animators use this duration, so one sweep and one width cycle take the same 800 ms.
     */
    private val DURATION: Long = 800

    private val mPaint: Paint
    private val mRectF: RectF
    private var mCenterX: Float = 0f
    private var mW: Float = 0f

    private var mXAnimator: ValueAnimator? = null

    /**
     * Only this listener calls invalidate, so new mW values are drawn on the redraw that the
     * position animator triggers.
     */
    private val mXUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        mCenterX = animation.animatedValue as Float
        invalidate()
    }

    private var mWidthAnimator: ValueAnimator? = null

    private val mWidthUpdateListener = ValueAnimator.AnimatorUpdateListener { animation -> mW = animation.animatedValue as Float }

    init {
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.HTLoadingView, defStyleAttr, 0)
        val color = array.getColor(R.styleable.HTLoadingView_htlv_color, Color.rgb(35, 35, 35))
        array.recycle()

        mPaint = Paint().apply {
            isAntiAlias = true
            this.color = color
            style = Paint.Style.FILL
            strokeCap = Paint.Cap.ROUND
        }
        this.mRectF = RectF()
    }

    override fun onDraw(canvas: Canvas) {
        val height = height.toFloat()
        mRectF.set(0f, 0f, mW, height)
        canvas.save()
        // mRectF starts at x 0, so shifting by half of mW centres the bar on mCenterX.
        canvas.translate(mCenterX - 0.5f * mW, 0f)
        val r = 0.2f * height
        canvas.drawRoundRect(mRectF, r, r, mPaint)
        canvas.restore()
    }


    fun start() {
        if (width == 0) {
            return
        }
        // Example: a width of 500 gives maxW 70 and minW 20. The bar then starts centred at 10
        // with its left edge at 0, and ends centred at 490.
        val maxW = 0.14f * width
        val minW = 0.04f * width

        if (mXAnimator == null) {
            val startX = 0.5f * minW
            val endX = width - startX

            mXAnimator = ValueAnimator.ofFloat(startX, endX).apply {
                addUpdateListener(mXUpdateListener)
                duration = DURATION
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
        }

        if (mWidthAnimator == null) {
            // Three values make the bar grow and then shrink within one pass, so each sweep in
            // either direction shows one pulse.
            mWidthAnimator = ValueAnimator.ofFloat(minW, maxW, minW).apply {
                addUpdateListener(mWidthUpdateListener)
                duration = DURATION
                repeatMode = ValueAnimator.REVERSE
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
            }
        }

        // The isStarted checks let start() be called repeatedly without restarting animations that
        // are already running.
        if (!mXAnimator!!.isStarted) {
            mXAnimator!!.start()
        }
        if (!mWidthAnimator!!.isStarted) {
            mWidthAnimator!!.start()
        }
    }

    fun stop() {
        if (mXAnimator != null) {
            mXAnimator!!.removeAllUpdateListeners()
            mXAnimator!!.cancel()
        }
        if (mWidthAnimator != null) {
            mWidthAnimator!!.removeAllUpdateListeners()
            mWidthAnimator!!.cancel()
        }
        // Nulling makes the next start() build new animators, so they pick up the current width.
        mXAnimator = null
        mWidthAnimator = null
    }

    override fun onDetachedFromWindow() {
        stop()

        super.onDetachedFromWindow()
    }
}
