/*
 * Asks the server for payment parameters for a recharge. The user id is read once at construction
 * and sent with the app key, pay type and amount, and the PayInfo stream gets the schedulers from
 * RxSchedulers.ts().
 */
package com.garvoza.service.main.pay

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.PayInfo

import io.reactivex.Observable

class RechargeModel {
    private var userId: Long

    init {
        val loader = DataLoader.instance().begin()
        userId = loader.getUserId()
        loader.apply()
    }

    fun recharge(money: Float, payType: String): Observable<PayInfo> =
            Api.instance().service.recharge(userId, XAPP.instance().appKey, payType, money, 1)
                    .compose(RxSchedulers.ts())
}
