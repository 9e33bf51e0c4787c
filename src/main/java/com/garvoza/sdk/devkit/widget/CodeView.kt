/*
 * Draws a captcha-style image of a text code. setCode stores the string and raises a flag, and
 * onDraw rebuilds a cached bitmap only when none exists or that flag is set; otherwise it redraws
 * the cached one. Each rebuild sizes the bitmap to the view's current width and height and fills
 * it with the background color. It then draws every character in a random color with a slight
 * random tilt, and adds random noise points and lines. The cached bitmap is recycled before each
 * rebuild and when the view detaches.
 */
package com.garvoza.sdk.devkit.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import com.garvoza.sdk.devkit.R
import java.util.Random

/**
 * 图像验证码
 */
class CodeView : View {


    private var codeBitmap: Bitmap? = null
    /**
     * Set by setCode and cleared by onDraw, so the bitmap is regenerated once per new code rather
     * than on every redraw.
     */
    private var isNewCode = false
    private var codeStr: String? = null

    private val pointNum: Int
    private val lineNum: Int
    private val textSize: Float
    private val backgroundColor: Int

    private val strokeWidth = 3f// 笔画宽度
    private val mPaint: Paint
    private val mRandom = Random()
    /**
     * Full line height (descent minus ascent), used to center the text baseline vertically.
     */
    private val textHeight: Float

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        val typedArray = context!!.obtainStyledAttributes(attrs, R.styleable.CodeView, defStyleAttr, 0)
        pointNum = typedArray.getInt(R.styleable.CodeView_cv_pointNum, 200)
        lineNum = typedArray.getInt(R.styleable.CodeView_cv_lineNum, 20)
        textSize = typedArray.getDimensionPixelSize(R.styleable.CodeView_cv_textSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, resources.displayMetrics).toInt()).toFloat()
        backgroundColor = typedArray.getColor(R.styleable.CodeView_cv_backgroundColor, Color.rgb(255, 255, 255))
        typedArray.recycle()

        mPaint = Paint()
        mPaint.textSize = textSize
        val fontMetrics = mPaint.fontMetrics
        textHeight = fontMetrics.descent - fontMetrics.ascent
    }


    override fun onDraw(canvas: Canvas) {
        if (codeBitmap == null || isNewCode) {
            isNewCode = false
            codeBitmap = createBitmapCode()
        }
        canvas.drawBitmap(codeBitmap!!, 0f, 0f, mPaint)
    }


    private fun createBitmapCode(): Bitmap {
        // A null or empty code becomes a single space, so the per-character width below never
        // divides by a zero length.
        if (TextUtils.isEmpty(codeStr)) codeStr = " "
        if (codeBitmap != null && !codeBitmap!!.isRecycled) {
            codeBitmap!!.recycle()
            codeBitmap = null
        }
        val width = width
        val height = height
        // Uses the laid-out size, so this expects onDraw to run after layout with a nonzero width
        // and height.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(backgroundColor)

        mPaint.reset()
        mPaint.strokeWidth = strokeWidth
        mPaint.textSize = textSize
        val textWidth = mPaint.measureText(codeStr)
        val codeLength = codeStr!!.length
        // Each character gets a slot 2.5 times its average glyph width. For example, text 40px
        // wide with 4 characters gives 25px slots and a 100px block; in a 200px-wide view, the
        // next line starts that block at 50.
        val perCodeWidth = 2.5f * (textWidth / codeLength)
        val codeWidth = codeLength * perCodeWidth
        val codeStartPoint = (width - codeWidth) * 0.5f
        val codeBaseLine = (height - textHeight) * 0.5f + textHeight
        for (i in 1..codeLength) {
            mPaint.setARGB(255, mRandom.nextInt(200) + 20, mRandom.nextInt(200) + 20, mRandom.nextInt(200) + 20)
            // The tilt is an integer from -3 to 3 degrees about the view center. save and restore
            // keep each character's rotation from adding to the next.
            var degrees = mRandom.nextInt(4).toFloat()
            if (mRandom.nextInt(2) != 1) degrees = -degrees

            canvas.save()
            canvas.rotate(degrees, width * 0.5f, height * 0.5f)
            canvas.drawText(codeStr!![i - 1].toString(), codeStartPoint + (i - 1) * perCodeWidth, codeBaseLine, mPaint)
            canvas.restore()
        }

        // One random color is shared by all noise points and lines.
        mPaint.setARGB(255, mRandom.nextInt(200) + 20, mRandom.nextInt(200) + 20, mRandom.nextInt(200) + 20)
        mPaint.strokeWidth = 1f
        for (i in 0 until pointNum) {
            // The 10px offset puts x between 10 and width+9, and y between 10 and height+9.
            val pointF = PointF((mRandom.nextInt(width) + 10).toFloat(), (mRandom.nextInt(height) + 10).toFloat())
            canvas.drawPoint(pointF.x, pointF.y, mPaint)
        }
        for (i in 0 until lineNum) {
            canvas.drawLine(mRandom.nextInt(width).toFloat(), mRandom.nextInt(height).toFloat(), mRandom.nextInt(width).toFloat(), mRandom.nextInt(height).toFloat(), mPaint)
        }
        return bitmap
    }

    override fun onDetachedFromWindow() {
        if (codeBitmap != null && !codeBitmap!!.isRecycled) {
            codeBitmap!!.recycle()
            codeBitmap = null
        }
        super.onDetachedFromWindow()
    }

    fun setCode(code: String) {
        codeStr = code
        isNewCode = true
        invalidate()
    }

    /**
     * Returns an empty string before any code is set. After a redraw of an empty code, it returns
     * the single space set above.
     */
    fun getCode(): String = codeStr ?: ""

}
