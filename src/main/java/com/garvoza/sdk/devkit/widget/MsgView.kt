/*
 * Shows single-line text beside an icon in a horizontal row, and slides the text in and out by
 * animating its left margin. The text view is 42% of the screen wide and starts with a margin of
 * minus that width, so it sits hidden to the left of the icon. open() animates the margin to 0 and
 * close() animates it back to the negative width over 400 ms, or both jump there directly when
 * smooth is false. While an animation runs, both calls return without effect, and detaching from
 * the window cancels and clears the animation.
 */
package com.garvoza.sdk.devkit.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garvoza.sdk.devkit.R

class MsgView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private val mTextView: TextView
    private var mText: String?
    private var mTextWidth: Int = 0

    /**
     * Returns 0 when no WindowManager is available, which leaves mTextWidth at 0 so the text gets
     * no width and nothing slides.
     */
    private val screenWidth: Int
        get() {
            val dm = DisplayMetrics()
            val windowManager = context.applicationContext.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
                    ?: return 0
            windowManager.defaultDisplay?.getMetrics(dm)
            return dm.widthPixels
        }

    init {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.MsgView, defStyleAttr, 0)
        mText = array.getString(R.styleable.MsgView_mv_text)
        val mTextColor = array.getColor(R.styleable.MsgView_mv_text_color, Color.BLACK)
        val mIcon = array.getDrawable(R.styleable.MsgView_mv_icon)
        // The 12sp default is converted to pixels here, which is why setTextSize below uses
        // COMPLEX_UNIT_PX.
        val mTextSize = array.getDimensionPixelSize(R.styleable.MsgView_mv_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, resources.displayMetrics).toInt())
        array.recycle()

        // Example: a 1080 px screen gives 453.6, which is truncated to 453 px for both the text
        // width and its hidden margin.
        mTextWidth = (screenWidth * 0.42).toInt()
        mTextView = TextView(context)

        // The text starts hidden by a negative left margin of its own width
        val tvLp = LinearLayout.LayoutParams(mTextWidth, LinearLayout.LayoutParams.WRAP_CONTENT)
        tvLp.leftMargin = -mTextWidth

        mTextView.layoutParams = tvLp

        mTextView.setSingleLine()
        mTextView.ellipsize = TextUtils.TruncateAt.END
        mTextView.setTextColor(mTextColor)
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize.toFloat())
        mTextView.text = mText

        val iconView = ImageView(context)
        iconView.setImageDrawable(mIcon)

        addView(mTextView)
        addView(iconView)
    }

    /**
     * Changes only the shown text, because the slide distance stays fixed at the width set during
     * construction.
     */
    fun setText(text: String?) {
        mText = text
        mTextView.text = mText
    }

    fun getText(): String? {
        return mText
    }

    /**
     * Assigning layoutParams again makes the view request a new layout, so the new margin takes
     * effect.
     */
    private fun setMargin(margin: Int) {
        val lp = mTextView.layoutParams as LinearLayout.LayoutParams
        lp.leftMargin = margin
        mTextView.layoutParams = lp
    }

    private var mAnimator: ValueAnimator? = null

    private val duration: Long = 400

    private val mUpdateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        val margin = animation.animatedValue as Int
        setMargin(margin)
    }

    fun open(smooth: Boolean = true) {
        // Each smooth call builds a new animator, so this check only blocks calls while the
        // previous slide is still in progress.
        if (mAnimator != null && mAnimator!!.isRunning) {
            return
        }
        if (smooth) {

            mAnimator = ValueAnimator.ofInt(-mTextWidth, 0).apply {
                addUpdateListener(mUpdateListener)
                duration = this@MsgView.duration
                interpolator = LinearInterpolator()
            }
            mAnimator!!.start()
        } else {
            setMargin(0)
        }
    }

    fun close(smooth: Boolean = true) {
        if (mAnimator != null && mAnimator!!.isRunning) {
            return
        }
        if (smooth) {

            // The slide always starts from 0 whatever the current margin is, so closing an already
            // closed view still animates from fully open.
            mAnimator = ValueAnimator.ofInt(0, -mTextWidth).apply {
                addUpdateListener(mUpdateListener)
                duration = this@MsgView.duration
                interpolator = LinearInterpolator()
            }
            mAnimator!!.start()
        } else {
            setMargin(-mTextWidth)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mAnimator != null) {
            mAnimator!!.removeUpdateListener(mUpdateListener)
            mAnimator!!.removeAllUpdateListeners()
            mAnimator!!.cancel()
        }
        mAnimator = null
    }
}
