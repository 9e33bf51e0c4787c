// Stand-in for the AMap SDK (renderer not available here): keeps map state in memory.
package com.amap.api.maps.utils.overlay;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class SmoothMoveMarker {

    public interface MoveListener {
        void move(double distance);
    }

    private final AMap map;
    private BitmapDescriptor descriptor;
    private MoveListener moveListener;
    private Marker marker;
    private final List<LatLng> points = new ArrayList<LatLng>();
    private int totalDuration;

    public SmoothMoveMarker(AMap map) {
        this.map = map;
    }

    public void setDescriptor(BitmapDescriptor descriptor) {
        this.descriptor = descriptor;
        if (marker != null) {
            marker.setIcon(descriptor);
        }
    }

    public void setMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    /** The moving marker; added to the map the first time it is needed. */
    public Marker getMarker() {
        if (marker == null) {
            LatLng start = points.isEmpty() ? null : points.get(0);
            marker = map.addMarker(new MarkerOptions().position(start).icon(descriptor));
        }
        return marker;
    }

    /** Copies the points and puts the marker on the first one. */
    public void setPoints(List<LatLng> points) {
        this.points.clear();
        if (points != null) {
            this.points.addAll(points);
        }
        if (!this.points.isEmpty()) {
            getMarker().setPosition(this.points.get(0));
        }
    }

    public void setTotalDuration(int seconds) {
        // Kept but never read; AMap spreads the move over these seconds.
        this.totalDuration = seconds;
    }

    /** Nothing animates here: the marker jumps to the last point and the listener hears 0 left. */
    public void startSmoothMove() {
        if (points.isEmpty()) {
            return;
        }
        getMarker().setPosition(points.get(points.size() - 1));
        if (moveListener != null) {
            moveListener.move(0.0);
        }
    }

    /** Stops moving: the listener hears no more and the marker leaves the map. */
    public void destroy() {
        moveListener = null;
        if (marker != null) {
            marker.remove();
            marker = null;
        }
    }
}
