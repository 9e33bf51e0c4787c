// Stand-in for the AMap SDK (renderer not available here): keeps map state in memory.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveStep {

    private List<LatLonPoint> polyline = new ArrayList<LatLonPoint>();

    public List<LatLonPoint> getPolyline() {
        return polyline;
    }

    public void setPolyline(List<LatLonPoint> polyline) {
        this.polyline = polyline;
    }
}
