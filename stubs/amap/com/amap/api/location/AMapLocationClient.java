// Stand-in for AMap location (a device; no location hardware or AMap service here): reports the position given in the app's settings.
package com.amap.api.location;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.PlaceBook;

/**
 * The location client. startLocation reports, on the main thread, a fix at the position named
 * by the app's string resources {@code stub_location_latitude} and {@code stub_location_longitude}
 * (error code 0), with province, city, district, city code, adcode and address taken from the
 * nearest place of {@link PlaceBook}. With onceLocation one fix is reported per startLocation;
 * otherwise one every interval (at least 1000 ms) until stopLocation or onDestroy. When the two
 * resources are missing or not numbers, the fix has error code 1 and no position.
 */
public class AMapLocationClient {

    private static final String LATITUDE = "stub_location_latitude";
    private static final String LONGITUDE = "stub_location_longitude";
    private static final long MIN_INTERVAL = 1000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;
    private boolean destroyed;

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocation location = locate();
            if (option.isOnceLocation()) {
                started = false;
            } else {
                handler.postDelayed(this, Math.max(MIN_INTERVAL, option.getInterval()));
            }
            AMapLocationListener target = listener;
            if (target != null) {
                target.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** A copy of the option is kept, so later changes to it need another setLocationOption. */
    public void setLocationOption(AMapLocationClientOption option) {
        AMapLocationClientOption copy = new AMapLocationClientOption();
        if (option != null) {
            copy.setLocationMode(option.getLocationMode());
            copy.setGpsFirst(option.isGpsFirst());
            copy.setHttpTimeOut(option.getHttpTimeOut());
            copy.setNeedAddress(option.isNeedAddress());
            copy.setOnceLocation(option.isOnceLocation());
            copy.setSensorEnable(option.isSensorEnable());
            copy.setInterval(option.getInterval());
            copy.setLocationCacheEnable(option.isLocationCacheEnable());
        }
        this.option = copy;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    /** Starts locating: the first fix is posted to the main thread at once. */
    public void startLocation() {
        if (destroyed) {
            return;
        }
        started = true;
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(fix);
    }

    /** Whether fixes are still to come. */
    public boolean isStarted() {
        return started;
    }

    /** Stops for good and drops the listener. */
    public void onDestroy() {
        stopLocation();
        destroyed = true;
        listener = null;
    }

    /**
     * The position comes from string resources, not from GPS or the network as in AMap's client.
     * Accuracy is always 30 m.
     */
    private AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        Double latitude = setting(LATITUDE);
        Double longitude = setting(LONGITUDE);
        if (latitude == null || longitude == null) {
            location.setErrorCode(1);
            location.setErrorInfo("no position: string resources " + LATITUDE + " and " + LONGITUDE
                    + " are missing or not numbers");
            return location;
        }
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(30f);
        if (option.isNeedAddress()) {
            PlaceBook.Place place = PlaceBook.nearest(latitude, longitude);
            if (place != null) {
                location.setProvince(place.province);
                location.setCity(place.cityName);
                location.setDistrict(place.districtName);
                location.setCityCode(place.citycode);
                location.setAdCode(place.adcode);
                location.setAddress(PlaceBook.formatAddress(place));
            }
        }
        return location;
    }

    private Double setting(String name) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier(name, "string", context.getPackageName());
        if (id == 0) {
            return null;
        }
        try {
            return Double.valueOf(resources.getString(id).trim());
        } catch (RuntimeException e) {
            return null;
        }
    }
}
