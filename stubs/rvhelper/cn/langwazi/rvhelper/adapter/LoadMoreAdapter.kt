// Stand-in for the rvhelper library (not served by any registry): only the members the app calls.
package cn.langwazi.rvhelper.adapter

import android.os.Handler
import android.os.Looper
import android.support.annotation.LayoutRes
import android.view.ViewGroup

/**
 * An [EasyAdapter] with a load view after the last item. When that footer comes into view while
 * more items may follow, the request-load listener is called once; the next page arrives through
 * [addData] (or [resetData]), and [loadComplete] / [loadFail] end loading. A tap on the footer
 * after a failure asks again.
 */
abstract class LoadMoreAdapter<T>(@LayoutRes layoutResId: Int) : EasyAdapter<T>(layoutResId) {

    companion object {
        const val STATE_LOADING = 0
        const val STATE_COMPLETE = 1
        const val STATE_FAIL = 2
        private const val TYPE_LOAD = Int.MIN_VALUE + 1
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var loadView: AbstractLoadView? = null
    private var enableLoadMore = false
    private var requestLoadListener: (() -> Unit)? = null
    private var loadState = STATE_LOADING
    // true from asking the listener for a page until that page (or its end or failure) is reported
    private var requesting = false

    fun setLoadView(loadView: AbstractLoadView) {
        this.loadView = loadView
        notifyDataSetChanged()
    }

    fun setEnableLoadMore(enable: Boolean) {
        enableLoadMore = enable
        notifyDataSetChanged()
    }

    fun setOnRequestLoadListener(listener: () -> Unit) {
        requestLoadListener = listener
    }

    /** A new first page: more may follow. */
    override fun resetData(data: List<T>) {
        loadState = STATE_LOADING
        requesting = false
        super.resetData(data)
    }

    /** The next page arrived: more may follow. */
    override fun addData(data: List<T>) {
        loadState = STATE_LOADING
        requesting = false
        super.addData(data)
    }

    /** Every item is loaded: the footer says so and no more pages are asked for. */
    fun loadComplete() {
        loadState = STATE_COMPLETE
        requesting = false
        notifyDataSetChanged()
    }

    /** The last request failed: the footer says so; a tap on it asks again. */
    fun loadFail() {
        loadState = STATE_FAIL
        requesting = false
        notifyDataSetChanged()
    }

    private fun hasFooter() = enableLoadMore && loadView != null && mDatas.isNotEmpty()

    override fun getItemCount(): Int = mDatas.size + if (hasFooter()) 1 else 0

    override fun getItemViewType(position: Int): Int =
        if (hasFooter() && position == mDatas.size) TYPE_LOAD else super.getItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HelperHolder {
        if (viewType != TYPE_LOAD) return super.onCreateViewHolder(parent, viewType)
        val holder = HelperHolder(loadView!!.createLoadView(parent))
        holder.itemView.setOnClickListener {
            if (loadState == STATE_FAIL) {
                loadState = STATE_LOADING
                notifyItemChanged(mDatas.size)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: HelperHolder, position: Int) {
        if (getItemViewType(position) != TYPE_LOAD) {
            super.onBindViewHolder(holder, position)
            return
        }
        loadView?.showState(holder.itemView, loadState)
        if (loadState == STATE_LOADING && !requesting) {
            requesting = true
            // Not while the RecyclerView is laying out: the listener may hand data back at once.
            mainHandler.post { requestLoadListener?.invoke() }
        }
    }
}
