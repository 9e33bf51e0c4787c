/*
 * Builds the city list on an IO thread and delivers it on the main thread in a single emission.
 * The names from R.array.cities are sorted by pinyin, and five hot cities are placed in front
 * under one shared title.
 */
package com.garvoza.sdk.address.city

import android.app.Application

import com.github.promeg.pinyinhelper.Pinyin
import com.github.promeg.tinypinyin.lexicons.android.cncity.CnCityDict
import com.garvoza.sdk.address.R
import com.garvoza.sdk.repository.pojo.City

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CityModel(private val application: Application){
    internal fun loadCities(): Observable<List<City>> {
        return Observable.create<List<City>> {
            val cache = ArrayList<City>()
            // The city dictionary is loaded so that place-name characters get their city readings
            // when converted.
            Pinyin.init(
                Pinyin.newConfig()
                    .with(CnCityDict.getInstance(application.applicationContext))
            )
            val citiesArray = application.resources.getStringArray(R.array.cities)
            var cities = if (citiesArray != null) {
                citiesArray.map { name ->
                    City().also {
                        it.cityName = name
                        it.pinyin = Pinyin.toPinyin(name, "")
                        // The title is the first letter of the pinyin, so BEIJINGSHI gives B,
                        // which is what the side bar lookup matches.
                        it.title = it.pinyin[0].toString()
                    }
                }.sortedWith(Comparator { c1, c2 -> c1.pinyin.compareTo(c2.pinyin) })
            } else {
                null
            }
            // Hot cities go in front of the alphabetical list
            arrayOf(
                "杭州市",
                "深圳市",
                "成都市",
                "广州市",
                "北京市"
            ).forEach { cityName ->
                val city = City().also {
                    it.cityName = cityName
                    it.pinyin = Pinyin.toPinyin(cityName, "")
                    it.title = "热门城市"
                }
                // Inserting each city at index 0 reverses the order, so the list starts with 北京市
                // and the hot section ends with 杭州市. These names can also appear again in the
                // sorted list.
                cache.add(0, city)
            }
            cities?.run {
                cache.addAll(this)
            }
            // Only onNext is called, so the Observable never completes.
            it.onNext(cache)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
