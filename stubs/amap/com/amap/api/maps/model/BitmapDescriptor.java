// Stand-in for the AMap SDK (renderer not available here): keeps map state in memory.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The bitmap (fromView, fromBitmap), or null for a descriptor made from a resource id. */
    public Bitmap getBitmap() {
        // The SDK decodes the resource into a bitmap, so its getBitmap is not null for
        // fromResource.
        return bitmap;
    }

    /** The resource id (fromResource), or 0 for a descriptor made from a view. */
    public int getResourceId() {
        return resourceId;
    }
}
