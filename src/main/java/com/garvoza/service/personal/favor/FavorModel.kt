/*
 * Wraps the two tag requests for the current user. The user id is read once from DataLoader when
 * the model is built. Both calls send it with the app key and apply RxSchedulers.ts() to the
 * returned Observable.
 */
package com.garvoza.service.personal.favor

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Likes

import io.reactivex.Observable

class FavorModel {

    private var userId: Long = 0

    init {
        DataLoader.instance().begin().apply {
            userId = getUserId()
        }.apply()
    }

    //获取标签
    internal fun queryTags(): Observable<Likes> {
        return Api.instance().service.queryFavorTags(userId, XAPP.instance().appKey, 0, 100).compose(RxSchedulers.ts())
    }

    //提交标签信息
    internal fun commitTags(tags: String): Observable<BaseRes> {
        return Api.instance().service.commitTags(userId, tags, XAPP.instance().appKey).compose(RxSchedulers.ts())
    }

}
