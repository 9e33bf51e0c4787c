/*
 * Holds the home screen's booking state and publishes results through LiveData. Setting the pickup
 * and destination starts an AMap drive-route search; its callback stores distance and time,
 * publishes the route and asks HomeModel for a price, which is combined with the selected coupon
 * into a Cost. Setting the user checks whether a usable coupon exists, and createOrder sends the
 * collected fields and reports loading state, created ids or an unpaid-order count. Every
 * subscription is added to mRxManager, and the Handler used for retries is cleared in onCleared.
 */
package com.garvoza.service.daijia.home

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.os.Handler

import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.Budget
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.sdk.repository.pojo.CreateOrderRes
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.sdk.repository.pojo.Employee

import io.reactivex.functions.Consumer

class HomeViewModel(application: Application) : BaseViewModel(application), RouteSearch.OnRouteSearchListener {

    private val routeSearch = RouteSearch(application)
    private val mModel = HomeModel()
    /**
     * Schedules the delayed queryBusiness retries; onCleared removes anything still pending on it.
     */
    internal val mHandler = Handler()
    internal val employees = MutableLiveData<List<Employee>>()

    internal val costRes = MutableLiveData<Cost>()
    internal val businessList = MutableLiveData<List<DJBusiness.Item>>()

    internal val notPayNum = MutableLiveData<Int>()
    internal val createOrderResult = MutableLiveData<LongArray>()
    /**
     * Set to 1 when an order request starts and to 2 once it has succeeded or failed.
     */
    internal val loadingStatus = MutableLiveData<Int>()
    internal val routeRes = MutableLiveData<DrivingRoute>()

    internal var bookSite: XLocation? = null
        set(value) {
            field = value
            // A new pickup starts a route search only when a destination is already set; otherwise
            // the search waits until desSite is assigned.
            if (desSite != null && bookSite != null)
                calculateRoute()
        }
    internal var desSite: XLocation? = null
        set(value) {
            field = value
            // Clearing the destination starts no search, and calculateRoute itself skips the
            // search while bookSite is still null.
            if (value != null)
                calculateRoute()
        }

    internal var user: User? = null
        set(value) {
            field = value
            if (value != null) {
                checkCoupon(value.userId)
            }
        }
    internal var bookTime: Long = 0
    var useReason:Int = 1

    internal var businessType: DJBusiness.Item? = null

    internal var coupon: Coupons.Coupon? = null
        set(value) {
            field = value
            // Each coupon change republishes costRes with the last fetched fee, so the shown price
            // updates without a new price request.
            val cost = Cost()
            cost.budget = mFee
            cost.coupon = field
            costRes.value = cost
        }
    internal var haveCoupon = false

    internal var mFee: Budget.Fee? = null
    /**
     * Kilometres and whole minutes from the last accepted route, sent as they are to the price
     * request.
     */
    private var distance: Float = 0f
    private var time: Int = 0

    init {
        routeSearch.setRouteSearchListener(this)
    }

    /**
     * Order matters: mFee is cleared before coupon, so the coupon setter publishes a Cost with
     * neither budget nor coupon. Setting desSite to null here starts no route search, while
     * bookSite and businessType are kept.
     */
    internal fun resetData() {
        bookTime = 0
        distance = 0f
        time = 0
        desSite = null
        mFee = null
        coupon = null

        user?.let {
            checkCoupon(it.userId)
        }
    }

    fun getUser(): LiveData<User> {
        return AppDatabase.instance.userDao().getUser()

    }

