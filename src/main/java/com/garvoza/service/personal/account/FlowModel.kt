/*
 * Fetches one page of the current user's account records. It uses a user id captured once when the
 * model is built.
 */
package com.garvoza.service.personal.account

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Flow
import io.reactivex.Observable

/**
 * 流水
 */
class FlowModel {

    private var userId: Long = 0

    init {
        val loader = DataLoader.instance().begin()
        userId = loader.getUserId()
        loader.apply()
    }

    /**
     * The argument order differs from the coupon query: here the app key comes last.
     */
    fun getData(page: Int, limit: Int): Observable<Flow> {
        return Api.instance().service
                .accountRecord(userId,page, limit,XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

}
