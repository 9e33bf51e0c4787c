// Stand-in for AMap route search (AMap's servers are not reachable here): the driving route is the straight line from start to end.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Driving routes without a server: the route is the straight line from start to end, sampled at a
 * few points, with its real great-circle length in metres and the duration at a fixed city speed of
 * 30 km/h in seconds. Computed on a background thread and answered on the main thread with code
 * 1000; a query without both points answers null with code 1101.
 */
public class RouteSearch {

    /** The fixed city speed, 30 km/h, in metres per second. */
    private static final double SPEED_METRES_PER_SECOND = 30000.0 / 3600.0;
    private static final double EARTH_RADIUS_METRES = 6371000.0;
    /** Points along the line, both ends included. */
    private static final int LINE_POINTS = 5;
    private static final int SUCCESS = 1000;
    private static final int BAD_QUERY = 1101;

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int errorCode);

        void onDriveRouteSearched(DriveRouteResult result, int errorCode);

        void onWalkRouteSearched(WalkRouteResult result, int errorCode);

        void onRideRouteSearched(RideRouteResult result, int errorCode);
    }

    /** Start and end of a route. */
    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() {
            return from;
        }

        public LatLonPoint getTo() {
            return to;
        }
    }

    /** A driving query; the waypoints, avoided areas and avoided road are taken but not kept. */
    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;

        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidpolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
        }

        public FromAndTo getFromAndTo() {
            return fromAndTo;
        }

        public int getMode() {
            return mode;
        }
    }

    private OnRouteSearchListener listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** Computes the route on a background thread and hands it to the listener on the main thread. */
    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        final OnRouteSearchListener target = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                FromAndTo fromAndTo = query == null ? null : query.getFromAndTo();
                final DriveRouteResult result;
                final int code;
                if (fromAndTo == null || fromAndTo.getFrom() == null || fromAndTo.getTo() == null) {
                    result = null;
                    code = BAD_QUERY;
                } else {
                    // The query's mode is kept but never changes the route here, unlike AMap,
                    // where the mode picks the driving strategy and so can change the path
                    // returned.
                    result = straightRoute(fromAndTo.getFrom(), fromAndTo.getTo());
                    code = SUCCESS;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onDriveRouteSearched(result, code);
                        }
                    }
                });
            }
        }, "RouteSearch");
        worker.setDaemon(true);
        worker.start();
    }

    private static DriveRouteResult straightRoute(LatLonPoint from, LatLonPoint to) {
        List<LatLonPoint> line = new ArrayList<LatLonPoint>();
        for (int i = 0; i < LINE_POINTS; i++) {
            double f = i / (double) (LINE_POINTS - 1);
            line.add(new LatLonPoint(
                    from.getLatitude() + (to.getLatitude() - from.getLatitude()) * f,
                    from.getLongitude() + (to.getLongitude() - from.getLongitude()) * f));
        }
        DriveStep step = new DriveStep();
        step.setPolyline(line);
        List<DriveStep> steps = new ArrayList<DriveStep>();
        steps.add(step);

        double metres = haversine(from, to);
        DrivePath path = new DrivePath();
        path.setSteps(steps);
        path.setDistance((float) metres);
        path.setDuration(Math.round(metres / SPEED_METRES_PER_SECOND));
        List<DrivePath> paths = new ArrayList<DrivePath>();
        paths.add(path);
        return new DriveRouteResult(paths);
    }

    /** Great-circle distance in metres. */
    private static double haversine(LatLonPoint a, LatLonPoint b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
