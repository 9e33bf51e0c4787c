/*
 * Holds the home screen's location and map state: an AMap location client writes each usable fix
 * into mLatLng and the shared DataLoader, and a reverse-geocoder turns points passed to geoLatLng
 * into an address for mMapGeoLoc and a city name for mMapCity. A fix requested through loadAppInfo
 * also starts a company lookup for that area, which posts to mCompany and is retried after five
 * seconds on failure. Notices from EventBus and run orders are fetched through HomeModel, and
 * their Rx subscriptions are collected in mRxManager. initLocationClient and initGeocodeSearch
 * must run before any method that uses their lateinit clients, including onCleared.
 */
package com.garvoza.service.main.home

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Handler
import android.text.TextUtils
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.event.EventNotice
import com.garvoza.sdk.repository.pojo.Company
import com.garvoza.sdk.repository.pojo.OneMsg
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.RunOrders
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The init block registers the instance with EventBus, so onNoticeEvent receives events until
 * onCleared unregisters it.
 */
class HomeViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = HomeModel()

    /**
     * Bound to the looper of the thread that builds the ViewModel and used only for delayed
     * company retries, which onCleared drops.
     */
    private val mHandler = Handler()

    internal val mLatLng = MutableLiveData<LL>()

    internal val mMapGeoLoc = MutableLiveData<XLocation>()

    internal val mCompany = MutableLiveData<Company>()

    internal val mMapCity = MutableLiveData<String>()

    internal val runOrders = MutableLiveData<ArrayList<Order>>()

    internal val notice = MutableLiveData<String>()

    private lateinit var mSingleClient: AMapLocationClient

    private lateinit var mGeoSearcher: GeocodeSearch

    /**
     * Set by loadAppInfo and cleared by the next successful fix, so each loadAppInfo call leads to
     * at most one company query; a failed fix leaves it set for the next fix.
     */
    private var needLoadInfo: Boolean = false

    /**
     * Decides whether the next reverse-geocode result reaches mMapGeoLoc; geoLatLng sets it per
     * request and the callback resets it, so overlapping requests all use whichever value was set
     * last.
     */
    private var geoMapTarget: Boolean = true

    //-------------------------------------初始化高德定位服务--------------------------------

    internal fun initLocationClient() {

        // The options ask for one high-accuracy fix per startLocation call, with address fields,
        // an 8000 ms HTTP timeout and the location cache enabled.
        val option = AMapLocationClientOption()

        option.apply {

            // 设置是否使用gps
            isGpsFirst = false

            // 设置定位模式
            setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)

            // 设置超时时间
            httpTimeOut = 8000

            // 设置是否返回地址信息
            isNeedAddress = true

            // 设置是否只定位一次
            isOnceLocation = true

            isSensorEnable = false

            // 定位间隔，单位是毫秒
            interval = 2000

            isLocationCacheEnable = true
        }

        mSingleClient = AMapLocationClient(getApplication())

        mSingleClient.apply {

            setLocationOption(option)

            // Only a non-null location with errorCode 0 changes any state; any other result is
            // only logged.
            setLocationListener {

                if (it != null && it.errorCode == 0) {

                    // The flag is cleared before querying, so a later fix from requestLocation
                    // does not query the company again.
                    if (needLoadInfo) {
                        needLoadInfo = false
                        queryCompany(it.adCode, it.cityCode)
                    }

                    val latitude = it.latitude

                    val longitude = it.longitude

                    mLatLng.value = LL(latitude, longitude)

                    // The fix is also copied into the DataLoader singleton so code outside this
                    // ViewModel can read the last position.
                    DataLoader.instance().latitude = latitude

                    DataLoader.instance().longitude = longitude

                    // A null city, or a city name containing 省, stores the district instead.
                    if (it.city != null && !it.city.contains("省")) {
                        DataLoader.instance().city = it.city
                    } else {
                        DataLoader.instance().city = it.district
                    }
                } else {
                    Logger.e("location Error, ErrCode:" + it?.errorCode + ",error info:"
                            + it?.errorInfo)
                }
            }
        }
    }

    //-------------------------------------高德逆地址服务回调-------------------------------

    internal fun initGeocodeSearch() {

        mGeoSearcher = GeocodeSearch(getApplication())

        mGeoSearcher.setOnGeocodeSearchListener( object : GeocodeSearch.OnGeocodeSearchListener{
            override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
                // Any code other than 1000, or a null result, posts nothing, but the flag is still
                // reset below.
                if (rCode == 1000) {
                    if (result != null) {
                        val regeocodeAddress = result.regeocodeAddress

                        val regeocodeQuery = result.regeocodeQuery

                        val formatAddress = regeocodeAddress.formatAddress

                        // Coordinates come from the query rather than the address, so the posted
                        // XLocation carries exactly the point given to geoLatLng.
                        val latLonPoint = regeocodeQuery.point

                        val latitude = latLonPoint.latitude

                        val longitude = regeocodeQuery.point.longitude

                        var shortAddress: String

                        if (!TextUtils.isEmpty(formatAddress)) {

                            // The joined province, city, district and township are used as a regex
                            // pattern, so shortAddress is the formatted address with that exact prefix
                            // removed; if any part differs from the text, nothing is removed.
                            val pcdt = (regeocodeAddress.province + regeocodeAddress.city
                                    + regeocodeAddress.district + regeocodeAddress.township).toRegex()

                            // replace removes every match: with parts A, B, C and D and a
                            // formatted address of ABCD12 Road, shortAddress becomes 12 Road.
                            shortAddress = pcdt.replace(formatAddress, "")

                        } else {
                            shortAddress = regeocodeAddress.district + regeocodeAddress.township
                        }

                        // A mapTarget of false suppresses only the XLocation; mMapCity below is
                        // updated either way.
                        if (geoMapTarget) {
                            mMapGeoLoc.value = XLocation(
                                    latitude, longitude,
                                    shortAddress, formatAddress,
                                    regeocodeAddress.adCode, regeocodeAddress.cityCode,
                                    regeocodeAddress.city)
                        }

                        // An empty or null city falls back to the district.
                        if (!TextUtils.isEmpty(regeocodeAddress.city)) {
                            mMapCity.value = regeocodeAddress.city
                        } else {
                            mMapCity.value = regeocodeAddress.district
                        }
                    }
                }

                // The reset happens after every callback, success or not, so a false mapTarget
                // affects only the result that follows it.
                geoMapTarget = true
            }

            override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

            }

        })
    }

    //-------------------------------------请求定位一次--------------------------------------

    internal fun requestLocation() {
        mSingleClient.startLocation()
    }

    /**
     * Same single fix as requestLocation, but the flag makes the listener also query the company
     * for that area.
     */
    internal fun loadAppInfo() {
        needLoadInfo = true
        mSingleClient.startLocation()
    }

    //-------------------------------------订阅公告事件--------------------------------------

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoticeEvent(event: EventNotice) {

        // Posts the notice record's content, which is null when the record is missing; errors are
        // only printed.
        val disposable = mModel.getNotice(event.id).subscribe(

                Consumer<OneMsg> { oneMsg -> notice.setValue(oneMsg.noticeRecord?.content) },

                Consumer<Throwable> { it.printStackTrace() }
        )

        mRxManager.add(disposable)
    }

    //-------------------------------------请求公司信息--------------------------------------

    internal fun queryCompany(adCode: String?, cityCode: String, fromSwitch: Boolean = false) {

        val disposable = mModel.queryCompany(adCode, cityCode).subscribe(

                Consumer<Company> {
                    it.fromSwitch = fromSwitch
                    // A company without a businessList is posted as null, so observers of mCompany
                    // must handle null.
                    this.mCompany.value = if (it.businessList == null) null else it
                },

                // 失败后延时重试
                Consumer<Throwable> {
                    // Any error schedules the same query with the same arguments 5000 ms later,
                    // repeating until one succeeds or onCleared removes the pending callbacks.
                    mHandler.postDelayed({ queryCompany(adCode, cityCode, fromSwitch) }, 5000L)
                }
        )

        mRxManager.add(disposable)
    }

    //-------------------------------------请求跑单--------------------------------------

    internal fun queryRunOrders() {
        val disposable = mModel.queryRunOrders().subscribe(

                Consumer<RunOrders> {
                    // A null or empty order list leaves runOrders unchanged, so observers keep the
                    // previous orders.
                    if (it.orders != null && !it.orders.isNullOrEmpty()) {
                        runOrders.value = it.orders
                    }
                },

                Consumer<Throwable> { it.printStackTrace() }
        )

        mRxManager.add(disposable)
    }

    //-------------------------------------资源回收------------------------------------------

    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        // Requires initLocationClient to have run, since the lateinit client would throw here
        // otherwise.
        mSingleClient.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }

    //----------------------非定位业务，根据当前坐标点请求地址，用以获取地址------------------------

    internal fun geoLatLng(latitude: Double, longitude: Double, mapTarget: Boolean) {

        geoMapTarget = mapTarget

        // The point is reverse-geocoded within a radius of 200 using the AMAP coordinate type, and
        // the result arrives later in onRegeocodeSearched.
        val query = RegeocodeQuery(
                LatLonPoint(latitude, longitude),
                200f,
                GeocodeSearch.AMAP)

        mGeoSearcher.getFromLocationAsyn(query)
    }

    init {
        EventBus.getDefault().register(this)
    }

    internal fun getUser(): LiveData<User> {
        // Returns the DAO's LiveData directly, with no copy held in this ViewModel.
        return AppDatabase.instance.userDao().getUser()
    }
}
