/*
 * Holds the two network reads for an order. findOne fetches an order by id through the shared Api
 * service with the app key and applies RxSchedulers.ts(). queryPathway passes the id to OrderUtil
 * to get the route points.
 */
package com.garvoza.service.daijia.order

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.pojo.OneOrder
import com.garvoza.sdk.repository.pojo.Pathway
import com.garvoza.service.main.order.OrderUtil

import io.reactivex.Observable

class OrderModel {
    internal fun findOne(orderId: Long): Observable<OneOrder> {
        return Api.instance().service
                .findOrder(orderId, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }

    internal fun queryPathway(orderId: Long): Observable<List<Pathway.Point>> {
        return OrderUtil.queryPathway(orderId)
    }
}
