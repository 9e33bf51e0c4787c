// Stand-in for the AMap SDK (renderer not available here): keeps map state in memory.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map: markers, polylines, circles, the camera and the settings are kept in memory and nothing
 * is drawn. A camera move (moveCamera or animateCamera) takes effect at once and is then reported
 * to the camera change listener on the main thread: onCameraChange, then onCameraChangeFinish,
 * with the new position. The camera starts over Beijing at zoom 10, as the SDK does.
 */
public class AMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /** Hears camera moves: onCameraChange while moving, onCameraChangeFinish when it stopped. */
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    /** Builds the info window of a marker; null from both means the default window. */
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;
    private static final double TILE_SIZE = 256.0;

    private final List<Marker> markers = Collections.synchronizedList(new ArrayList<Marker>());
    private final List<Polyline> polylines = Collections.synchronizedList(new ArrayList<Polyline>());
    private final List<Circle> circles = Collections.synchronizedList(new ArrayList<Circle>());
    private final UiSettings uiSettings = new UiSettings();
    private volatile CameraUpdate cameraUpdate;
    private volatile CameraPosition cameraPosition =
            CameraPosition.fromLatLngZoom(new LatLng(39.90923, 116.397428), 10f);
    private volatile OnCameraChangeListener cameraChangeListener;
    private volatile InfoWindowAdapter infoWindowAdapter;
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile boolean myLocationEnabled;
    private volatile int viewWidth;
    private volatile int viewHeight;

    public AMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines);
        polylines.add(polyline);
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles);
        circles.add(circle);
        return circle;
    }

    /** Moves the camera (no animation here either) and remembers the update for getCameraUpdate. */
    public void animateCamera(CameraUpdate update) {
        cameraUpdate = update;
        changeCamera(update);
    }

    /** Moves the camera. */
    public void moveCamera(CameraUpdate update) {
        changeCamera(update);
    }

    /** The camera now: after a move with a target, its target is that target. */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.cameraChangeListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        this.mapType = type;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /** null restores the default info window. */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        this.infoWindowAdapter = adapter;
    }

    /** The adapter last set, or null. */
    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    /** Markers currently on the map, in the order added (a copy). */
    public List<Marker> getMapScreenMarkers() {
        // Every added marker is returned, wherever it lies; the SDK returns only the markers in
        // the visible screen area.
        return copy(markers);
    }

    /** Polylines currently on the map, in the order added (a copy). */
    public List<Polyline> getPolylines() {
        return copy(polylines);
    }

    /** Circles currently on the map, in the order added (a copy). */
    public List<Circle> getCircles() {
        return copy(circles);
    }

    /** The last update passed to animateCamera, or null. */
    public CameraUpdate getCameraUpdate() {
        return cameraUpdate;
    }

    /** Told by MapView when its size changes, so a bounds update can pick the zoom that fits. */
    void setViewSize(int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;
    }

    private void changeCamera(CameraUpdate update) {
        if (update == null) {
            return;
        }
        CameraPosition now = cameraPosition;
        CameraPosition next;
        if (update.getBounds() != null) {
            next = fit(update, now);
        } else if (update.getTarget() != null) {
            float zoom = Float.isNaN(update.getZoom()) ? now.zoom : clampZoom(update.getZoom());
            next = new CameraPosition(update.getTarget(), zoom, now.tilt, now.bearing);
        } else {
            return;
        }
        cameraPosition = next;
        reportCameraChange(next);
    }

    /**
     * The camera that shows the bounds inside the view less the paddings (Web Mercator, 256-pixel
     * tiles). While the view's size is unknown, the camera goes to the bounds' centre and keeps
     * its zoom.
     */
    private CameraPosition fit(CameraUpdate update, CameraPosition now) {
        LatLngBounds b = update.getBounds();
        double x1 = mercatorX(b.southwest.longitude);
        double x2 = mercatorX(b.northeast.longitude);
        double y1 = mercatorY(b.northeast.latitude);
        double y2 = mercatorY(b.southwest.latitude);
        double cx = (x1 + x2) / 2;
        double cy = (y1 + y2) / 2;
        float zoom = now.zoom;
        int w = viewWidth - update.getPaddingLeft() - update.getPaddingRight();
        int h = viewHeight - update.getPaddingTop() - update.getPaddingBottom();
        if (viewWidth > 0 && viewHeight > 0) {
            w = Math.max(1, w);
            h = Math.max(1, h);
            double dx = Math.abs(x2 - x1);
            double dy = Math.abs(y2 - y1);
            double zx = dx > 0 ? log2(w / (TILE_SIZE * dx)) : MAX_ZOOM;
            double zy = dy > 0 ? log2(h / (TILE_SIZE * dy)) : MAX_ZOOM;
            zoom = clampZoom((float) Math.min(zx, zy));
            // The box sits centred in the padded rect, so the view's centre is shifted from it.
            double worldPixels = TILE_SIZE * Math.pow(2, zoom);
            cx += (update.getPaddingRight() - update.getPaddingLeft()) / 2.0 / worldPixels;
            cy += (update.getPaddingBottom() - update.getPaddingTop()) / 2.0 / worldPixels;
        }
        LatLng target = new LatLng(latitudeOf(cy), cx * 360.0 - 180.0);
        return new CameraPosition(target, zoom, now.tilt, now.bearing);
    }

    private void reportCameraChange(final CameraPosition position) {
        Runnable report = new Runnable() {
            @Override
            public void run() {
                OnCameraChangeListener listener = cameraChangeListener;
                if (listener != null) {
                    listener.onCameraChange(position);
                    listener.onCameraChangeFinish(position);
                }
            }
        };
        Looper main = Looper.getMainLooper();
        if (main == null) {
            report.run();
        } else {
            new Handler(main).post(report);
        }
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2);
    }

    private static double mercatorX(double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double mercatorY(double latitude) {
        double lat = Math.max(-85.05112878, Math.min(85.05112878, latitude));
        double sin = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    private static <T> List<T> copy(List<T> list) {
        synchronized (list) {
            return new ArrayList<T>(list);
        }
    }
}
