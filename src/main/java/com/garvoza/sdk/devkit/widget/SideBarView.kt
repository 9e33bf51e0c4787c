/*
 * Shows an index column of a star symbol and A to Z in equal rows at the right edge, and reports
 * the entry under the finger. dispatchTouchEvent maps touch y to a row, updates mChoose and the
 * bubble's y, and starts a ValueAnimator that scales a bubble shape in or out. onDraw reads that
 * shared state to highlight the letter and draw the bubble with the letter inside. Row height and
 * column x come from onMeasure, so it must run before touches are handled.
 */
package com.garvoza.sdk.devkit.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import com.garvoza.sdk.devkit.R

class SideBarView :View{

    /**
     * The row count comes from this array, so adding entries changes both row height and the
     * touch-to-row mapping.
     */
    private val letters = arrayOf("☆", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z")

    /**
     * 右边选择字母一列字体颜色
     */
    private val letterColor: Int;
    /**
     * 选择气泡球的颜色
     */
    private val bubbleColor: Int;
    /**
     * 气泡球里面字体的颜色
     */
    private val bubbleTextColor: Int;
    /**
     * 右侧按钮字体大小
     */
    private val letterTextSize: Float;
    /**
     * 气泡里面按钮字体大小
     */
    private val bubbleTextSize: Float;
    /**
     * 当前选中的项，初始为-1
     */
    private var mChoose = -1;
    /**
     * 气泡里的字体的画笔
     */
    private val textPaint = Paint();
    /**
     * 气泡的画笔
     */
    private val bubblePaint = Paint();
    /**
     * 气泡三角部分的Path
     */
    private val mTrianglePath = Path();
    /**
     * 气泡整体的Path
     */
    private val mBallPath = Path();
    /**
     * 气泡的半径
     */
    private val radius:Float;
    /**
     * The row hit by the latest touch event, and the selection before that event; the animator
     * listener compares the two.
     */
    private var newChoose = 0
    private var oldChoose = 0
    /**
     * Set by the animator: 0 hides the bubble and 1 is full size.
     */
    private var scale:Float = 0.0f
    private var scaleAnimator: ValueAnimator? = null
    private var mPointY:Int = 0
    private var mHeight: Int = 0
    /**
     * Center x of the letter column, and also the left edge of the touch area.
     */
    private var mEdgeX: Float = 0.0f
    private var bubbleX: Float = 0.0f
    private var mItemHeight: Int = 0
    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context!!.obtainStyledAttributes(attrs, R.styleable.SideBarView, defStyleAttr, 0);
        letterColor = array.getColor(R.styleable.SideBarView_sbv_letterColor, Color.rgb(35, 35, 35))
        bubbleColor = array.getColor(R.styleable.SideBarView_sbv_bubbleColor, Color.rgb(108, 182, 214))
        bubbleTextColor = array.getColor(R.styleable.SideBarView_sbv_bubbleTextColor, Color.rgb(255, 255, 255))
        letterTextSize = array.getDimension(R.styleable.SideBarView_sbv_letterTextSize, 14f)
        bubbleTextSize = array.getDimensionPixelSize(R.styleable.SideBarView_sbv_bubbleTextSize, 20).toFloat()
        array.recycle();
        //气泡球画笔
        bubblePaint.isAntiAlias = true
        bubblePaint.textSize = bubbleTextSize
        bubblePaint.color = bubbleColor;
        bubblePaint.textAlign = Paint.Align.CENTER
        val fontMetrics = bubblePaint.fontMetrics
        //气泡半径，直径等于字体高度
        radius = (fontMetrics.bottom - fontMetrics.top) * 0.5f

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        mHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        val mWidth = measuredWidth
        // Integer division: a height of 540 gives 20 per row, and any remainder is left below the
        // last row.
        mItemHeight = mHeight / letters.size
        //以最右边的中心点为右侧分类项的中心点位置
        mEdgeX = mWidth - letterTextSize * 1.6f
        //气泡的中心点X坐标
        bubbleX = mEdgeX - radius - 50f
    }

    override fun onDraw(canvas: Canvas) {
        drawLetters(canvas)
        drawBall(canvas)
    }

    /**
     * 绘制右侧的字母选择列表
     *
     * @param canvas
     */
    private fun drawLetters(canvas: Canvas) {
        for (i in letters.indices) {
            textPaint.reset();
            textPaint.isAntiAlias = true
            textPaint.textSize = letterTextSize;
            textPaint.textAlign = Paint.Align.CENTER;
            val fm = textPaint.fontMetrics
            val textHeight = fm.bottom - fm.top
            // Baseline that centers the text in its row: half the row plus half the text height,
            // minus the descent below the baseline.
            val offsetY = textHeight * 0.5f + mItemHeight * 0.5f - fm.bottom

            val baseLeftY = mItemHeight * i + offsetY
            if (i == mChoose) {
                textPaint.color = bubbleColor
                canvas.drawText(letters[i], mEdgeX, baseLeftY, textPaint)
            } else {
                textPaint.color = letterColor
                canvas.drawText(letters[i], mEdgeX, baseLeftY, textPaint)

            }
        }

    }

