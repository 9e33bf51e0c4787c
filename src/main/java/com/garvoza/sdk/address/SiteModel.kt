/*
 * Supplies the address screen with two data sources: the user's saved addresses from the server
 * and a local table of places picked before. The user id and app key are read once when the object
 * is built and reused by queryAddress. The two database methods wrap blocking DAO calls in
 * Observables that run on the io scheduler and deliver on the main thread, so callers only
 * subscribe.
 */
package com.garvoza.sdk.address

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.HistorySite
import com.garvoza.sdk.repository.pojo.UsualSite
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SiteModel {
    private val userId: Long
    private val appKey: String

    init {
        // The user id is read between begin() and apply() on the loader, so it is fixed for this
        // object's lifetime.
        val loader = DataLoader.instance().begin()
        userId = loader.getUserId()
        loader.apply()
        appKey = XAPP.instance().appKey
    }

    fun queryAddress(): Observable<UsualSite> {
        return Api.instance().service.queryAddress(userId, appKey).compose(RxSchedulers.ts())
    }

    fun getHistory(): Observable<List<HistorySite>> {
        return Observable.create<List<HistorySite>> { emitter ->
            val dao = AppDatabase.instance.historySite()
            val list = ArrayList<HistorySite>()
            // A null result from the DAO yields an empty list, so subscribers never receive null.
            dao.queryAllSites()?.let {
                list.addAll(it)
            }
            emitter.onNext(list)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun save2Database(location: XLocation): Observable<XLocation> {
        return Observable.create<XLocation> { emitter ->
            val dao = AppDatabase.instance.historySite()
            // A missing name or detail is looked up as an empty string.
            val site = dao.findByName(location.adrName ?: "", location.adrDetail ?: "")
            if (site != null) {
                // A stored null frequency counts as 0, so an existing site with no count goes to
                // 1.
                site.frequency = (site.frequency ?: 0) + 1
                dao.updateSite(site)
            } else {
                // A new site starts at frequency 1 with the picked coordinates, while a matched
                // site keeps its stored coordinates and only its count changes.
                val site2database = HistorySite()
                site2database.address = location.adrDetail
                site2database.name = location.adrName
                site2database.latitude = location.latitude
                site2database.longitude = location.longitude
                site2database.frequency = 1
                dao.insertSite(site2database)

            }
            // The input location is emitted unchanged whether the row was updated or inserted.
            emitter.onNext(location)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }
}
