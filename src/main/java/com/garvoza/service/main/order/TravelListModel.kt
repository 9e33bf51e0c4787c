/*
 * Fetches one page of orders for the current user and status string. The user id is read once from
 * DataLoader when the model is built, and each request adds the app key and applies the shared
 * RxSchedulers.ts() transformer.
 */
package com.garvoza.service.main.order

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.TravelList
import io.reactivex.Observable

class TravelListModel {

    private var userId = 0L

    init {
        val loader = DataLoader.instance().begin()
        userId = loader.getUserId()
        loader.apply()
    }

    internal fun orders(page: Int, limit: Int, status: String): Observable<TravelList> {
        return Api.instance()
            .service
            .orders(userId, XAPP.instance().appKey, page, limit, status)
            .compose(RxSchedulers.ts())
    }


}
