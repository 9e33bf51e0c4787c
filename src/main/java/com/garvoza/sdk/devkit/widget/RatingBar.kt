/*
 * Draws a row of stars and lets the user set a rating by touch. The constructor reads styled
 * attributes and turns the fill drawable into a starSize square bitmap, which becomes the paint's
 * shader. onDraw paints every empty star, then fills whole and partial stars up to the mark. Touch
 * down and move turn x into a raw mark, the mark setter snaps it to stepSize and the minimum, and
 * only touch up passes the result to the listener.
 */
package com.garvoza.sdk.devkit.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.garvoza.sdk.devkit.R

class RatingBar : View {
    /**
     * 星星标记数
     */
    private var starMark = 0f
    /**
     * 星星总数
     */
    private var starCount = 5
    /**
     * 星星之间的距离
     */
    private var starDistance = 0f
    /**
     * 星星大小
     */
    private var starSize = 20f
    /**
     * 填充的星星
     */
    private var starFillBitmap: Bitmap
    /**
     * 空心的星星
     */
    private var starEmptyDrawable: Drawable
    /**
     * 是否只做指示器，而不能手动更改,默认为false。
     */
    private var isIndicator = false
    /**
     * Its shader holds the fill bitmap, so a rect drawn with it shows the star image starting at
     * the canvas origin.
     */
    private val paint: Paint
    /**
     * Floor applied by the mark setter; setting it does not change a mark that is already set.
     */
    private var mMinMark = 0f
    private var stepSize = 1f
    var mark:Float
        get() = starMark
        set(value) {
            // Snaps to a step: with stepSize 0.5 and value 2.37, the quotient 4.74 gives 4 steps
            // and remainder 0.37, which is 0.74 of a step, so the mark rounds up to 2.5. A
            // remainder under 0.1 rounds down whatever the step size is.
            var starMarkFloat = value / stepSize
            var starMarkInt = starMarkFloat.toInt()
            var starMarkDecimal = value % stepSize
            starMarkFloat = if (starMarkDecimal < 0.1f) {
                starMarkInt * stepSize
            } else {
                val radio = starMarkDecimal / stepSize
                if (radio < 0.5f) {
                    starMarkInt * stepSize
                } else {
                    starMarkInt * stepSize + 1 * stepSize
                }
            }
            val times = 10f
           // Rounds to one decimal, so float noise such as 2.4999 becomes 2.5.
           starMark = (Math.round(starMarkFloat * times).toFloat() / times)
            if (starMark < mMinMark) {
                starMark = mMinMark
            }
            invalidate()
        }

    fun setMinMark(minMark: Float) {
        if (minMark >= 0) {
            mMinMark = minMark
        }
    }

    fun setOnMarkChangeListener(listener: (Float) -> Unit) {
        onMarkChangeListener = listener
    }
    private var onMarkChangeListener: ((Float) -> Unit)? = null

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        isClickable = true
        // starSize must be read before the fill drawable is converted, since drawableToBitmap
        // sizes its bitmap from it.
        context!!.obtainStyledAttributes(attrs, R.styleable.RatingBar).run {
            starDistance = getDimension(R.styleable.RatingBar_starDistance, 0f)
            starSize = getDimension(R.styleable.RatingBar_starSize, starSize)
            starCount = getInteger(R.styleable.RatingBar_starCount, starCount)
            stepSize = getFloat(R.styleable.RatingBar_stepSize, stepSize)
            starEmptyDrawable = getDrawable(R.styleable.RatingBar_starEmpty)
            starFillBitmap = drawableToBitmap(getDrawable(R.styleable.RatingBar_starFill))
            isIndicator = getBoolean(R.styleable.RatingBar_isIndicator, isIndicator)
            recycle()
        }

        paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(starFillBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        val size = starSize.toInt()
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, size, size)
        drawable.draw(canvas)
        return bitmap
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Ignores the parent's constraints: 5 stars of size 20 with distance 10 ask for 10*4 +
        // 20*5 = 140 by 20.
        val requestWidth = starDistance * (starCount - 1) + starSize * starCount
        val requestHeight = starSize
        setMeasuredDimension(requestWidth.toInt(), requestHeight.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawEmptyStar(canvas)
        drawFillStar(canvas)
    }


    private fun drawEmptyStar(canvas: Canvas) {
        for (i in 0 until starCount) {
            starEmptyDrawable.setBounds((i * (starDistance + starSize)).toInt(), 0, (i * (starDistance + starSize) + starSize).toInt(), starSize.toInt())
            starEmptyDrawable.draw(canvas)
        }
    }


    private fun drawFillStar(canvas: Canvas) {
        // Each full star is a starSize square at the origin, after which the canvas shifts one
        // slot right, so the shader maps the same bitmap into every slot. For mark 2.5, two
        // squares are drawn and the canvas ends at the third slot.
        for (i in 1..starMark.toInt()) {
            canvas.drawRect(0f, 0f, starSize, starSize, paint)
            canvas.translate(starDistance + starSize, 0f)
        }
        //不满一个整星的画一部分
        val starMarkFloat = starMark - starMark.toInt()
        var offset = Math.round(starMarkFloat * 10).toFloat()
        offset = offset / 10
        if (offset > 0){
            // The leftover fraction, rounded to tenths, clips the last star: 0.5 fills half its
            // width.
            canvas.drawRect(0f, 0f, starSize * offset, starSize, paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // An indicator keeps its mark and gets only the default handling.
        if (isIndicator) {
            return super.onTouchEvent(event)
        }
        var x = event.x.toInt()
        x = if (x < 0) 0 else x
        x = if (x > measuredWidth) measuredWidth else x
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Splits the width evenly per star and ignores spacing: x 70 on a 140-wide, 5-star
                // bar gives 2.5.
                mark = x * 1.0f / (measuredWidth * 1.0f / starCount)
            }
            MotionEvent.ACTION_MOVE -> {
                mark = x * 1.0f / (measuredWidth * 1.0f / starCount)
            }
            MotionEvent.ACTION_UP -> {
                onMarkChangeListener?.invoke(starMark)
            }
        }
        invalidate()
        // Because the view is made clickable, the default handling consumes the down event, so
        // move and up events keep arriving.
        return super.onTouchEvent(event)
    }



}
