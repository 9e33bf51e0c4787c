/*
 * Runs place lookups for picking a usual address: a POI search, either near the user or by city
 * name, and keyword input tips. Both are asynchronous, and both callbacks turn results into
 * XLocation lists published on the shared siteRes LiveData. loadingState goes to 1 when a request
 * starts and to 2 when its callback returns. The stored city and coordinates are read once from
 * DataLoader at construction, and they decide how poiSearch builds its query.
 */
package com.garvoza.sdk.address.usual

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.repository.DataLoader

class ChoiceUsualViewModel(application: Application) : BaseViewModel(application),
    PoiSearch.OnPoiSearchListener, Inputtips.InputtipsListener {

    /**
     * Set to 1 before each request that is actually sent, and to 2 at the end of both callbacks,
     * whether the result code means success or not.
     */
    internal val loadingState = MutableLiveData<Int>()
    internal val siteRes = MutableLiveData<List<XLocation>>()
    private val mCity: String
    private val mLat: Double
    private val mLng: Double

    /**
     * No single-item lookup is started in this class, so this callback has nothing to do.
     */
    override fun onPoiItemSearched(poiItem: PoiItem?, i: Int) {

    }

    override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
        // Only rCode 1000 with a non-null result counts as success. Any other code is logged, and
        // siteRes keeps its previous list.
        if (rCode == 1000 && poiResult != null) {
            val locations = ArrayList<XLocation>()
            val poiItems = poiResult.pois
            if (poiItems != null) {
                for (item in poiItems) {
                    // Each POI's point, title, snippet, area code, city code and city name become
                    // one XLocation, kept in result order.
                    locations.add(XLocation(item.latLonPoint.latitude, item.latLonPoint.longitude, item.title, item.snippet, item.adCode, item.cityCode, item.cityName))
                }
            }
            siteRes.value = locations
        } else {
            Logger.e("poiSearch error code = $rCode")
        }
        loadingState.value = 2
    }

    override fun onGetInputtips(list: List<Tip>?, rCode: Int) {
        // On a failure code siteRes is left unchanged and nothing is logged.
        if (rCode == 1000 && list != null) {
            val poiRes = ArrayList<XLocation>()
            val validTips = ArrayList<Tip>()
            for (item in list) {
                // Tips with an empty address or no point are dropped, so every emitted XLocation
                // has coordinates.
                if (!TextUtils.isEmpty(item.address) && item.point != null) {
                    validTips.add(item)
                }
            }
            for (tip in validTips) {
                poiRes.add(
                    XLocation(
                        tip.point.latitude,
                        tip.point.longitude,
                        tip.name,
                        tip.address,
                        tip.adcode
                    )
                )
            }
            siteRes.value = poiRes
        }
        loadingState.value = 2
    }

    internal fun poiSearch(city: String) {
        loadingState.value = 1
        var query: PoiSearch.Query
        var centerPoint: LatLonPoint? = null
        // Nearby mode applies when the stored city contains the requested name, e.g. stored
        // "Hangzhou City" with city "Hangzhou": an empty-keyword query bounded to 3000 around the
        // stored coordinates. Otherwise the city name serves as both keyword and city. An empty
        // city argument always matches.
        if (mCity.contains(city)) {
            query = PoiSearch.Query("", "", "")
            centerPoint = LatLonPoint(mLat, mLng)
        } else {
            query = PoiSearch.Query(city, null, city)
        }
        // Fetches the first page of 20 results, limited to the city and sorted by distance.
        query.setPageSize(20)
        query.setCityLimit(true)
        query.pageNum = 0
        query.isDistanceSort = true
        val search = PoiSearch(getApplication(), query)
        if (centerPoint != null) {
            search.bound = PoiSearch.SearchBound(centerPoint, 3000, true)
        }
        search.setOnPoiSearchListener(this)
        search.searchPOIAsyn()
    }

    internal fun requestInputTips(input: String, queryCity: String) {
        // Without a city no request is sent, and loadingState is left as it was.
        if (TextUtils.isEmpty(queryCity)) {
            return
        }
        loadingState.value = 1
        val inputquery = InputtipsQuery(input, queryCity)
        inputquery.cityLimit = true
        val inputTips = Inputtips(getApplication(), inputquery)
        inputTips.setInputtipsListener(this)
        inputTips.requestInputtipsAsyn()
    }

    init {
        // The location is captured once, so later changes in DataLoader don't reach this view
        // model. A null city becomes an empty string.
        val loader = DataLoader.instance()
        mCity = loader.city ?: ""
        mLat = loader.latitude
        mLng = loader.longitude
    }
}
