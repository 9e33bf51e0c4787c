/*
 * Builds the two network calls for messages, both sent with the app key and passed through the
 * RxSchedulers.ts() transformer.
 */
package com.garvoza.service.personal.msg

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.sdk.repository.pojo.OneMsg

import io.reactivex.Observable

class MessageModel {
    /**
     * Read once in init; list requests reuse this value even if the signed-in user changes later.
     */
    private var userId: Long = -1

    init {
        val loader = DataLoader.instance().begin()
        userId = loader.getUserId()
        loader.apply()
    }

    fun notices(page: Int, limit: Int): Observable<MsgRecords> {
        return Api.instance().service.notices(userId, XAPP.instance().appKey,
                page, limit)
                .compose(RxSchedulers.ts())
    }

    /**
     * Marks one notice read; unlike notices, it sends no user id.
     */
    fun readNotice(id: Int): Observable<OneMsg> {
        return Api.instance().service.readNotice(id, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

}
