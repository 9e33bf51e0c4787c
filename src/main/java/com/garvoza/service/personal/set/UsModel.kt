/*
 * Requests the rich text stored under the alias "CustomerAboutUs" for the current app key and
 * company. It reads the company id between DataLoader's begin and apply calls, and returns the
 * request through the RxSchedulers.ts() transformer.
 */
package com.garvoza.service.personal.set

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.RichTxt

import io.reactivex.Observable

class UsModel {

    internal fun getRichTxtByAlias(): Observable<RichTxt> {
        val appKey = XAPP.instance().appKey
        val loader = DataLoader.instance().begin()
        val companyId = loader.getCompanyId()
        loader.apply()

        return Api.instance().service.getRichTxtByAlias(appKey, "CustomerAboutUs", companyId)
                .compose(RxSchedulers.ts())
    }
}
