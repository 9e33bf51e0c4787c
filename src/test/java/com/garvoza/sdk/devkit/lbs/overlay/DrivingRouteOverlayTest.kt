/*
 * Builds a DrivingRouteOverlay on a plain AMap with start and end markers and a two-step path. It
 * checks the markers, the single polyline and the camera bounds after addToMap and zoomToSpan.
 * removeFromMap must leave the map empty.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveStep
import com.garvoza.sdk.devkit.R
import com.garvoza.sdk.devkit.lbs.LL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrivingRouteOverlayTest {

    /**
     * Each pair is (latitude, longitude), in order, as the step's polyline.
     */
    private fun step(vararg points: Pair<Double, Double>) =
        DriveStep().apply { polyline = points.map { LatLonPoint(it.first, it.second) } }

    @Test
    fun putsMarkersAndLineOnMap() {
        val map = AMap()
        val overlay = DrivingRouteOverlay(map)
        overlay.setStart(LL(30.0, 120.0), R.mipmap.devkit_i)
        overlay.setEnd(LL(30.2, 120.3), R.mipmap.devkit_e)
        overlay.setPath(DrivePath().apply {
            // The second step starts where the first ends, at (30.1, 120.1).
            steps = listOf(step(30.0 to 120.0, 30.1 to 120.1), step(30.1 to 120.1, 30.25 to 120.2))
        })
        overlay.addToMap()
        overlay.zoomToSpan()

        // Only start and end get markers, in that order.
        assertEquals(listOf(LatLng(30.0, 120.0), LatLng(30.2, 120.3)), map.mapScreenMarkers.map { it.position })
        // The step points are joined as they are, so the shared point (30.1, 120.1) appears twice.
        assertEquals(listOf(LatLng(30.0, 120.0), LatLng(30.1, 120.1), LatLng(30.1, 120.1), LatLng(30.25, 120.2)),
            map.polylines.single().points)
        // The bounds cover markers and line together. South-west (30.0, 120.0) is the start.
        // North-east takes latitude 30.25 from the line and longitude 120.3 from the end marker.
        val bounds = map.cameraUpdate.bounds
        assertEquals(LatLng(30.0, 120.0), bounds.southwest)
        assertEquals(LatLng(30.25, 120.3), bounds.northeast)

        overlay.removeFromMap()
        // Both the markers and the line are gone after removeFromMap.
        assertTrue(map.mapScreenMarkers.isEmpty() && map.polylines.isEmpty())
    }
}
