// Stand-in for AMap route search (AMap's servers are not reachable here): the answer of a driving route query.
package com.amap.api.services.route;

import java.util.ArrayList;
import java.util.List;

public class DriveRouteResult {

    private final List<DrivePath> paths;

    public DriveRouteResult(List<DrivePath> paths) {
        this.paths = paths == null ? new ArrayList<DrivePath>() : paths;
    }

    public List<DrivePath> getPaths() {
        return paths;
    }
}
