/*
 * Backs an address picker that finds places through the map SDK's input tips and POI search, and
 * also loads local history and the user's saved addresses from the server. All of these publish
 * their results into siteRes as lists of XLocation. loadingState is set to 1 when a request starts
 * and to 2 when its callback ends, so the UI can show progress. Rx subscriptions are handed to
 * mRxManager. The object registers with EventBus at construction and unregisters in onCleared, and
 * meanwhile receives home and company updates. saveSite records a pick in history and echoes it
 * through saveRes.
 */
package com.garvoza.sdk.address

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
import com.garvoza.sdk.repository.event.EventSite
import com.garvoza.sdk.repository.pojo.UsualSite
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SiteViewModel(application: Application)
    : BaseViewModel(application), Inputtips.InputtipsListener, PoiSearch.OnPoiSearchListener {

    private val mModel = SiteModel()

    // 1 while a request is running, 2 once it has finished
    internal val loadingState: MutableLiveData<Int> = MutableLiveData()
    /**
     * Shared by every search and load method, so whichever request finishes last decides the list
     * on screen.
     */
    internal val siteRes: MutableLiveData<MutableList<XLocation>> = MutableLiveData()
    internal val saveRes = MutableLiveData<XLocation>()

    init {
        EventBus.getDefault().register(this)
    }


    override fun onGetInputtips(tips: MutableList<Tip>?, code: Int) {
        // Only code 1000 with a non-null list counts as success, and any other case leaves siteRes
        // as it was.
        if (code == 1000 && tips != null) {
            val list = ArrayList<XLocation>()
            // Tips with no address or no point are dropped. A tip for a bus line with no
            // coordinates, for example, is not shown.
            tips.filter { !TextUtils.isEmpty(it.address) && it.point != null }.forEach {
                list.add(XLocation(it.point.latitude, it.point.longitude, it.name, it.address, it.adcode))
            }
            siteRes.value = list
        }
        // Loading ends on failure as well as on success.
        loadingState.value = 2
    }

    internal fun requestInputTips(input: String, queryCity: String) {
        // With an empty city no request is made and loadingState stays unchanged.
        if (!TextUtils.isEmpty(queryCity)) {
            loadingState.value = 1
            val query = InputtipsQuery(input, queryCity)
            query.cityLimit = true
            val tips = Inputtips(getApplication(), query)
            tips.setInputtipsListener(this)
            tips.requestInputtipsAsyn()
        }
    }

    internal var mLat: Double = 0.0
    internal var mLng: Double = 0.0
    /**
     * This must be set before poiSearch is called, or reading it throws.
     */
    internal lateinit var mCity: String
    internal fun poiSearch(city: String, ctgr: String? = null) {
        loadingState.value = 1
        val query: PoiSearch.Query
        var point: LatLonPoint? = null
        // If the current city contains the requested one, for example mCity "Hangzhou City" and
        // city "Hangzhou", this runs a nearby search with an empty keyword around mLat/mLng.
        // Otherwise the city name serves as both keyword and city.
        if (mCity.contains(city)) {
            query = PoiSearch.Query("", ctgr, "")
            point = LatLonPoint(mLat, mLng)
        } else {
            query = PoiSearch.Query(city, ctgr, city)
        }
        query.pageSize = 20
        query.cityLimit = true
        // Only the first page of at most 20 results is requested.
        query.pageNum = 0
        query.isDistanceSort = true
        val search = PoiSearch(getApplication(), query)
        if (null != point) {
            // The nearby search is limited to a 3000-metre radius around the current coordinates.
            search.bound = PoiSearch.SearchBound(point, 3000, true)
        }
        search.setOnPoiSearchListener(this)
        search.searchPOIAsyn()
    }

    override fun onPoiSearched(result: PoiResult?, repCode: Int) {
        if (repCode == 1000 && result != null) {
            val list = ArrayList<XLocation>()
            result.pois?.forEach {
                list.add(XLocation(it.latLonPoint.latitude, it.latLonPoint.longitude, it.title, it.snippet,
                        it.adCode, it.cityCode, it.cityName))
            }
            siteRes.value = list
        } else {
            // On failure siteRes keeps its previous list and only the code is logged.
            Logger.e("poiSearch error code = $repCode")
        }
        loadingState.value = 2
    }

    override fun onPoiItemSearched(p0: PoiItem?, p1: Int) {
    }

    internal fun getHistory(){
        val disposable = mModel.getHistory()
                .subscribe(Consumer {
                    val list = ArrayList<XLocation>()
                    it.forEach {
                        // History rows carry only coordinates, name and address, so these
                        // XLocations have no adcode or city fields.
                        list.add(XLocation(it.latitude, it.longitude, it.name, it.address))
                    }
                    siteRes.value = list
                },
                        Consumer<Throwable> { it.printStackTrace() })
        mRxManager.add(disposable)
    }

    internal var homeLoc: XLocation? = null
    internal var companyLoc: XLocation? = null

    /**
     * Events are delivered on the main thread, so these fields are written there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveSite(event: EventSite) {
        // type 0 is the home address, type 1 the company address
        when (event.type) {
            // Event types other than 0 and 1 are ignored.
            0 -> homeLoc = event.loc
            1 -> companyLoc = event.loc
        }
    }

    override fun onCleared() {
        // Unregistering here stops further events from reaching a cleared view model.
        EventBus.getDefault().unregister(this)
        super.onCleared()
    }

    /**
     * Shows only saved addresses of type 2, leaving out home and company.
     */
    internal fun queryUsualSite() {
        loadingState.value = 1
        val dis = mModel.queryAddress()
                .subscribe(
                        Consumer {
                            it.addresses?.let {
                                val list = ArrayList<XLocation>()
                                it.filter { it.type == 2 }.forEach {
                                    list.add(XLocation(it.lat, it.lng, it.name, it.address))
                                }
                                siteRes.value = list
                                loadingState.value = 2
                            }
                            loadingState.value = 2
                        },
                        Consumer<Throwable> { loadingState.value = 2 })
        mRxManager.add(dis)
    }

    private fun queryAddress(callback: (List<UsualSite.Address>) -> Unit) {
        loadingState.value = 1
        val disposable = mModel.queryAddress()
                .subscribe(
                        Consumer {
                            // The callback runs only when the response has an address list, but
                            // loading ends either way.
                            it.addresses?.let {
                                callback(it)
                            }
                            loadingState.value = 2
                        },
                        Consumer<Throwable> { loadingState.value = 2 })
        mRxManager.add(disposable)
    }

    /**
     * Loads every saved address except type 2, and fills homeLoc and companyLoc along the way.
     */
    internal fun queryHomeCompany() {
        loadingState.value = 1
        val dis = mModel.queryAddress()
                .subscribe(
                        Consumer {
                            it.addresses?.let {
                                val list = ArrayList<XLocation>()
                                it.filter { it.type != 2 }.forEach {
                                    list.add(XLocation(it.lat, it.lng, it.name, it.address))
                                    when (it.type) {
                                        // list.last() is the entry added just above, so homeLoc
                                        // and companyLoc share objects with the published list.
                                        // Entries of other types are listed but assign neither
                                        // field.
                                        0 -> homeLoc = list.last()
                                        1 -> companyLoc = list.last()
                                    }
                                }
                                siteRes.value = list
                            }
                            loadingState.value = 2
                        },
                        Consumer<Throwable> { loadingState.value = 2 })
        mRxManager.add(dis)
    }

    internal fun saveSite(location: XLocation) {
        // Either way saveRes receives the picked location, so the caller can go on after the
        // history write.
        val disposable = mModel.save2Database(location)
                .subscribe(
                        Consumer { saveRes.value = it },
                        Consumer<Throwable> {
                            // The history is not saved, but the pick still goes back.
                            it.printStackTrace()
                            saveRes.value = location
                        })
        mRxManager.add(disposable)
    }
}
