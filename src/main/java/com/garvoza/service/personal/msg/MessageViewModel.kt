/*
 * Pages messages 20 at a time into the shared pageData and posts it through mData; an empty or
 * failed first page goes to mState instead. page names the next page to fetch.
 */
package com.garvoza.service.personal.msg

import android.app.Application

import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.util.LoadMoreViewModel

import io.reactivex.functions.Consumer

class MessageViewModel(application: Application) : LoadMoreViewModel<MsgRecords.Record>(application) {

    private val LIMIT = 20
    private val mModel = MessageModel()
    private var page = 1
    private var totalPage: Int = 0

    override fun loadData() {
        val disposable = mModel.notices(page, LIMIT)
                .subscribe(Consumer { msgRecords ->
                    if (page == 1) {
                        // Total pages come only from the first response and are reused for later
                        // pages.
                        totalPage = EMUtil.getTotalPage(msgRecords.total, LIMIT)
                    }
                    if (page == 1 && (null == msgRecords.records || msgRecords.records!!.isEmpty())) {
                        mState.value = 3
                        return@Consumer
                    }

                    pageData.datasets = msgRecords.records
                    pageData.currentPage = page
                    pageData.totalPage = totalPage
                    mData.value = pageData

                    // Null records on a later page are still posted, but page stays the same, so
                    // the next load retries it.
                    if (null != msgRecords.records) {
                        page++
                    }
                }, Consumer {
                    if (page == 1) {
                        mState.value = 2
                    } else {
                        pageData.datasets = null
                        pageData.currentPage = 0
                        pageData.totalPage = 0
                        mData.value = pageData
                    }
                })
        loading = disposable
        mRxManager.add(disposable)
    }

    override fun refreshData() {
        // Cancels any in-flight load so its late result cannot post against the reset page.
        loading?.dispose()
        page = 1
        loadData()
    }

    internal fun readMessage(id: Int) {
        val disposable = mModel.readNotice(id)
                .subscribe(Consumer { }, Consumer { })
        mRxManager.add(disposable)
    }
}
