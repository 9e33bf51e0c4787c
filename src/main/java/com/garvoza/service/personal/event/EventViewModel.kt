/*
 * Supplies pages of activities to the load-more list. refreshData resets to page one, and loadData
 * requests the current page from EventModel. The result goes out either as a state code in mState
 * or as a page in mData. Only the latest request is kept in loading.
 */
package com.garvoza.service.personal.event

import android.app.Application
import com.garvoza.sdk.repository.pojo.Actives
import com.garvoza.sdk.repository.pojo.Actives.Active
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.util.LoadMoreViewModel
import io.reactivex.functions.Consumer

class EventViewModel(
    application: Application
) : LoadMoreViewModel<Active>(application) {

    private val mModel = EventModel()
    private var page = 1
    private val LIMIT = 20
    private var totalPage = 0

    override fun refreshData() {
        // Disposing the pending load first stops an older response from arriving after the reset.
        loading?.dispose()
        page = 1
        loadData()
    }

    override fun loadData() {
        val disposable = mModel.events(page, LIMIT)
            .subscribe(
                Consumer<Actives> { actives ->
                    if (page == 1) {
                        // The page count is computed only from the first page's total and reused
                        // for later pages.
                        totalPage = EMUtil.getTotalPage(actives.total, LIMIT)
                    }

                    // State 3: first page came back empty
                    if (page == 1) {
                        if (actives.activeList == null) {
                            mState.setValue(3)
                            return@Consumer
                        }
                        if (actives.activeList!!.isEmpty()) {
                            mState.setValue(3)
                            return@Consumer
                        }
                    }

                    // The same pageData object is refilled and posted again on every load.
                    pageData.apply {
                        datasets = actives.activeList
                        currentPage = page
                        this.totalPage = this@EventViewModel.totalPage
                        mData.setValue(this)
                    }

                    // A later page with a null list is still posted, but page does not advance, so
                    // the next loadData asks for the same page again.
                    if (actives.activeList != null)
                        page++
                },
                Consumer<Throwable> {
                    // State 2: loading the first page failed
                    if (page == 1) {
                        mState.setValue(2)
                    } else {
                        // A failure after the first page is reported as a page with null data and
                        // zero counters, not as a state code.
                        pageData.apply {
                            datasets = null
                            currentPage = 0
                            totalPage = 0
                            mData.setValue(this)
                        }
                    }
                }
            )
        loading = disposable
        mRxManager.add(disposable)
    }
}
