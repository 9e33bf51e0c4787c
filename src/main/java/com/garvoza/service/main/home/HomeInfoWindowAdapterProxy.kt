/*
 * Supplies optional map marker info-window views. Both methods return null unless an implementer
 * overrides them.
 */
package com.garvoza.service.main.home

import android.view.View

import com.amap.api.maps.model.Marker

interface HomeInfoWindowAdapterProxy {
    fun getInfoWindow(marker: Marker?): View? = null
    fun getInfoContents(marker: Marker?): View? = null
}
