/*
 * Builds the request for the current user's valid coupons. It reads the user id between DataLoader
 * begin and apply, then asks for page 1 of up to 100. Each read of coupons creates a new
 * Observable.
 */
package com.garvoza.service.main.order

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Coupons
import io.reactivex.Observable

class ChoiceCouponModel {

    val coupons: Observable<Coupons>
        get() {
            val loader = DataLoader.instance().begin()
            val userId = loader.getUserId()
            loader.apply()
            return Api.instance().service.queryValidCoupons(userId, XAPP.instance().appKey, 1, 100, "app", 1)
                    .compose(RxSchedulers.ts<Coupons>())
        }
}
