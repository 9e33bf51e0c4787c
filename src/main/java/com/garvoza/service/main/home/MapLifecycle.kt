/*
 * Binds an AMap MapView to a lifecycle by forwarding create, resume, pause and destroy, and keeps
 * one location marker that is handed to a SensorEventHelper. intiSensor must run before
 * updateMarker first creates the marker and before onDestroy, because both use the lateinit
 * helper. On destroy the pending handler callbacks, sensor listener, marker and map view are
 * released in that order.
 */
package com.garvoza.service.main.home

import android.app.Activity
import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.os.Handler
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.garvoza.service.main.R
import com.garvoza.service.main.util.SensorEventHelper

class MapLifecycle(

        private val activity: Activity,

        private val mapView: MapView,

        private val savedInstanceState: Bundle?

) : LifecycleObserver {


    private lateinit var mSensorHelper: SensorEventHelper

    private var mLocMarker: Marker? = null

    /**
     * Optional handler assigned by the owner; onDestroy removes all its pending callbacks and
     * messages.
     */
    internal var mMainHandler: Handler? = null

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // The savedInstanceState given to the constructor reaches the map view only here.
        mapView.onCreate(savedInstanceState)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        mapView.onResume()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        mapView.onPause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {

        mMainHandler?.removeCallbacksAndMessages(null)

        mSensorHelper.unRegisterSensorListener()

        mLocMarker?.destroy()

        mapView.onDestroy()

    }

    internal fun intiSensor(context: Context) {
        mSensorHelper = SensorEventHelper(context)
        mSensorHelper.registerSensorListener()
    }

    internal fun updateMarker(lat: Double, lng: Double, map: AMap, hide: Boolean) {

        // Hiding only affects an existing marker; before the first visible update there is nothing
        // to hide.
        if (hide) {

            mLocMarker?.isVisible = false

        } else {

            if (mLocMarker != null) {
                mLocMarker!!.position = LatLng(lat, lng)
            } else {
                // The marker is created on the first visible update, anchored at its centre and
                // passed to the sensor helper; later calls only move it.
                val descriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory
                        .decodeResource(activity.resources, R.mipmap.main_navi_map_gps_locked))

                mLocMarker = map.addMarker(MarkerOptions()
                        .icon(descriptor)
                        .anchor(0.5f, 0.5f)
                        .position(LatLng(lat, lng)))

                mSensorHelper.setMarker(mLocMarker)
            }

            // Shows the marker again after an earlier hide.
            if (!mLocMarker!!.isVisible) {
                mLocMarker!!.isVisible = true
            }
        }
    }
}
