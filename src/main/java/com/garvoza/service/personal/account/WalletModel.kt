/*
 * Builds the wallet request for the current user. Unlike the coupon and record models, it reads
 * the user id on every call, so a changed stored id is picked up.
 */
package com.garvoza.service.personal.account

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Wallet
import io.reactivex.Observable

class WalletModel {

    fun walletInfo(): Observable<Wallet> {
        val loader = DataLoader.instance().begin()
        val userId: Long = loader.getUserId()
        loader.apply()
        return Api.instance().service
                .wallet(userId, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

}
