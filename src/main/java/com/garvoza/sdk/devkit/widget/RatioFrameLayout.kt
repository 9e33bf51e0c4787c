/*
 * A FrameLayout that keeps its height at width divided by a positive rf_ratio. With no ratio set,
 * it measures like a plain FrameLayout.
 */
package com.garvoza.sdk.devkit.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

import com.garvoza.sdk.devkit.R

class RatioFrameLayout : FrameLayout {
    private var ratio: Float = 0.0f
    constructor(context: Context?) : this(context,null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs,0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context!!.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout).run {
            ratio = getFloat(R.styleable.RatioFrameLayout_rf_ratio, 0.0f)
            recycle()
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        if (ratio > 0) {
            // Width comes from the parent's spec size, or 0 when unspecified. The children are
            // then measured with exact specs, so width 300 and ratio 1.5 give 300 by 200.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
            val heightMeasureSpec = MeasureSpec.makeMeasureSpec((measuredWidth / ratio).toInt(), MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
