// Stand-in for AMap search (AMap's servers are not reachable here): a place found in the PlaceBook list.
package com.amap.api.services.core;

/**
 * One place of a POI search result.
 */
public class PoiItem {

    private final LatLonPoint latLonPoint;
    private final String title;
    private final String snippet;
    private final String adCode;
    private final String cityCode;
    private final String cityName;
    private final String typeCode;
    private final int distance;

    PoiItem(PlaceBook.Place place, int distance) {
        this.latLonPoint = new LatLonPoint(place.latitude, place.longitude);
        this.title = place.name;
        this.snippet = place.address;
        this.adCode = place.adcode;
        this.cityCode = place.citycode;
        this.cityName = place.cityName;
        this.typeCode = place.typeCode;
        this.distance = distance;
    }

    public LatLonPoint getLatLonPoint() {
        return latLonPoint;
    }

    /** The place's name. */
    public String getTitle() {
        return title;
    }

    /** The place's street address. */
    public String getSnippet() {
        return snippet;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getCityName() {
        return cityName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    /** Metres from the search bound's centre, or -1 when the search had no bound. */
    public int getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return title;
    }
}
