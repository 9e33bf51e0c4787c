// Stand-in for the rvhelper library (not served by any registry): only the members the app calls.
package cn.langwazi.rvhelper.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Group headers for a vertical list whose adapter is a [StickyAdapter]: a band of [stickyHeight]
 * above the first item of each group (items with the same group tag in a row form a group), a
 * divider of [dividerHeight] between the items of a group, and the header of the group at the top
 * pinned there until the next group's header pushes it up.
 */
abstract class StickyDecoration<T : Sticky>(
    private val stickyHeight: Int,
    private val dividerHeight: Int
) : RecyclerView.ItemDecoration() {

    abstract fun onDrawSticky(canvas: Canvas, data: T, left: Float, top: Float, right: Float, bottom: Float)

    abstract fun onDrawDivider(canvas: Canvas, data: T, left: Float, top: Float, right: Float, bottom: Float)

    @Suppress("UNCHECKED_CAST")
    private fun stickyAt(parent: RecyclerView, position: Int): T? {
        if (position == RecyclerView.NO_POSITION) return null
        val adapter = parent.adapter as? StickyAdapter ?: return null
        return adapter.getSticky(position) as T?
    }

    private fun isGroupStart(parent: RecyclerView, position: Int): Boolean {
        val current = stickyAt(parent, position) ?: return false
        if (position == 0) return true
        val previous = stickyAt(parent, position - 1) ?: return true
        return current.groupTag != previous.groupTag
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (stickyAt(parent, position) == null) {
            outRect.set(0, 0, 0, 0)
            return
        }
        outRect.set(0, if (isGroupStart(parent, position)) stickyHeight else dividerHeight, 0, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            val data = stickyAt(parent, position) ?: continue
            val top = child.top + child.translationY
            if (isGroupStart(parent, position)) {
                onDrawSticky(c, data, left, top - stickyHeight, right, top)
            } else if (dividerHeight > 0) {
                onDrawDivider(c, data, left, top - dividerHeight, right, top)
            }
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (parent.childCount == 0) return
        // The top child is the one whose bottom is below the list's top edge.
        val listTop = parent.paddingTop
        var first: View? = null
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (child.bottom + child.translationY > listTop) {
                first = child
                break
            }
        }
        val child = first ?: return
        val position = parent.getChildAdapterPosition(child)
        val data = stickyAt(parent, position) ?: return
        val left = parent.paddingLeft.toFloat()
        val right = (parent.width - parent.paddingRight).toFloat()
        var bottom = (listTop + stickyHeight).toFloat()
        // The last item of a group pushes its pinned header up as the next group's header arrives.
        if (isGroupStart(parent, position + 1)) {
            bottom = minOf(bottom, child.bottom + child.translationY)
        }
        onDrawSticky(c, data, left, bottom - stickyHeight, right, bottom)
    }
}
