/*
 * Holds the cancel-order state. It fetches the tags once, caches them, and hands the fragment four
 * per refresh, cycling back to the first page. Tag pages, the more-than-one-page flag and the
 * cancel result are published through LiveData.
 */
package com.garvoza.service.main.order

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Tag
import io.reactivex.functions.Consumer

class CancelOrderViewModel(application: Application) : BaseViewModel(application) {

    internal var orderId: Long = 0L

    internal val mTags: MutableLiveData<List<Tag>> = MutableLiveData()

    internal val mNextStatus: MutableLiveData<Boolean> = MutableLiveData()

    internal val mCancelRes: MutableLiveData<Boolean> = MutableLiveData()

    private val mModel: CancelOrderModel = CancelOrderModel()

    private var mPage: Int = 0
    private var totoSize: Int = 0
    private var requestCount: Int = 0
    private val cache: ArrayList<Tag> = ArrayList()
    /**
     * Tags shown per refresh.
     */
    private val PAGE_SIZE: Int = 4

    internal lateinit var type: String

    /**
     * The network is used only while the cache is empty; after a successful load, each call just
     * advances the page.
     */
    fun getTags() {
        if (cache.isNotEmpty()) {
            mTags.value = getSubTags()
            return
        }

        mRxManager.add(mModel.getTags(type).subscribe(Consumer { list ->
            totoSize = list.size
            // For 10 tags this is 2, the last page index. For 8 tags it is also 2, and getSubTags
            // wraps when that page comes out empty.
            requestCount = totoSize / PAGE_SIZE
            cache.clear()
            cache.addAll(list)
            mTags.value = getSubTags()
            mNextStatus.value = list.size > PAGE_SIZE
        }, Consumer<Throwable> { e -> e.printStackTrace() }))
    }

    internal fun cancelOrder(content: String) {
        mRxManager.add(mModel.cancelOrder(orderId, content).subscribe(Consumer {
            mCancelRes.value = true
        }, Consumer<Throwable> { e ->
            e.printStackTrace()
            // A failure shows a toast and leaves mCancelRes unset, so the fragment stays open.
            Toastly.e(NetDataUtil.message(e))
        }))
    }


    // Returns the next page of cached tags, wrapping back to the first page.
    private fun getSubTags(): List<Tag> {
        for (tag in cache) {
            tag.checked = false
        }
        var begin = mPage * PAGE_SIZE
        var end = Math.min(totoSize, (mPage + 1) * PAGE_SIZE)
        // This happens when the total is a multiple of four or zero. For example, with 8 tags page
        // 2 gives begin = end = 8, so page 0 is shown instead.
        if (begin == end) {
            mPage = 0
            begin = 0
            end = Math.min(totoSize, PAGE_SIZE)
        }
        var tags = cache.subList(begin, end)
        mPage++

        if (mPage > requestCount) {
            mPage = 0
        }
        return tags
    }
}
