/*
 * Supplies the footer for a paged list: inflates main_travel_load_view and gives AbstractLoadView
 * the child views it shows while loading, when finished and when loading fails.
 */
package com.garvoza.service.main.widget

import android.view.View
import android.view.ViewGroup
import cn.langwazi.rvhelper.adapter.AbstractLoadView
import cn.langwazi.rvhelper.adapter.inflate
import com.garvoza.service.main.R

class CusListLoadView : AbstractLoadView() {
    override fun createLoadView(parent: ViewGroup): View = parent.inflate(R.layout.main_travel_load_view)
    /**
     * Each finder searches the root built by createLoadView, so these ids must exist in that
     * layout.
     */
    override fun findLoadingView(rootView: View): View =
        rootView.findViewById(R.id.main_load_progressbar)
    override fun findCompleteView(rootView: View): View =
        rootView.findViewById(R.id.main_load_complete)
    override fun findLoadFailView(rootView: View): View =
        rootView.findViewById(R.id.main_load_fail)

}
