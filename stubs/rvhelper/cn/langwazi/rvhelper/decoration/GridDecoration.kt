// Stand-in for the rvhelper library (not served by any registry): only the members the app calls.
package cn.langwazi.rvhelper.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Thin lines between the cells of a grid: one on the right of each cell but the last in its row,
 * and one below each cell but those of the last row.
 */
class GridDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val size = Math.max(1, Math.round(context.resources.displayMetrics.density / 2))
    private val paint = Paint().apply {
        color = Color.rgb(229, 229, 229)
        style = Paint.Style.FILL
    }

    private fun spanCount(parent: RecyclerView): Int =
        (parent.layoutManager as? GridLayoutManager)?.spanCount ?: 1

    private fun isLastColumn(position: Int, spanCount: Int) = (position + 1) % spanCount == 0

    private fun isLastRow(position: Int, spanCount: Int, itemCount: Int): Boolean {
        val rows = (itemCount + spanCount - 1) / spanCount
        return position / spanCount == rows - 1
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val spanCount = spanCount(parent)
        val itemCount = parent.adapter?.itemCount ?: 0
        outRect.set(0, 0,
            if (isLastColumn(position, spanCount)) 0 else size,
            if (isLastRow(position, spanCount, itemCount)) 0 else size)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val spanCount = spanCount(parent)
        val itemCount = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val left = child.left.toFloat()
            val top = child.top.toFloat()
            val right = child.right.toFloat()
            val bottom = child.bottom.toFloat()
            if (!isLastColumn(position, spanCount)) {
                c.drawRect(right, top, right + size, bottom + size, paint)
            }
            if (!isLastRow(position, spanCount, itemCount)) {
                c.drawRect(left, bottom, right, bottom + size, paint)
            }
        }
    }
}
