/*
 * Builds the feedback call from the stored phone, user and company ids, user name and app key. It
 * returns the call with RxSchedulers.ts() applied, for SuggestViewModel to subscribe to.
 */
package com.garvoza.service.personal.set

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader

import io.reactivex.Observable

class SuggestModel {
    internal fun commitSuggest(suggest: String): Observable<BaseRes> {
        var loader = DataLoader.instance().begin()
        val userPhone: String = loader.getUserPhone()
        val companyId: Long = loader.getCompanyId()
        val userId: Long = loader.getUserId()
        val userName: String = loader.getUserName()
        // Ends the begin() session after the four reads and before the request is built.
        loader.apply()
        val appKey: String = XAPP.instance().appKey
        return Api.instance().service.feedback(userPhone, userId, userName, companyId, appKey, suggest, 1)
                .compose(RxSchedulers.ts())
    }
}
