/*
 * Requests driving routes from the AMap route search as the driver moves, and publishes the first
 * returned path with the order's booking and destination points through routeRes.
 * calculateRouteIfNecessary picks the target from the order status and skips requests for moves
 * under 20 metres. calculateRoute starts an asynchronous query, and its answer arrives in
 * onDriveRouteSearched. Nothing runs until order is set. lastEmployeeLL carries the throttle point
 * between calls.
 */
package com.garvoza.service.daijia.order

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.BusRouteResult
import com.amap.api.services.route.DriveRouteResult
import com.amap.api.services.route.RideRouteResult
import com.amap.api.services.route.RouteSearch
import com.amap.api.services.route.WalkRouteResult
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.RunningInfo
import com.garvoza.service.daijia.home.DrivingRoute

class RunViewModel(application: Application) : BaseViewModel(application),
        RouteSearch.OnRouteSearchListener {

    private val routeSearch = RouteSearch(application)
    /**
     * Point of the last throttle check, compared against each new position.
     */
    internal var lastEmployeeLL: LL? = null
    internal val routeRes = MutableLiveData<DrivingRoute>()
    internal var order: Order? = null

    init {
        // Every asynchronous query started by calculateRoute reports back to this instance.
        routeSearch.setRouteSearchListener(this)
    }

    override fun onBusRouteSearched(routeResult: BusRouteResult?, errorCode: Int) {
    }

    override fun onDriveRouteSearched(routeResult: DriveRouteResult?, errorCode: Int) {
        // 1000 is the success code of the route search
        if (routeResult != null && errorCode == 1000) {
            // The elvis is applied before the comparison, so a null or empty path list publishes
            // nothing.
            if (routeResult.paths?.size ?: 0 > 0) {
                val path = routeResult.paths[0]
                if (path != null) {
                    val result = DrivingRoute()
                    result.path = path
                    order?.let {
                        result.start = LL(it.bookLat, it.bookLng)
                        // A destination with both coordinates at 0.0 counts as absent, so end
                        // stays null.
                        result.end = if (it.destinationLat != 0.0 && it.destinationLng != 0.0)
                            LL(it.destinationLat, it.destinationLng) else null
                    }
                    // Only the first path is published, and observers get it as a whole new
                    // DrivingRoute.
                    routeRes.value = result
                }
            }
        }
    }

    override fun onRideRouteSearched(routeResult: RideRouteResult?, errorCode: Int) {
    }

    override fun onWalkRouteSearched(routeResult: WalkRouteResult?, errorCode: Int) {
    }

    internal fun checkOrder(info: RunningInfo?): Boolean {
        // True only for a loaded order whose id matches info.orderid and whose status is strictly
        // between 5 and 30, so status 5 or 30 gives false.
        return (order != null && info != null && info.orderid == order!!.id && order!!.status < 30 && order!!.status > 5)
    }

    internal fun calculateRouteIfNecessary(latitude: Double, longitude: Double, isForce: Boolean = false) {
        order?.let {
            // The first call, with lastEmployeeLL null, always proceeds. Later, a move of 15
            // metres returns early unless isForce is true.
            if (lastEmployeeLL != null && !isForce) {
                if (AMapUtils.calculateLineDistance(LatLng(latitude, longitude),
                                LatLng(lastEmployeeLL!!.latitude, lastEmployeeLL!!.longitude)
                        ) < 20) {
                    return
                }
            }
            when (it.status) {
                // statuses 10 and 15 route to the booking point, others to the destination
                10, 15 ->
                    calculateRoute(latitude, longitude, it.bookLat, it.bookLng)
                else -> if (it.destinationLat != 0.0 && it.destinationLng != 0.0) {
                    calculateRoute(latitude, longitude,
                            it.destinationLat, it.destinationLng)
                }
            }
            // This is recorded even when the destination was absent and no search ran, so the next
            // throttle measures from here.
            lastEmployeeLL = LL(latitude, longitude)
        }
    }

    private fun calculateRoute(startLat: Double, startLon: Double, endLat: Double, endLon: Double) {
        val fromAndTo = RouteSearch.FromAndTo(LatLonPoint(startLat, startLon), LatLonPoint(endLat, endLon))
        val query = RouteSearch.DriveRouteQuery(fromAndTo, 2, null, null, "")
        routeSearch.calculateDriveRouteAsyn(query)
    }
}
