/*
 * Draws sticky section headers and row dividers for a RecyclerView: each header is a light grey
 * filled band with grey text, and each divider is a darker grey strip inset from the left edge.
 * The base StickyDecoration picks the bounds and calls onDrawSticky or onDrawDivider, so
 * subclasses only supply the header text through getTitle. A single Paint is shared by both draw
 * calls, so each call sets its colour before drawing.
 */
package com.garvoza.sdk.address.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextPaint

import cn.langwazi.rvhelper.decoration.Sticky
import cn.langwazi.rvhelper.decoration.StickyDecoration

import com.garvoza.sdk.devkit.util.UIDisplayHelper

abstract class AdrDecoration<T : Sticky>(context: Context, mStickyHeight: Int, mDividerHeight: Int)
    : StickyDecoration<T>(mStickyHeight, mDividerHeight) {

    private val DIVIDER_COLOR = Color.rgb(220, 220, 220)
    private val BG_COLOR = Color.rgb(249, 249, 249)
    private val TX_COLOR = Color.rgb(153, 153, 153)

    private val bgPaint = Paint()
    private val txPaint = TextPaint()

    /**
     * Resolved once from dp, because the context is only used in init.
     */
    private val textOffsetX: Int
    private val dividerOffsetX: Int

    /**
     * Font metrics are cached because the text size never changes after init; ascent is negative
     * and descent positive.
     */
    private val descent: Float
    private val ascent: Float

    init {
        bgPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
        }
        textOffsetX = UIDisplayHelper.dp2px(context, 22)
        dividerOffsetX = UIDisplayHelper.dp2px(context, 20)
        val textSize = UIDisplayHelper.sp2px(context, 16)
        txPaint.apply {
            isAntiAlias = true
            setTextSize(textSize.toFloat())
            color = TX_COLOR
        }
        val fontMetrics = txPaint.fontMetrics
        descent = fontMetrics.descent
        ascent = fontMetrics.ascent
    }

    /**
     * Fills the header bounds, then draws the title at a baseline. For example, with top 0, bottom
     * 120, ascent -40 and descent 10, the text height is 50, the gap above is (120-50)/2=35, and
     * the baseline is 120-35-10=75, so the glyphs span 35 to 85.
     */
    override fun onDrawSticky(canvas: Canvas, data: T, left: Float, top: Float, right: Float, bottom: Float) {
        // The colour is reset on every draw because onDrawDivider leaves the shared paint set to
        // DIVIDER_COLOR.
        bgPaint.color = BG_COLOR
        // Baseline that centers the text vertically inside the sticky header
        val textBaseY = bottom - (bottom - top - (descent - ascent)) / 2 - descent
        val textX = textOffsetX + left
        canvas.drawRect(left, top, right, bottom, bgPaint)
        canvas.drawText(getTitle(data), textX, textBaseY, txPaint)
    }

    override fun onDrawDivider(canvas: Canvas, data: T, left: Float, top: Float, right: Float, bottom: Float) {
        bgPaint.color = DIVIDER_COLOR
        // Starting at left plus dividerOffsetX leaves the first 20dp of the divider row undrawn.
        canvas.drawRect(left + dividerOffsetX, top, right, bottom, bgPaint)
    }

    /**
     * Returns the text shown in the sticky header drawn for data.
     */
    abstract fun getTitle(data: T): String?
}
