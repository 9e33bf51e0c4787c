/*
 * Places one map marker per stored point, and every marker shares one icon rendered from an
 * ImageView sized in dp. setPoints and setAnchor only store values. addToMap reads them to create
 * the markers and keeps each one, so removeFromMap and setVisible can act on them later.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.garvoza.sdk.devkit.util.UIDisplayHelper

class EmployeeOverlay(val context: Context, val map: AMap, private val resId: Int, val width: Int = 22, val height: Int = 23) : Overlay {

    private val points = ArrayList<LatLng>()
    private val markers = ArrayList<Marker>()
    private var mAnchorU: Float = 0.5f
    private var mAnchorV: Float = 1.0f

    /**
     * Replaces the stored points, and null leaves the list empty. Markers already on the map stay
     * as they are until removeFromMap and addToMap run again.
     */
    fun setPoints(lls: List<LatLng>?) {
        points.clear()
        if (lls != null) points.addAll(lls)
    }

    fun setAnchor(anchorU: Float, anchorV: Float) {
        mAnchorU = anchorU
        mAnchorV = anchorV
    }

    override fun removeFromMap() {
        markers.forEach {
            it.remove()
            it.destroy()
        }
        markers.clear()
    }

    override fun addToMap() {

        val view = ImageView(context)
        view.layoutParams = ViewGroup.LayoutParams(UIDisplayHelper.dp2px(context, width), UIDisplayHelper.dp2px(context, height))
        view.setImageResource(resId)

        val descriptor = BitmapDescriptorFactory.fromView(view)

        // Each call appends new markers, so calling it twice without removeFromMap leaves both
        // sets on the map.
        points.forEach {
            val options = MarkerOptions().position(it)
                    .anchor(mAnchorU, mAnchorV)
                    .icon(descriptor)

            markers.add(map.addMarker(options))
        }
    }

    override fun setVisible(visible: Boolean) {
        markers.forEach {
            it.isVisible = visible
        }
    }

    override fun zoomToSpan() {
    }

}
