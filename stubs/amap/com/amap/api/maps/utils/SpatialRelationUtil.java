// Stand-in for the AMap SDK (renderer not available here): keeps map state in memory.
package com.amap.api.maps.utils;

import android.util.Pair;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public final class SpatialRelationUtil {

    private SpatialRelationUtil() {
    }

    /**
     * Index and value of the list point nearest to point (squared lat/lng difference; the first
     * wins a tie), or null when the list is null or empty or point is null.
     */
    public static Pair<Integer, LatLng> calShortestDistancePoint(List<LatLng> points, LatLng point) {
        if (points == null || points.isEmpty() || point == null) {
            return null;
        }
        int best = -1;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (int i = 0; i < points.size(); i++) {
            LatLng candidate = points.get(i);
            if (candidate == null) {
                continue;
            }
            // Vertices only; AMap projects onto segments, so its point can fall between.
            double dLat = candidate.latitude - point.latitude;
            double dLng = candidate.longitude - point.longitude;
            double distance = dLat * dLat + dLng * dLng;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = i;
            }
        }
        return best < 0 ? null : new Pair<Integer, LatLng>(best, points.get(best));
    }
}
