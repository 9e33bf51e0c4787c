/*
 * Loads the city list from the remote service and tags each city with its pinyin so it can be
 * searched. Constructing the class sets up Pinyin with the city dictionary, which queryAllCity
 * needs before it converts names.
 */
package com.garvoza.sdk.address.company

import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.pojo.CompanyAddress

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CompanyModel {
    init {
        val config = Pinyin.newConfig()
        Pinyin.init(config.with(CnCityDict.getInstance(XAPP.instance().ctx().applicationContext)))
    }

    fun queryAllCity(): Observable<List<CompanyAddress.Address>> {
        // The request and the pinyin mapping run on the io scheduler, and results are observed on
        // the main thread, so subscribers can set LiveData values directly.
        return Api.instance().service.queryCity(XAPP.instance().appKey)
            .subscribeOn(Schedulers.io())
            .map {
                // A null response, a code other than 1 or a missing list becomes a NetException,
                // which goes to the subscriber's error handler.
                if (it == null || it.code != 1 || it.address == null) {
                    throw NetException(it)
                }
                // fill in each city's pinyin so it can be searched
                it.address!!.map { ad ->
                    ad.pinYin = Pinyin.toPinyin(ad.cityName, "")
                    ad
                }
            }
            .observeOn(AndroidSchedulers.mainThread())
    }
}
