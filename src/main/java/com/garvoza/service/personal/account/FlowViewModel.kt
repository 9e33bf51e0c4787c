/*
 * Pages through account records for a load-more list. loadData requests the current page from
 * FlowModel. If page 1 has no records it shows the empty state; otherwise it publishes the shared
 * pageData and moves to the next page. refreshData cancels the pending request and restarts at
 * page 1.
 */
package com.garvoza.service.personal.account

import android.app.Application
import com.garvoza.sdk.repository.pojo.Flow
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.util.LoadMoreViewModel

class FlowViewModel(application: Application) : LoadMoreViewModel<Flow.Record>(application) {

    private val LIMIT = 20
    private val mModel = FlowModel()
    /**
     * Advanced only after a successful response with non-null records. A failed page is therefore
     * requested again with the same number on the next loadData.
     */
    private var page = 1
    private var totalPage = 0

    override fun loadData() {
        mRxManager.add(mModel.getData(page, LIMIT)
                .subscribe({
                    if (page == 1) {
                        // The page count comes only from the first page's total. Later responses
                        // keep that value even if their total differs.
                        totalPage = EMUtil.getTotalPage(it.total, LIMIT)
                    }
                    if (page == 1) {
                        // nothing on the first page: empty state
                        if (it.records == null) {
                            mState.value = 3
                            return@subscribe
                        }

                        if (it.records!!.isEmpty()) {
                            mState.value = 3
                            return@subscribe
                        }
                    }
                    pageData.datasets = it.records
                    pageData.currentPage = page
                    pageData.totalPage = totalPage
                    mData.value = pageData
                    if (it.records != null) {
                        page++
                    }
                }, {
                    if (page == 1) {
                        // first page failed: error state
                        mState.value = 2
                    } else {
                        // A failure on a later page publishes an empty pageData with zeros. The
                        // error state is used only for page 1.
                        pageData.datasets = null
                        pageData.currentPage = 0
                        pageData.totalPage = 0
                        mData.value = pageData
                    }
                }).also { loading = it })
    }

    override fun refreshData() {
        loading?.dispose()
        page = 1
        loadData()
    }

}
