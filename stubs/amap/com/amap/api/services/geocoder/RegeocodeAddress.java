// Stand-in for AMap search (AMap's servers are not reachable here): the address found for a point, from the PlaceBook list.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.PlaceBook;

/**
 * The address of a point: that of the nearest place of the list. As with AMap, the city is empty
 * for a municipality (上海市, 北京市: the province says it), and the formatted address starts with
 * province, city, district and township in that order. The list has no townships: township is
 * empty.
 */
public class RegeocodeAddress {

    private final String formatAddress;
    private final String province;
    private final String city;
    private final String district;
    private final String township;
    private final String adCode;
    private final String cityCode;

    RegeocodeAddress(PlaceBook.Place place) {
        this.formatAddress = PlaceBook.formatAddress(place);
        this.province = place.province;
        this.city = PlaceBook.isMunicipality(place) ? "" : place.cityName;
        this.district = place.districtName;
        this.township = "";
        this.adCode = place.adcode;
        this.cityCode = place.citycode;
    }

    /** e.g. 浙江省杭州市拱墅区武林广场21号肯德基(武林广场店). */
    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return province;
    }

    /** The city, e.g. 杭州市; empty for a municipality. */
    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getTownship() {
        return township;
    }

    /** The district's adcode, e.g. 330105. */
    public String getAdCode() {
        return adCode;
    }

    /** The city's phone code, e.g. 0571. */
    public String getCityCode() {
        return cityCode;
    }
}
