/*
 * Holds the order, query type, loaded tags and rating state for the evaluation screen, and
 * forwards requests to one EvaluateModel whose tag cache lasts as long as this view model.
 */
package com.garvoza.service.main.order

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.Tag
import io.reactivex.functions.Consumer

/**
 * 评价ViewModel
 */
class EvaluateViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = EvaluateModel()
    internal val tags = MutableLiveData<List<Tag>>()
    internal var order: Order? = null
    internal lateinit var type: String
    internal val rateRes = MutableLiveData<Int>()

    internal fun queryEvaluateTag(mark: Float) {
        // The mark is truncated, so 4.9 asks for rate-4 tags; on error only the stack trace is
        // printed and tags keeps its last value.
        val subscribe = mModel.queryEvaluateTag(mark.toInt(), type)
                .subscribe(Consumer<List<Tag>> {
                    tags.value = it
                }, Consumer<Throwable> {
                    it.printStackTrace()
                })
        mRxManager.add(subscribe)
    }

    internal fun rate(content: String?, rateSign: String?, score: Float) {
        // With no order nothing is sent and rateRes stays as it was; otherwise it becomes 1 before
        // the request is made.
        order?.let { order ->
            rateRes.value = 1
            val subscribe = mModel.rate(order.id, content, rateSign, score.toInt()).subscribe(Consumer<BaseRes> {
                rateRes.value = 2
            }, Consumer<Throwable> {
                it.printStackTrace()
                rateRes.value = 3
            })
            mRxManager.add(subscribe)
        }
    }
}
