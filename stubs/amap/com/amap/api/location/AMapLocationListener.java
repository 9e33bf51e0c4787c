// Stand-in for AMap location (a device; no location hardware or AMap service here): the fix callback.
package com.amap.api.location;

/** Receives each fix (or failure, with a non-zero error code) on the main thread. */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
