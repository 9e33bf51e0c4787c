package com.garvoza.service.personal.event

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Actives
import io.reactivex.Observable

class EventModel {

    private var companyId: Long

    /**
     * The company id is read once per EventModel, so a later change is not seen until a new model
     * is built.
     */
    init {
        val loader = DataLoader.instance().begin()
        companyId = loader.getCompanyId()
        // begin and apply bracket the read from DataLoader and should stay paired.
        loader.apply()
    }

    internal fun events(page: Int, limit: Int): Observable<Actives> {
        // The schedulers transformer from RxSchedulers is applied to this request; show_location 2
        // is the activity list (1 is the home popup).
        return Api.instance().service
            .queryActiviesInfo(page, limit, XAPP.instance().getAppKey(), companyId, 2, "app")
            .compose(RxSchedulers.ts())
    }

}
