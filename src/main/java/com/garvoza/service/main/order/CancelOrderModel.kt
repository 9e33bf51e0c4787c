/*
 * Wraps the tag query and cancel-order requests. It fills in the company id, user id and app key,
 * so callers pass only the query type, or the order id and reason. Both ids are read once when the
 * model is constructed.
 */
package com.garvoza.service.main.order

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Tag
import com.garvoza.sdk.repository.pojo.Tags
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class CancelOrderModel {

    private var companyId: Long = -1L
    private var userId: Long = 0L

    /**
     * Every request made by this instance reuses the ids read here.
     */
    init {
        with(DataLoader.instance().begin()) {
            this@CancelOrderModel.companyId = this.getCompanyId()
            this@CancelOrderModel.userId = this.getUserId()
            apply()
        }
    }

    fun getTags(type: String): Observable<List<Tag>> {
        return Api.instance().service.queryTags(companyId, XAPP.instance().appKey, 1, 40, type).compose(transformerTags())
    }

    fun cancelOrder(orderId: Long, content: String): Observable<BaseRes> {
        return Api.instance().service.cancelOrder(orderId, userId, content, XAPP.instance().appKey).compose(RxSchedulers.ts())
    }

    /**
     * Requests run on the IO scheduler. A response whose code is not 1, or whose tag list is null,
     * becomes a NetException error. Subscribers therefore only ever receive a non-null list, and
     * they receive it on the main thread.
     */
    private fun transformerTags(): ObservableTransformer<Tags, List<Tag>> {
        return ObservableTransformer { upstream ->
            upstream
                    .subscribeOn(Schedulers.io())
                    .map(Function { res ->
                        if (res == null || res.code != 1) throw NetException(res)
                        if (res.tags == null) throw NetException(res)
                        res.tags
                    })
                    .observeOn(AndroidSchedulers.mainThread())
        }
    }

}
