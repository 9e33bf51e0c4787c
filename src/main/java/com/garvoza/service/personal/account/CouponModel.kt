/*
 * Fetches one page of the current user's coupons. The user id is read once when the model is built
 * and reused for every query.
 */
package com.garvoza.service.personal.account

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Coupons
import io.reactivex.Observable

class CouponModel {

    /**
     * Set only in init, so this instance keeps the user id it saw at construction.
     */
    private var userId: Long = 0

    init {
        val loader = DataLoader.instance().begin()
        userId = loader.getUserId()
        loader.apply()
    }

    /**
     * page and limit go straight to the service, along with the app key and the fixed string
     * "app".
     */
    fun queryCoupon(page: Int, limit: Int): Observable<Coupons> {
        return Api.instance().service
            .queryCoupons(userId, XAPP.instance().appKey, page, limit, "app")
            .compose(RxSchedulers.ts())
    }

}
