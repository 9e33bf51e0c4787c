/*
 * Animates one marker along a stream of position updates and buffers points while a leg is
 * running. update collects points. When no leg is running, it hands the buffered points to
 * SmoothMoveMarker and keeps only the last point as the start of the next leg. The move callback
 * clears isMoving once no distance remains. The info window methods and removeForMap act on the
 * marker that the smooth mover owns.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.amap.api.maps.AMap
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.utils.SpatialRelationUtil
import com.amap.api.maps.utils.overlay.SmoothMoveMarker
import com.garvoza.sdk.devkit.util.UIDisplayHelper

class MoverOverlay(context: Context, map: AMap, resId: Int, width: Int = 18, height: Int = 35) : SmoothMoveMarker.MoveListener {

    /**
     * Multiplied by the number of buffered points to give the total duration of a leg.
     */
    private val DURATION = 2
    private val smoothMarker: SmoothMoveMarker = SmoothMoveMarker(map)
    private var isMoving = false
    private val points = ArrayList<LatLng>()

    init {
        val view = ImageView(context)
        view.layoutParams = ViewGroup.LayoutParams(UIDisplayHelper.dp2px(context, width), UIDisplayHelper.dp2px(context, height))
        view.setImageResource(resId)

        val descriptor = BitmapDescriptorFactory.fromView(view)
        smoothMarker.setDescriptor(descriptor)
        smoothMarker.setMoveListener(this)
    }

    override fun move(distance: Double) {
        // 剩余距离为零时表示本段移动结束
        if (distance <= 0) {
            isMoving = false
        }
    }

    /**
     * 显示信息窗口
     */
    fun showInfoWindow() {
        val marker = smoothMarker.getMarker()
        if (marker != null && !marker.isInfoWindowShown) {
            smoothMarker.getMarker()?.apply {
                isInfoWindowEnable = true
                setObject(MoverOverlay::class.java.name)
                isClickable = false
            }
            marker.showInfoWindow()
        }
    }

    fun hideInfoWindow() {
        smoothMarker.getMarker()?.hideInfoWindow()
    }

    fun update(latitude: Double, longitude: Double) {

        val latLng = LatLng(latitude, longitude)
        points.add(latLng)

        // While a leg runs, or while fewer than two points are buffered, the new point is only
        // stored. It goes out with the first update that arrives after the leg ends.
        if (isMoving || points.size < 2) return

        val target = points[0]
        // The returned index marks where the leg starts. The first buffered point is written at
        // that index, so the animation begins from it.
        val pair = SpatialRelationUtil.calShortestDistancePoint(points, target) ?: return
        points[pair.first] = target
        val sublistPoints = points.subList(pair.first, points.size)
        if (sublistPoints.size < 2) return

        isMoving = true
        smoothMarker.setPoints(sublistPoints)
        // Example: three buffered points give a total duration of 3 * 2 = 6.
        smoothMarker.setTotalDuration(points.size * DURATION)
        smoothMarker.startSmoothMove()

        val temp = points[points.size - 1]
        points.clear()
        points.add(temp)

    }

    /**
     * Setting isMoving stops every later update from starting a move; the listener is dropped so a
     * leg still running cannot clear it, and the smooth move is stopped and released.
     */
    fun removeForMap() {
        isMoving = true
        smoothMarker.setMoveListener(null)
        smoothMarker.getMarker()?.hideInfoWindow()
        smoothMarker.getMarker()?.remove()
        smoothMarker.destroy()
    }

}
