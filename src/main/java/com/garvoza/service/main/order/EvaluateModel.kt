/*
 * Supplies rating tags and submits ratings, using a company id and a user id read once at
 * construction. The first tag query fetches the full tag list, stores it in cacheTags and returns
 * only the tags for the requested rate. Later queries filter that cache without fetching again,
 * whatever type they are given.
 */
package com.garvoza.service.main.order

import android.text.TextUtils
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Tag
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList

/**
 * 评价Model
 */
class EvaluateModel {

    private var companyId: Long
    private var userId: Long
    private val cacheTags = ArrayList<Tag>()

    init {
        DataLoader.instance().begin().also {
            companyId = it.getCompanyId()
            userId = it.getUserId()
        }.apply()
    }

    /**
     * Returns a new list of cached tags whose rate text equals the number, so rate 4 keeps tags
     * with rate "4".
     */
    private fun getTags(rate: Int): List<Tag> = synchronized(cacheTags) { cacheTags.filterTo(mutableListOf()) { TextUtils.equals(it.rate, rate.toString()) } }

    fun queryEvaluateTag(rate: Int, type: String): Observable<List<Tag>> =
            if (cacheTags.isNotEmpty()) Observable.create { it.onNext(getTags(rate)) }
            else Api.instance().service.queryTags(companyId, XAPP.instance().getAppKey(), 1, 99, type)
                    .map {
                        // A null response, a code other than 1 or a missing tag list raises a
                        // NetException, which reaches the subscriber's error callback and leaves
                        // the cache as it was.
                        if (it == null || it.code != 1 || it.tags == null) throw NetException(it)
                        // Two fetches may run at once on I/O threads, so the cache is filled under
                        // its lock.
                        synchronized(cacheTags) {
                            cacheTags.clear()
                            cacheTags.addAll(it.tags!!)
                            getTags(rate)
                        }
                    }
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /**
     * The user id comes from the stored value, not from the caller.
     */
    fun rate(orderId: Long, content: String?, rateSign: String?, score: Int): Observable<BaseRes> =
            Api.instance().service.rate(orderId, userId, content, rateSign, score, XAPP.instance().getAppKey())
                    .compose(RxSchedulers.ts())
}
