// Stand-in for the AMap SDK (renderer not available here): keeps map state in memory.
package com.amap.api.maps.model;

import java.util.List;

public final class Circle {

    private final List<Circle> owner;
    /**
     * The centre and stroke width are fixed at creation here; the SDK's Circle can change both.
     */
    private final LatLng center;
    private final float strokeWidth;
    private volatile int fillColor;
    private volatile double radius;

    /** Made by AMap.addCircle; remove() takes the circle out of owner. */
    public Circle(CircleOptions options, List<Circle> owner) {
        this.owner = owner;
        this.center = options.getCenter();
        this.strokeWidth = options.getStrokeWidth();
        this.fillColor = options.getFillColor();
        this.radius = options.getRadius();
    }

    public LatLng getCenter() {
        return center;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        if (owner != null) {
            owner.remove(this);
        }
    }
}
