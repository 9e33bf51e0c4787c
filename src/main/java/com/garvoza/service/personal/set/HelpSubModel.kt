/*
 * Queries the article list for a category using the app key and the fixed arguments 1 and 100,
 * then composes the shared RxSchedulers transformer.
 */
package com.garvoza.service.personal.set

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.pojo.Articles
import io.reactivex.Observable

class HelpSubModel {

    fun articleList(categoryId: Long): Observable<Articles> {
        return Api.instance().service.queryArticleList(XAPP.instance().appKey, 1, 100, categoryId)
                .compose(RxSchedulers.ts())
    }

}
