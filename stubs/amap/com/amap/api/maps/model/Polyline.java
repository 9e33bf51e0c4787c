// Stand-in for the AMap SDK (renderer not available here): keeps map state in memory.
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final PolylineOptions options;
    private final List<Polyline> owner;
    private boolean visible = true;

    /** Made by AMap.addPolyline; remove() takes the polyline out of owner. */
    public Polyline(PolylineOptions options, List<Polyline> owner) {
        this.options = options;
        this.owner = owner;
    }

    public PolylineOptions getOptions() {
        return options;
    }

    /** A copy of the points. */
    public List<LatLng> getPoints() {
        return new ArrayList<LatLng>(options.getPoints());
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