    /**
     * 绘制一个气泡气球，包括文字与图形
     */
    private fun drawBall(canvas: Canvas) {
        // Scales about the bubble center, so the bubble grows from where the finger is; the
        // letters are already drawn and are not scaled.
        canvas.scale(scale, scale, bubbleX, mPointY.toFloat())

        mBallPath.reset()
        mBallPath.addCircle(bubbleX, mPointY.toFloat(), radius, Path.Direction.CW)

        mTrianglePath.reset()
        // The pointer is a small triangle on the bubble's right side, one third of the radius
        // tall. Its base is 2 px inside the circle, and its tip lies about radius*(1+√3/6)-2 out,
        // roughly 13.5 for radius 12, truncated to whole pixels.
        val triangleTipX = (bubbleX + radius * (1 + Math.sqrt(3.0) / 6)).toInt()
        mTrianglePath.moveTo(bubbleX + radius - 2, mPointY - radius / 6)
        mTrianglePath.lineTo(bubbleX + radius - 2, mPointY + radius / 6)
        mTrianglePath.lineTo((triangleTipX - 2).toFloat(), mPointY.toFloat())
        mTrianglePath.close()

        mBallPath.addPath(mTrianglePath)
        mBallPath.close()
        canvas.drawPath(mBallPath, bubblePaint)

        // After touch up, mChoose is -1, so the shrinking bubble shows no letter.
        if(mChoose in 0..(letters.size-1)){
            textPaint.reset()
            textPaint.isAntiAlias = true
            textPaint.textSize = bubbleTextSize
            textPaint.color = bubbleTextColor
            textPaint.textAlign = Paint.Align.CENTER
            val metrics = textPaint.fontMetrics
            // The diameter equals the text height at this size, so this baseline makes the text's
            // top-to-bottom box span the circle.
            val baseLeftY = mPointY + radius - metrics.bottom
            canvas.drawText(letters[mChoose], bubbleX, baseLeftY, textPaint)
        }


    }




    override fun dispatchTouchEvent(event: MotionEvent): Boolean {

        val y = event.y;
        val x = event.x;
        oldChoose = mChoose
        // Row from y: y 100 on a height of 540 gives 100/540*27 = 5, the letter E. toInt truncates
        // toward zero, so a slightly negative y still yields row 0.
        newChoose = (y / mHeight * letters.size).toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // A down left of the column is declined, so the rest of that gesture is not
                // delivered here.
                if (x < mEdgeX) {
                    return false
                }
                mPointY = y.toInt()
                startAnimator(0f, 1f)
            }
            MotionEvent.ACTION_MOVE -> {
                mPointY = y.toInt()
                // The listener fires only when the row changes and lies inside the array;
                // out-of-range rows keep the last letter.
                if (oldChoose != newChoose) {
                    if (newChoose in 0..(letters.size-1)) {
                        mChoose = newChoose;
                        mOnLetterChange?.invoke(letters[newChoose])
                    }

                }
                invalidate()
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                mChoose = -1
                startAnimator(1f, 0f)
            }
        }
        // Every other event is consumed, so moves and the final up keep arriving.
        return true

    }
    private  fun startAnimator(vararg value:Float){
        if (scaleAnimator == null) {
            scaleAnimator = ValueAnimator()
            // The one listener is added with the animator, so each frame runs it once.
            scaleAnimator!!.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener{
                override fun onAnimationUpdate(animation: ValueAnimator?) {
                    scale = animation!!.animatedValue as Float
                    // On a grow reaching full scale, the letter under the finger is reported if it
                    // changed since the gesture began; the shrink starts at full scale and reports
                    // none.
                    if (scale == 1f && animation.animatedFraction == 1f && oldChoose != newChoose) {
                        if (newChoose in 0..(letters.size-1)) {
                            mChoose = newChoose;
                            mOnLetterChange?.invoke(letters[newChoose])
                        }
                    }
                    invalidate()
                }
            })
        }
        // Cancelling first lets a shrink replace an unfinished grow; the values are the start and
        // end scale.
        scaleAnimator!!.cancel()
        scaleAnimator!!.setFloatValues(*value)
        scaleAnimator!!.start()
    }
    /**
     * Receives the selected entry's string, including the star symbol for row 0.
     */
    private var mOnLetterChange: ((String) -> Unit)? = null;
    fun setOnLetterChangeListener(listener: (String) -> Unit) {
        mOnLetterChange = listener
    }
}
