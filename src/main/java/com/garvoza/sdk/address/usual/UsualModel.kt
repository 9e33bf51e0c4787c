/*
 * Wraps the usual-address server calls (update, delete and query), each taken from Api's service
 * and passed through RxSchedulers.ts(). The user id and app key are read once when the model is
 * built. The app key goes with every call, and the user id with update and query.
 */
package com.garvoza.sdk.address.usual

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.UsualSite
import io.reactivex.Observable

class UsualModel {

    private val userId: Long
    private val appKey: String

    /**
     * The type follows the fragment's scheme: 0 home, 1 company, 2 common.
     */
    fun updateAddress(type: Int, location: XLocation): Observable<BaseRes> {
        return Api.instance().service.updateAddress(userId, type, location.latitude,
            location.longitude, location.adrName, location.adrDetail, appKey).compose(
            RxSchedulers.ts())
    }

    fun deleteAddress(id: Long): Observable<BaseRes> {
        return Api.instance().service.deleteAddress(id, appKey).compose(RxSchedulers.ts())
    }

    fun queryAddress(): Observable<UsualSite> {
        return Api.instance().service.queryAddress(userId, appKey).compose(RxSchedulers.ts())
    }

    init {
        // The user id is read between begin() and apply() on the DataLoader.
        val loader = DataLoader.instance().begin()
        userId = loader.getUserId()
        loader.apply()

        appKey = XAPP.instance().appKey
    }
}
