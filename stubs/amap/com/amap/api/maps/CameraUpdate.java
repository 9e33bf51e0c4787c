// Stand-in for the AMap SDK (renderer not available here): keeps map state in memory.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

/**
 * One camera move, made by CameraUpdateFactory: either to a target (with or without a new zoom)
 * or to fit a bounds box with paddings.
 */
public final class CameraUpdate {

    private final LatLngBounds bounds;
    private final int paddingLeft;
    private final int paddingRight;
    private final int paddingTop;
    private final int paddingBottom;
    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLngBounds bounds, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
        this.bounds = bounds;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingTop = paddingTop;
        this.paddingBottom = paddingBottom;
        this.target = null;
        this.zoom = Float.NaN;
    }

    /** A move to target; a NaN zoom keeps the current zoom. */
    CameraUpdate(LatLng target, float zoom) {
        this.bounds = null;
        this.paddingLeft = 0;
        this.paddingRight = 0;
        this.paddingTop = 0;
        this.paddingBottom = 0;
        this.target = target;
        this.zoom = zoom;
    }

    /** The box to fit (newLatLngBoundsRect), or null for a move to a target. */
    public LatLngBounds getBounds() {
        return bounds;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    /** The target (newLatLng, newLatLngZoom), or null for a bounds update. */
    public LatLng getTarget() {
        return target;
    }

    /** The new zoom (newLatLngZoom), or NaN when the update keeps the current zoom. */
    public float getZoom() {
        return zoom;
    }
}
