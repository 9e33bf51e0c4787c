/*
 * Base route overlay that keeps the start marker, end marker and polyline it puts on the map,
 * while subclasses supply the options for each and the camera update used for zooming. addToMap
 * creates shapes from whichever options are non-null, setVisible and removeFromMap act only on
 * shapes that exist, and isAddToMap reports whether addToMap ran more recently than removeFromMap.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions

abstract class AbsRouteOverlay (val map:AMap):Overlay{
    private var startMarker:Marker?=null
    private var endMarker:Marker?=null
    private var polyline: Polyline?=null
    private var isAdd=false

    val isAddToMap:Boolean
        get() = isAdd

    protected abstract fun getStartMarkerOptions():MarkerOptions?
    protected abstract fun getEndMarkerOptions():MarkerOptions?
    protected abstract fun getPolylineOptions():PolylineOptions?
    protected abstract fun getZoomCameraUpdate():CameraUpdate?

    override fun removeFromMap() {
        // Removes each shape and drops its reference, so later setVisible calls do nothing until
        // addToMap runs again.
        startMarker?.remove()
        startMarker=null
        endMarker?.remove()
        endMarker=null
        polyline?.remove()
        polyline=null
        isAdd=false
    }

    override fun addToMap() {
        isAdd=true
        getStartMarkerOptions()?.also {
            startMarker=map.addMarker(it)
            startMarker?.isClickable=false
        }
        getEndMarkerOptions()?.also {
            endMarker=map.addMarker(it)
            endMarker?.isClickable=false
        }
        getPolylineOptions()?.also {
            polyline= map.addPolyline(it)
        }
    }

    override fun zoomToSpan() {
        // Nothing is animated when the subclass returns no camera update.
        getZoomCameraUpdate().also {
            it?.also {
                map.animateCamera(it)
            }
        }
    }

    override fun setVisible(visible:Boolean){
        startMarker?.isVisible=visible
        endMarker?.isVisible=visible
        polyline?.isVisible=visible
    }


}
