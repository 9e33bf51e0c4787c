/*
 * Sends the coupon bind request for the user whose id is read from DataLoader when the model is
 * built, together with the app key from XAPP.
 */
package com.garvoza.service.personal.account

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader

import io.reactivex.Observable

class BindCouponModel {

    private var userId: Long = 0

    /**
     * The id is captured only here, so an existing instance does not see a later change of user.
     */
    init {
        val loader = DataLoader.instance().begin()
        userId = loader.getUserId()
        loader.apply()
    }

    //绑定优惠券
    internal fun bindCoupon(code: String, key: String): Observable<BaseRes> {
        return Api.instance().service
                .bindCoupon(userId, code, key, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }
}
