// Stand-in for AMap search (AMap's servers are not reachable here): one input tip from the PlaceBook list.
package com.amap.api.services.help;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceBook;

/**
 * A place suggested for the typed keyword.
 */
public class Tip {

    private final String name;
    private final String address;
    private final String district;
    private final String adcode;
    private final LatLonPoint point;

    Tip(PlaceBook.Place place) {
        this.name = place.name;
        this.address = place.address;
        this.district = place.district;
        this.adcode = place.adcode;
        this.point = new LatLonPoint(place.latitude, place.longitude);
    }

    public String getName() {
        return name;
    }

    /** Street address. */
    public String getAddress() {
        return address;
    }

    /** Province, city and district, e.g. 浙江省杭州市西湖区. */
    public String getDistrict() {
        return district;
    }

    public String getAdcode() {
        return adcode;
    }

    public LatLonPoint getPoint() {
        return point;
    }

    @Override
    public String toString() {
        return name;
    }
}
