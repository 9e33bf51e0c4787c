// Stand-in for the rvhelper library (not served by any registry): only the members the app calls.
package cn.langwazi.rvhelper.adapter

import android.support.annotation.LayoutRes
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup

/**
 * A one-layout list adapter: every row is [layoutResId], bound through [convert] with its item.
 */
abstract class EasyAdapter<T>(@LayoutRes private val layoutResId: Int) : RecyclerView.Adapter<HelperHolder>() {

    /** The items shown, in order; callers may change it and then call notifyDataSetChanged. */
    val mDatas: MutableList<T> = ArrayList()

    /** Called with the item's position and the item when a row is clicked. */
    var onItemClickListener: ((position: Int, data: T) -> Unit)? = null
        @JvmName("assignOnItemClickListener") set

    private val childClickListeners = LinkedHashMap<Int, (position: Int, data: T, child: View) -> Unit>()

    fun setOnItemClickListener(listener: (position: Int, data: T) -> Unit) {
        onItemClickListener = listener
    }

    /** [listener] runs when the view [viewId] inside a row is clicked. */
    fun setOnItemChildClickListener(viewId: Int, listener: (position: Int, data: T, child: View) -> Unit) {
        childClickListeners[viewId] = listener
        notifyDataSetChanged()
    }

    /** Replaces the items with [data]. */
    open fun resetData(data: List<T>) {
        mDatas.clear()
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    /** Appends [data] to the items. */
    open fun addData(data: List<T>) {
        mDatas.addAll(data)
        notifyDataSetChanged()
    }

    abstract fun convert(holder: HelperHolder, position: Int, data: T)

    override fun getItemCount(): Int = mDatas.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelperHolder {
        val holder = HelperHolder(parent.inflate(layoutResId))
        holder.itemView.setOnClickListener {
            val position = holder.adapterPosition
            if (position in mDatas.indices) onItemClickListener?.invoke(position, mDatas[position])
        }
        return holder
    }

    override fun onBindViewHolder(holder: HelperHolder, position: Int) {
        val data = mDatas[position]
        for ((id, listener) in childClickListeners) {
            holder.findView<View>(id).setOnClickListener { child ->
                val p = holder.adapterPosition
                if (p in mDatas.indices) listener(p, mDatas[p], child)
            }
        }
        convert(holder, position, data)
    }
}
