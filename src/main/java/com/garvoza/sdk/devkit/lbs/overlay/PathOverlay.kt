/*
 * Holds the settings for one drawn route: optional start and end markers, a path of points, line
 * styling and camera padding. The setters only store values. The overrides of AbsRouteOverlay
 * build new MarkerOptions, PolylineOptions and a CameraUpdate from whatever is stored when they
 * are called, so later setter calls apply to the next build. removeFromMap clears the path and
 * both end points before calling the base class.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import android.graphics.Color
import android.support.annotation.DrawableRes
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.garvoza.sdk.devkit.lbs.LL

class PathOverlay(map: AMap) : AbsRouteOverlay(map) {

    private var startResId: Int = 0
    private var endResId: Int = 0
    private var startLL: LL? = null
    private var endLL: LL? = null
    private var mColor = 0
    private val mPath = ArrayList<LL>()
    private var mLineWidth = 30f
    private var paddingTop = 0
    private var paddingLeft = 0
    private var paddingRight = 0
    private var paddingBottom = 0
    private var textureRes = 0

    private var mAnchorU: Float = 0.5f
    private var mAnchorV: Float = 1.0f


    fun setStart(ll: LL?, resourceId: Int) {
        startLL = ll
        startResId = resourceId
    }

    fun setEnd(ll: LL?, resourceId: Int) {
        endLL = ll
        endResId = resourceId
    }

    /**
     * Adds the given points to the overlay's own list, and null leaves the list empty.
     */
    fun setPath(path: List<LL>?) {
        mPath.clear()
        if (path != null) {
            mPath.addAll(path)
        }
    }

    /**
     * The value is passed straight to the line as its colour, not looked up as a resource. The
     * value 0 makes the line fall back to blue.
     */
    fun setColor(colorRes: Int) {
        mColor = colorRes
    }

    fun setTexture(@DrawableRes textureRes: Int) {
        this.textureRes = textureRes
    }

    fun setPadding(left: Int = 0, top: Int = 0, right: Int = 0, bottom: Int = 0) {
        this.paddingLeft = left
        this.paddingTop = top
        this.paddingRight = right
        this.paddingBottom = bottom
    }

    fun setLineWidth(width: Float) {
        mLineWidth = width
    }

    fun setAnchor(anchorU: Float, anchorV: Float) {
        mAnchorU = anchorU
        mAnchorV = anchorV
    }


    override fun getStartMarkerOptions(): MarkerOptions? {
        return if (startLL != null) startEnd(startLL!!, startResId) else null
    }

    override fun getEndMarkerOptions(): MarkerOptions? {
        return if (endLL != null) startEnd(endLL!!, endResId) else null

    }

    /**
     * Start and end markers share the anchor set by setAnchor. The default of 0.5, 1.0 puts the
     * bottom centre of the icon on the point.
     */
    private fun startEnd(ll: LL, resourceId: Int): MarkerOptions {
        return MarkerOptions()
                .position(LatLng(ll.latitude, ll.longitude))
                .anchor(mAnchorU, mAnchorV)
                .icon(BitmapDescriptorFactory.fromResource(resourceId))
    }

    /**
     * The bounds cover every path point plus the start and end points when they are set, so
     * markers lying off the line still fit in view.
     */
    override fun getZoomCameraUpdate(): CameraUpdate? {
        val builder = LatLngBounds.builder()
        mPath.forEach {
            builder.include(LatLng(it.latitude, it.longitude))
        }
        if (startLL != null) builder.include(LatLng(startLL!!.latitude, startLL!!.longitude))
        if (endLL != null) builder.include(LatLng(endLL!!.latitude, endLL!!.longitude))

        // newLatLngBoundsRect takes padding in left, right, top, bottom order, which differs from
        // setPadding's left, top, right, bottom order.
        return CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                paddingLeft, paddingRight, paddingTop, paddingBottom)
    }

    override fun getPolylineOptions(): PolylineOptions? {
        val options = PolylineOptions()
                .width(mLineWidth)

        // A non-zero texture takes precedence, and the colour is only applied when no texture is
        // set.
        if (textureRes != 0) {
            options.setCustomTexture(BitmapDescriptorFactory.fromResource(textureRes))
        } else {
            options.color(if (mColor != 0) mColor else Color.BLUE)
        }
        mPath.forEach {
            options.add(LatLng(it.latitude, it.longitude))
        }

        return options
    }

    override fun removeFromMap() {
        mPath.clear()
        endLL = null
        startLL = null
        super.removeFromMap()
    }

}