    private fun calculateRoute() {
        val start = bookSite
        val end = desSite

        if (start != null && end != null) {
            val fromAndTo =
                RouteSearch.FromAndTo(
                    LatLonPoint(start.latitude, start.longitude),
                    LatLonPoint(end.latitude, end.longitude)
                )
            val query =
                RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "")
            // The result arrives later in onDriveRouteSearched, because init registered this
            // object as the listener.
            routeSearch.calculateDriveRouteAsyn(query)
        }
    }

    override fun onDriveRouteSearched(result: DriveRouteResult?, errorCode: Int) {
        // AMap reports success as code 1000; any other code, a null result or an empty path list
        // leaves the previous route and price in place. A result that arrives after resetData
        // cleared the destination is dropped.
        if (result == null || errorCode != 1000 || (result.paths?.size ?: 0) <= 0 || desSite == null) {
            return
        }
        val drivePath = result.paths[0] ?: return
        // AMap gives distance in metres and duration in seconds: a path of 12500 m and 1530 s
        // yields distance 12.5 and time 25, toInt dropping the half minute.
        distance = drivePath.distance / 1000
        time = (drivePath.duration / 60).toInt()
        val drivingRoute = DrivingRoute()
        drivingRoute.path = drivePath
        // Local copies allow smart casts; the saved start and end are the current sites, which may
        // differ from those the query was built with.
        val bookSite = bookSite
        if (bookSite != null) {
            drivingRoute.start = LL(bookSite.latitude, bookSite.longitude)
        }
        val desSite = desSite
        if (desSite != null) {
            drivingRoute.end = LL(desSite.latitude, desSite.longitude)
        }
        routeRes.value = drivingRoute
        // The price is refreshed after every accepted route, but getPrice does nothing until
        // businessType is set.
        getPrice()
    }

    override fun onRideRouteSearched(rideRouteResult: RideRouteResult?, i: Int) {

    }

    override fun onBusRouteSearched(busRouteResult: BusRouteResult?, i: Int) {

    }

    override fun onWalkRouteSearched(walkRouteResult: WalkRouteResult?, i: Int) {

    }

    private fun checkCoupon(passengerId: Long) {
        val disposable = mModel.checkCoupon(passengerId)
            .subscribe(Consumer {
                // haveCoupon becomes true only if some returned coupon has serviceType daijia; a
                // null list gives false, and a failed request leaves the previous value.
                haveCoupon = it.couponList?.any { coupon ->
                    coupon.serviceType == "daijia"
                } ?: false
            }, Consumer<Throwable> { it.printStackTrace() })
        mRxManager.add(disposable)
    }

    /**
     * On failure the same query is run again 3 seconds later, repeating until one succeeds or
     * onCleared removes the pending retry.
     */
    internal fun queryBusiness(business: String, companyId: Long) {
        val disposable = mModel.queryBusiness(business, companyId)
            .subscribe(Consumer {
                businessList.value = it.items
            }, Consumer<Throwable> {
                it.printStackTrace()
                // retry the query after a short delay
                mHandler.postDelayed({ queryBusiness(business, companyId) }, 3000)
            })
        mRxManager.add(disposable)
    }

    internal fun createOrder(orderPhone: String?, num: Int) {
        // Returns without a request, and without touching loadingStatus, when no business type or
        // pickup is set.
        val type = businessType ?: return
        val loc = bookSite ?: return
        // A zero bookTime means now and is stored, so later price and order requests reuse that
        // moment; it is in milliseconds and sent divided by 1000, so 5500 becomes 5.
        if (bookTime <= 0) {
            bookTime = System.currentTimeMillis()
        }

        // Without a fetched price the order is sent with a budget of 0.
        val money = mFee?.total ?: 0f
        val couponId = coupon?.couponId
        loadingStatus.value = 1
        val disposable = mModel.createOrder(
            loc, desSite,
            type.id, bookTime / 1000, money, couponId, num, orderPhone, user?.qiyeId, user?.qiyeYouhuiMoney
            , useReason
        )
            .subscribe(Consumer {
                loadingStatus.value = 2
                createOrderResult.value = it.ids
            }, Consumer {
                it.printStackTrace()
                loadingStatus.value = 2
                when {
                    // Error code 2000 carries a CreateOrderRes whose payOrderTotal goes to
                    // notPayNum instead of a toast; any other error shows its message.
                    NetDataUtil.errorCode(it) == 2000 -> {
                        val res = (it as? NetException)?._data as? CreateOrderRes
                        if (res != null) {
                            notPayNum.value = res.payOrderTotal
                        }
                    }
                    else -> Toastly.e(NetDataUtil.message(it))
                }
            })
        mRxManager.add(disposable)
    }

    internal fun getPrice() {
        val type = businessType ?: return
        if (bookTime <= 0) {
            bookTime = System.currentTimeMillis()
        }
        val disposable = mModel.getCost(distance, time, bookTime / 1000, type.id).subscribe(Consumer {
            mFee = it.fee
            val cost = Cost()
            cost.budget = mFee
            cost.coupon = coupon
            costRes.value = cost
        }, Consumer<Throwable> { it.printStackTrace() })
        mRxManager.add(disposable)
    }

    internal fun queryEmployee(lat: Double, lng: Double) {
        val disposable = mModel.queryEmployee(lat, lng).subscribe(Consumer {
            // Only employees with status 10 are kept, and a null list publishes null.
            employees.value = it.employees?.filter { it.status == 10 }
        }, Consumer<Throwable> { it.printStackTrace() })
        mRxManager.add(disposable)
    }

    override fun onCleared() {
        // Removing callbacks first keeps a queued queryBusiness retry from running after the
        // ViewModel is cleared.
        mHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }
}
