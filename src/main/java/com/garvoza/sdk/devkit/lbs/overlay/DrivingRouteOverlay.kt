/*
 * Driving route overlay that turns an optional start point, end point and route path into marker
 * options, polyline options and a camera update fitted to them. Callers set points, path, styling
 * and padding first; addToMap then builds shapes from the current values, and zoomToSpan fits the
 * camera to whichever parts have zoom enabled. removeFromMap also clears the points and path, so
 * they must be set again before the next addToMap.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import android.graphics.Color
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdate
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.route.DrivePath
import com.garvoza.sdk.devkit.lbs.LL

class DrivingRouteOverlay (map:AMap) : AbsRouteOverlay(map) {

    private var startLL:LL?=null
    private var endLL:LL?=null
    private var mPath: DrivePath?=null
    /**
     * Color value used for the line when no texture is set; 0 means blue is used.
     */
    private var mColor=0
    /**
     * Drawable resource id for a line texture; 0 means a plain colored line is drawn instead.
     */
    private var textureRes=0

    private var paddingLeft=0
    private var paddingTop=0
    private var paddingRight=0
    private var paddingBottom=0
    /**
     * Marker anchor as fractions of the icon; the default 0.5, 1 places the bottom center of the
     * icon on the point.
     */
    private var mAnchorU=.5f
    private var mAnchorV=1f
    private var mLineWidth=30f

    private var startResId=0
    private var endResId=0
    private var zoomPath=true
    private var zoomStart=true
    private var zoomEnd=true


    fun setStart(ll: LL?,resourceId:Int,zoomEnable:Boolean=true){
        startLL=ll
        startResId=resourceId
        zoomStart=zoomEnable
    }

    fun setEnd(ll: LL?,resourceId: Int,zoomEnable: Boolean=true){
        endLL=ll
        endResId=resourceId
        zoomEnd=zoomEnable
    }

    fun setPath(path: DrivePath?,zoomEnable: Boolean=true){
        mPath=path
        zoomPath=zoomEnable
    }

    fun setColor(colorRes:Int){
        mColor=colorRes
    }

    fun setTexture(textureRes:Int){
        this.textureRes=textureRes
    }

    fun setPadding(left:Int=0,top:Int=0,right:Int=0,bottom:Int=0){
        paddingLeft=left
        paddingTop=top
        paddingRight=right
        paddingBottom=bottom
    }

    fun setLineWidth(width:Float){
        mLineWidth=width
    }

    fun setAnchor(anchorU:Float,anchorV:Float){
        mAnchorU=anchorU
        mAnchorV=anchorV
    }

    override fun getStartMarkerOptions(): MarkerOptions? {
        return startLL?.let {
            startEnd(it,startResId)
        }
    }

    override fun getEndMarkerOptions(): MarkerOptions? {
        return endLL?.let {
            startEnd(it,endResId)
        }
    }

    /**
     * Both markers share the same anchor and differ only in position and icon resource.
     */
    private fun startEnd(ll: LL,resourceId: Int):MarkerOptions{
        return MarkerOptions().position(LatLng(ll.latitude,ll.longitude))
                .anchor(mAnchorU,mAnchorV)
                .icon(BitmapDescriptorFactory.fromResource(resourceId))
    }

    override fun getZoomCameraUpdate(): CameraUpdate? {
        val builder = LatLngBounds.builder()
        if(zoomPath){
            // Every point of every step's polyline is included, so the bounds cover the whole
            // drawn route.
            mPath?.steps?.also {list->
                list.flatMap {item-> item.polyline }.also {
                    it.forEach { item->
                        builder.include(LatLng(item.latitude,item.longitude))
                    }
                }
            }
        }
        if(zoomStart){
            startLL?.also {
                builder.include(LatLng(it.latitude,it.longitude))
            }
        }
        if(zoomEnd){
            endLL?.also {
                builder.include(LatLng(it.latitude,it.longitude))
            }
        }

        // Padding is passed in left, right, top, bottom order.
        return CameraUpdateFactory.newLatLngBoundsRect(builder.build(),paddingLeft,paddingRight,paddingTop,paddingBottom)
    }

    override fun getPolylineOptions(): PolylineOptions? {
        // Without a path no polyline is drawn, even if start and end points are set.
        val path=mPath?:return null
        return PolylineOptions().width(mLineWidth).apply {
            // A texture takes precedence; the color is applied only when no texture resource is
            // set.
            if(textureRes!=0){
                setCustomTexture(BitmapDescriptorFactory.fromResource(textureRes))
            }else{
                color(if(mColor!=0) mColor else Color.BLUE)
            }
            path.steps?.also {list->
                list.flatMap {item-> item.polyline }.also {
                    it.forEach { item->
                        add(LatLng(item.latitude,item.longitude))
                    }
                }
            }
        }
    }

    override fun removeFromMap() {
        mPath=null
        startLL=null
        endLL=null
        super.removeFromMap()
    }
}
