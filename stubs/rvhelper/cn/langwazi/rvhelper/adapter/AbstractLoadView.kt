// Stand-in for the rvhelper library (not served by any registry): only the members the app calls.
package cn.langwazi.rvhelper.adapter

import android.view.View
import android.view.ViewGroup

/**
 * The footer of a [LoadMoreAdapter]: one view holding a loading, a complete (no more items) and a
 * load-failed part, of which one is shown at a time.
 */
abstract class AbstractLoadView {

    abstract fun createLoadView(parent: ViewGroup): View

    abstract fun findLoadingView(rootView: View): View

    abstract fun findCompleteView(rootView: View): View

    abstract fun findLoadFailView(rootView: View): View

    /** Shows the part for [state] (one of the LoadMoreAdapter STATE_ values) in [rootView]. */
    internal fun showState(rootView: View, state: Int) {
        findLoadingView(rootView).visibility =
            if (state == LoadMoreAdapter.STATE_LOADING) View.VISIBLE else View.GONE
        findCompleteView(rootView).visibility =
            if (state == LoadMoreAdapter.STATE_COMPLETE) View.VISIBLE else View.GONE
        findLoadFailView(rootView).visibility =
            if (state == LoadMoreAdapter.STATE_FAIL) View.VISIBLE else View.GONE
    }
}
