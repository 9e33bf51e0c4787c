/*
 * Keeps the loaded cities in two places: cities is what the screen shows, and cache keeps the full
 * list that search filters and indexLetter scans.
 */
package com.garvoza.sdk.address.city

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.repository.pojo.City

import io.reactivex.functions.Consumer

class CityViewModel(application: Application) : BaseViewModel(application) {

    internal val cities = MutableLiveData<List<City>>()
    private val cache = ArrayList<City>()

    private val mModel = CityModel(application)

    internal fun queryCities() {
        val disposable = mModel.loadCities().subscribe(Consumer { t: List<City> ->
            cities.value = t
            cache.addAll(t)
        }, Consumer<Throwable> { it.printStackTrace() })
        mRxManager.add(disposable)
    }

    internal fun search(queryStr: String?) {
        // The query is uppercased to match the pinyin, which TinyPinyin produces in capitals. For
        // example, bei matches BEIJINGSHI, while Chinese text matches cityName unchanged.
        cities.value = if (queryStr == null || TextUtils.isEmpty(queryStr)) {
            cache
        } else {
            val q = queryStr.toUpperCase()
            cache.filter {
                it.cityName.contains(q) || it.pinyin.contains(q)
            }
        }
    }

    internal fun indexLetter(letter: String): Int {
        if (TextUtils.isEmpty(letter)) return -1
        // Returns the first cache position whose title equals the letter, ignoring case, or -1 if
        // none does. Hot-city entries never match a single letter.
        cache.forEachIndexed { index, city ->
            if (TextUtils.equals(city.title.toUpperCase(), letter.toUpperCase())) {
                return index
            }
        }
        return -1
    }

}
