/*
 * Wraps the home screen's network calls. Each call returns an Observable from the shared Api
 * service and passes the app key from XAPP. queryCompany checks the response, stores company
 * details and sets route paths on known businesses before emitting. It subscribes on the IO
 * scheduler and delivers on the Android main thread. The other two calls go through the
 * RxSchedulers.ts() transformer.
 */
package com.garvoza.service.main.home

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Company
import com.garvoza.sdk.repository.pojo.OneMsg
import com.garvoza.sdk.repository.pojo.RunOrders

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HomeModel {
    /**
     * @param cityCode 城市代码
     * */
    internal fun queryCompany(adCode: String?, cityCode: String): Observable<Company> {
        val appKey = XAPP.instance().appKey
        return Api.instance().service.queryCompany(cityCode, adCode, appKey).map {
            // A null response, or any code other than 1, becomes a NetException. That errors the
            // returned Observable instead of emitting a value.
            if (it == null || it.code != 1) {
                throw NetException(it)
            }
            if (it.info != null) {
                // Company id, short name and phone are saved as a side effect of mapping, but only
                // when info is present.
                DataLoader.instance().begin()
                        .putCompanyId(it.info!!.companyId)
                        .putCompanyName(it.info!!.companyShortName)
                        .putCompanyPhone(it.info!!.telephone)
                        .apply()
            }
            val list: List<Company.Business>? = it.businessList
            if (list != null) {
                // compareValues places null tag names first. clazzPath is written onto the same
                // item objects, so the emitted Company carries the path.
                list.sortedWith(Comparator<Company.Business> { o1, o2 -> compareValues(o1.tagName, o2.tagName) }).forEach { item ->
                    when (item.tagName) {
                        "daijia" -> {
                            item.clazzPath = "/daijia/home"
                        }
                    }
                }
            }
            it
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    fun queryRunOrders(): Observable<RunOrders> {
        val dataLoader = DataLoader.instance().begin()
        val userId = dataLoader.getUserId()
        // The begin()/apply() pair brackets the user-id read, in the same way queryCompany
        // brackets its writes.
        dataLoader.apply()
        return Api.instance().service.queryRunOrders(userId, 80, 1, XAPP.instance().appKey).compose(RxSchedulers.ts())
    }

    fun getNotice(id: Int): Observable<OneMsg> {
        return Api.instance().service.readNotice(id, XAPP.instance().appKey).compose(RxSchedulers.ts())
    }
}
