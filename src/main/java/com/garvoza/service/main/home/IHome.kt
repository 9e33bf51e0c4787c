/*
 * Lists what the home screen host gives its parts: the AMap, the top bar, a container id, shared
 * location LiveData, and hooks to request a fix, reverse-geocode a point and move the location
 * marker.
 */
package com.garvoza.service.main.home

import android.arch.lifecycle.MutableLiveData
import android.support.annotation.IdRes
import android.view.View
import com.amap.api.maps.AMap
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.XLocation

interface IHome {

    val map: AMap

    fun requestLocation()

    val topBar: View

    val currentLatLng: MutableLiveData<LL>

    val geoMapLoc: MutableLiveData<XLocation>

    @IdRes
    fun containerId(): Int

    /**
     * mapTarget defaults to true, so results go to geoMapLoc unless the caller passes false.
     */
    fun geoLatLng(latitude: Double, longitude: Double, mapTarget: Boolean = true)

    fun updateLocMarker(lat: Double, lng: Double, hide: Boolean = false)
}
