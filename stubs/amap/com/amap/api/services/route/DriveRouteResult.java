// Stand-in for AMap route search (AMap's servers are not reachable here): the answer of a driving route query.
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {

    private final RouteSearch.DriveRouteQuery driveQuery;
    private final LatLonPoint startPos;
    private final LatLonPoint targetPos;
    private final List<DrivePath> paths;

    public DriveRouteResult(RouteSearch.DriveRouteQuery driveQuery, LatLonPoint startPos,
                            LatLonPoint targetPos, List<DrivePath> paths) {
        this.driveQuery = driveQuery;
        this.startPos = startPos;
        this.targetPos = targetPos;
        this.paths = paths == null ? new ArrayList<DrivePath>() : paths;
    }

    public RouteSearch.DriveRouteQuery getDriveQuery() {
        return driveQuery;
    }

    public LatLonPoint getStartPos() {
        return startPos;
    }

    public LatLonPoint getTargetPos() {
        return targetPos;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
