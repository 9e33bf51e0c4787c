/*
 * Loads orders page by page for one status string and publishes each page, or an empty or error
 * state, through the inherited mData and mState fields. loadData requests the current page with a
 * fixed size of 10 and picks which list and total in the TravelList to use by matching statusStr.
 * It advances page only on success. refreshData cancels any pending request and restarts from page
 * 1.
 */
package com.garvoza.service.main.order

import android.app.Application
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.TravelList
import com.garvoza.service.main.util.LoadMoreViewModel

class TravelListViewModel(application: Application) : LoadMoreViewModel<Order>(application) {
    private val mModel = TravelListModel()
    /**
     * Next page to request, starting at 1; it grows only after a successful response.
     */
    private var page = 1
    private var totalPage = 0
    private val LIMIT = 10
    var statusStr: String = ""

    override fun loadData() {
        mRxManager.add(mModel.orders(page, LIMIT, statusStr)
            .subscribe({ t: TravelList ->
                val withList = mutableListOf<Order>()
                // The checks run in order and match substrings: "1,5,10,15,20,25,28" contains "1"
                // and takes this branch, while "30", "35,40" and "45" contain no "1" and fall
                // through to their own checks.
                if (statusStr.contains("1")) {
                    totalPage = getTotalPage(t.runTotal)
                    t.runOrders?.run { if (isNotEmpty()) withList.addAll(this) }
                } else if (statusStr.contains("30")) {
                    totalPage = getTotalPage(t.unpaidTotal)
                    t.unpaidOrders?.run { if (isNotEmpty()) withList.addAll(this) }
                } else if (statusStr.contains("35")) {
                    totalPage = getTotalPage(t.finnishTotal)
                    t.finishOrders?.run { if (isNotEmpty()) withList.addAll(this) }
                } else if (statusStr.contains("45")) {
                    totalPage = getTotalPage(t.cancelTotal)
                    t.cancelOrders?.run { if (isNotEmpty()) withList.addAll(this) }
                }
                // Only an empty first page becomes state 3; an empty later page is still published
                // as data along with its page numbers.
                if (withList.isEmpty() && page == 1) {
                    // 空数据状态
                    mState.value = 3
                } else {
                    mData.value = pageData.apply {
                        this.datasets = withList
                        this.currentPage = page
                        this.totalPage = this@TravelListViewModel.totalPage
                    }
                }
                page++
            },
                { _: Throwable ->
                    if (page == 1) {
                        // 错误状态
                        mState.value = 2
                    } else {
                        // A failure on page 1 sets state 2 instead; on later pages an empty page
                        // with currentPage 0 is published, and page is not advanced, so the next
                        // load asks for the same page again.
                        mData.value = pageData.apply {
                            this.datasets = null
                            this.currentPage = 0
                            this.totalPage = 0
                        }
                    }
                }).also { loading = it })
    }

    override fun refreshData() {
        // Cancelling the pending subscription stops a late response from an older request from
        // incrementing page after the reset.
        loading?.dispose()
        page = 1
        loadData()
    }

    private fun getTotalPage(total: Int): Int {
        // Ceiling division: total 25 gives 2 + 1 = 3 pages, total 20 gives 2, total 0 gives 0.
        return if (total % LIMIT == 0) total / LIMIT else total / LIMIT + 1
    }

}
