// Stand-in for AMap search (AMap's servers are not reachable here): reverse geocoding to the nearest place of the PlaceBook list.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceBook;

/**
 * Reverse geocoding: the address of a point is that of the nearest place of the list (real
 * great-circle distance, whatever the radius). Looks up on a background thread and answers on
 * the main thread with code 1000; a query without a point answers null with code 1101.
 */
public class GeocodeSearch {

    /** Coordinates in AMap's system (GCJ-02). */
    public static final String AMAP = "autonavi";
    /** Coordinates from GPS (WGS-84); the stand-in treats them like AMAP ones. */
    public static final String GPS = "gps";

    private static final int SUCCESS = 1000;
    private static final int BAD_QUERY = 1101;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Looks the point up on a background thread and hands the result to the listener on the main thread. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener target = listener;
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                LatLonPoint point = query == null ? null : query.getPoint();
                final RegeocodeResult result;
                final int code;
                if (point == null) {
                    result = null;
                    code = BAD_QUERY;
                } else {
                    PlaceBook.Place place = PlaceBook.nearest(point.getLatitude(), point.getLongitude());
                    result = new RegeocodeResult(query, new RegeocodeAddress(place));
                    code = SUCCESS;
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onRegeocodeSearched(result, code);
                        }
                    }
                });
            }
        }, "GeocodeSearch");
        worker.setDaemon(true);
        worker.start();
    }
}
