// Stand-in for the rvhelper library (not served by any registry): only the members the app calls.
package cn.langwazi.rvhelper.adapter

import android.support.annotation.IdRes
import android.support.v7.widget.RecyclerView
import android.util.SparseArray
import android.view.View

/**
 * A row holder that looks its views up by id once and keeps them.
 */
open class HelperHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val views = SparseArray<View>()

    /** The view with [id] inside this row; throws if the row has none. */
    @Suppress("UNCHECKED_CAST")
    fun <V : View> findView(@IdRes id: Int): V {
        var view = views.get(id)
        if (view == null) {
            view = itemView.findViewById(id)
                ?: throw IllegalArgumentException("no view with id 0x${Integer.toHexString(id)} in this row")
            views.put(id, view)
        }
        return view as V
    }
}
