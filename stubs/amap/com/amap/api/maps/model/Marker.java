// Stand-in for the AMap SDK (renderer not available here): keeps map state in memory.
package com.amap.api.maps.model;

import java.util.List;

public final class Marker {

    private final MarkerOptions options;
    private final List<Marker> owner;
    private boolean visible = true;
    private boolean clickable = true;
    private boolean infoWindowEnable = true;
    private boolean infoWindowShown;
    private Object object;
    private float rotateAngle;

    /** Made by AMap.addMarker: copies the options; remove() takes the marker out of owner. */
    public Marker(MarkerOptions options, List<Marker> owner) {
        this.options = new MarkerOptions()
                .position(options.getPosition())
                .anchor(options.getAnchorU(), options.getAnchorV())
                .icon(options.getIcon());
        this.owner = owner;
    }

    /** The marker's current options (position and icon follow setPosition and setIcon). */
    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setPosition(LatLng position) {
        options.position(position);
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public void remove() {
        infoWindowShown = false;
        if (owner != null) {
            owner.remove(this);
        }
    }

    public void destroy() {
        remove();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isInfoWindowEnable() {
        return infoWindowEnable;
    }

    /** Disabling also hides a shown info window. */
    public void setInfoWindowEnable(boolean enable) {
        this.infoWindowEnable = enable;
        if (!enable) {
            infoWindowShown = false;
        }
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    /** Does nothing while the info window is disabled. */
    public void showInfoWindow() {
        if (infoWindowEnable) {
            infoWindowShown = true;
        }
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    /** The icon's rotation in degrees (kept only; nothing is drawn). */
    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setRotateAngle(float rotateAngle) {
        this.rotateAngle = rotateAngle;
    }
}
