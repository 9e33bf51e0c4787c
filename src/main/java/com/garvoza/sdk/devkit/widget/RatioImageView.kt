/*
 * An AppCompatImageView that fixes its height to width divided by a positive ratio attribute, so a
 * width of 400 with ratio 2 measures 400 by 200.
 */
package com.garvoza.sdk.devkit.widget

import android.content.Context
import android.support.v7.widget.AppCompatImageView
import android.util.AttributeSet

import com.garvoza.sdk.devkit.R

class RatioImageView : AppCompatImageView {
    private var ratio:Float = 0.0f
    constructor(context: Context?) : this(context,null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        context!!.obtainStyledAttributes(attrs,R.styleable.RatioImageView).run {
            // The default of 0 turns the ratio off and leaves the image view's own measuring in
            // place.
            ratio = getFloat(R.styleable.RatioImageView_ratio,0.0f)
            recycle()
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (ratio > 0) {
            // Each side's spec size is taken first, or 0 under an unspecified spec, so that
            // measuredWidth can seed the exact specs that are handed to the image view.
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec))
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY)
            val heightMeasureSpec = MeasureSpec.makeMeasureSpec((measuredWidth / ratio).toInt(), MeasureSpec.EXACTLY)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
