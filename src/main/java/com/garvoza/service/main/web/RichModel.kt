/*
 * Fetches rich text records from the remote API, by alias or by id, with each call composed with
 * RxSchedulers.ts(). The company id is read once at construction, between begin() and apply() on a
 * DataLoader.
 */
package com.garvoza.service.main.web

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.RichTxt

import io.reactivex.Observable

class RichModel {
    
    private var companyId = 0L

    init {
        val loader = DataLoader.instance().begin()
        companyId = loader.getCompanyId()
        loader.apply()
    }
    
    internal fun getRichTxtByAlias(alias: String): Observable<RichTxt> {
        // The alias CustomerServiceAgreement is requested with a null company id; any other alias,
        // such as about, carries companyId.
        return Api.instance().service.getRichTxtByAlias(XAPP.instance().appKey, alias, if ("CustomerServiceAgreement" == alias) null else companyId)
                .compose(RxSchedulers.ts())
    }

    internal fun getRichTxtById(id: Long): Observable<RichTxt> {
        return Api.instance().service.getRichTxtById(XAPP.instance().appKey, id)
                .compose(RxSchedulers.ts())
    }
}
