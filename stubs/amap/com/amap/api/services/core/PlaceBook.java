// Stand-in for AMap search (AMap's servers are not reachable here): the small place list that input tips and POI search look in.
package com.amap.api.services.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Real places with approximate coordinates, most of them in Hangzhou around West Lake and Wulin
 * Square, a few in Shanghai and Beijing, each with its AMap district adcode, city code and type code.
 */
public final class PlaceBook {

    /** One place of the list. */
    public static final class Place {
        public final String name;
        /** Street address, as AMap's snippet. */
        public final String address;
        /** Province, city and district, e.g. 浙江省杭州市西湖区. */
        public final String district;
        /** The province alone, e.g. 浙江省; a municipality is its own province (上海市, 北京市). */
        public final String province;
        /** The district alone, e.g. 西湖区. */
        public final String districtName;
        public final String adcode;
        public final String citycode;
        public final String cityName;
        public final String typeCode;
        public final double latitude;
        public final double longitude;

        Place(String name, String address, String district, String adcode, String citycode,
              String cityName, String typeCode, double latitude, double longitude) {
            this.name = name;
            this.address = address;
            this.district = district;
            this.province = provinceOf(cityName);
            this.districtName = district.startsWith(this.province + cityName)
                    ? district.substring((this.province + cityName).length())
                    : district.startsWith(cityName) ? district.substring(cityName.length()) : district;
            this.adcode = adcode;
            this.citycode = citycode;
            this.cityName = cityName;
            this.typeCode = typeCode;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static final List<Place> PLACES;

    static {
        List<Place> p = new ArrayList<>();
        // Hangzhou
        hz(p, "断桥残雪", "北山街", "西湖区", "330106", "110202", 30.2596, 120.1518);
        hz(p, "雷峰塔", "南山路15号", "西湖区", "330106", "110202", 30.2313, 120.1486);
        hz(p, "灵隐寺", "法云弄1号", "西湖区", "330106", "110205", 30.2408, 120.1011);
        hz(p, "杭州植物园", "桃源岭1号", "西湖区", "330106", "110103", 30.2571, 120.1263);
        hz(p, "清河坊历史街区", "河坊街", "上城区", "330102", "110200", 30.2417, 120.1684);
        hz(p, "武林广场", "武林广场", "拱墅区", "330105", "110105", 30.2741, 120.1619);
        hz(p, "楼外楼(孤山路店)", "孤山路30号", "西湖区", "330106", "050106", 30.2543, 120.1420);
        hz(p, "知味观(湖滨总店)", "仁和路83号", "上城区", "330102", "050106", 30.2547, 120.1665);
        hz(p, "外婆家(马塍路店)", "马塍路6号", "西湖区", "330106", "050100", 30.2805, 120.1493);
        hz(p, "肯德基(武林广场店)", "武林广场21号", "拱墅区", "330105", "050301", 30.2745, 120.1630);
        hz(p, "星巴克(湖滨银泰店)", "延安路258号", "上城区", "330102", "050501", 30.2570, 120.1660);
        hz(p, "浙江大学(玉泉校区)", "浙大路38号", "西湖区", "330106", "141201", 30.2636, 120.1240);
        hz(p, "中国美术学院(南山校区)", "南山路218号", "上城区", "330102", "141201", 30.2437, 120.1650);
        hz(p, "杭州高级中学(贡院校区)", "凤起路160号", "上城区", "330102", "141202", 30.2660, 120.1640);
        hz(p, "杭州市学军小学", "学院路58号", "西湖区", "330106", "141203", 30.2810, 120.1420);
        hz(p, "浙江经济职业技术学院(文晖校区)", "文晖路88号", "拱墅区", "330105", "141206", 30.2850, 120.1700);
        hz(p, "杭州大厦购物城", "武林广场1号", "拱墅区", "330105", "060101", 30.2760, 120.1630);
        hz(p, "湖滨银泰in77", "延安路258号", "上城区", "330102", "060101", 30.2575, 120.1657);
        hz(p, "杭州百货大楼", "延安路546号", "拱墅区", "330105", "060102", 30.2738, 120.1640);
        hz(p, "全家(体育场路店)", "体育场路218号", "拱墅区", "330105", "060200", 30.2720, 120.1620);
        hz(p, "杭州站", "环城东路1号", "上城区", "330102", "150200", 30.2440, 120.1825);
        hz(p, "杭州东站", "天城路1号", "上城区", "330102", "150200", 30.2906, 120.2126);
        // Shanghai
        p.add(new Place("外滩", "中山东一路", "上海市黄浦区", "310101", "021", "上海市", "110202", 31.2400, 121.4900));
        p.add(new Place("东方明珠广播电视塔", "世纪大道1号", "上海市浦东新区", "310115", "021", "上海市", "110202", 31.2397, 121.4998));
        p.add(new Place("南京路步行街", "南京东路", "上海市黄浦区", "310101", "021", "上海市", "061001", 31.2360, 121.4760));
        p.add(new Place("上海交通大学(徐汇校区)", "华山路1954号", "上海市徐汇区", "310104", "021", "上海市", "141201", 31.2010, 121.4330));
        // Beijing
        p.add(new Place("天安门广场", "东长安街", "北京市东城区", "110101", "010", "北京市", "110105", 39.9055, 116.3976));
        p.add(new Place("故宫博物院", "景山前街4号", "北京市东城区", "110101", "010", "北京市", "110202", 39.9163, 116.3972));
        p.add(new Place("北京大学", "颐和园路5号", "北京市海淀区", "110108", "010", "北京市", "141201", 39.9929, 116.3106));
        p.add(new Place("全聚德(前门店)", "前门大街30号", "北京市东城区", "110101", "010", "北京市", "050101", 39.8985, 116.3977));
        PLACES = Collections.unmodifiableList(p);
    }

    private static void hz(List<Place> list, String name, String address, String districtName,
                           String adcode, String typeCode, double latitude, double longitude) {
        list.add(new Place(name, address, "浙江省杭州市" + districtName, adcode, "0571", "杭州市",
                typeCode, latitude, longitude));
    }

    private PlaceBook() {
    }

    /** The province of a city of the list: 浙江省 for 杭州市; a municipality (上海市, 北京市) is its own. */
    static String provinceOf(String cityName) {
        if ("杭州市".equals(cityName)) {
            return "浙江省";
        }
        return cityName;
    }

    /** Whether the place's city is a municipality, that is its own province (上海市, 北京市). */
    public static boolean isMunicipality(Place place) {
        return place.province.equals(place.cityName);
    }

    /** The place of the list nearest to the point (real great-circle distance). */
    public static Place nearest(double latitude, double longitude) {
        Place best = null;
        double bestDistance = Double.POSITIVE_INFINITY;
        for (Place place : PLACES) {
            double d = distance(latitude, longitude, place.latitude, place.longitude);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return best;
    }

    /**
     * The place's full address as AMap formats it: province, city (left out for a municipality),
     * district, street address, then the name when it differs from the street address, e.g.
     * 浙江省杭州市拱墅区武林广场21号肯德基(武林广场店) or 上海市黄浦区中山东一路外滩.
     */
    public static String formatAddress(Place place) {
        StringBuilder b = new StringBuilder(place.province);
        if (!isMunicipality(place)) {
            b.append(place.cityName);
        }
        b.append(place.districtName).append(place.address);
        if (!place.address.equals(place.name)) {
            b.append(place.name);
        }
        return b.toString();
    }

    /** Every place, in list order. */
    public static List<Place> all() {
        return PLACES;
    }

    /**
     * Whether {@code place} lies in {@code city}: a city name with or without 市 (杭州, 杭州市), a
     * city code (0571) or an adcode (330100 for the whole city, 330106 for a district).
     */
    public static boolean inCity(Place place, String city) {
        if (city == null || city.trim().isEmpty()) {
            return true;
        }
        String c = city.trim();
        if (c.matches("\\d+")) {
            if (c.equals(place.citycode)) {
                return true;
            }
            String prefix = trimZeroPairs(c);
            return !prefix.isEmpty() && place.adcode.startsWith(prefix);
        }
        String name = stripShi(c);
        return !name.isEmpty() && (stripShi(place.cityName).equals(name) || place.cityName.contains(name)
                || place.district.contains(c));
    }

    /** Whether {@code keyword} (blank matches all) is in the place's name or address. */
    public static boolean hasKeyword(Place place, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) {
            return true;
        }
        String k = keyword.trim();
        return place.name.contains(k) || place.address.contains(k);
    }

    /** Whether {@code name} (with or without 市) is the name of the place's city. */
    public static boolean isCityName(Place place, String name) {
        String n = name == null ? "" : stripShi(name.trim());
        return !n.isEmpty() && stripShi(place.cityName).equals(n);
    }

    /**
     * Whether the place's type is one of {@code category}, a "|"-separated list of AMap type codes
     * where a code covers its sub-types (050000 covers 050100 and 050106); blank matches all.
     */
    public static boolean ofCategory(Place place, String category) {
        if (category == null || category.trim().isEmpty()) {
            return true;
        }
        for (String code : category.split("\\|")) {
            String prefix = trimZeroPairs(code.trim());
            if (!prefix.isEmpty() && place.typeCode.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Great-circle distance in metres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371008.8;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(a)));
    }

    /** The place as a POI search item, {@code distance} metres from the search centre (-1: none). */
    public static PoiItem toPoiItem(Place place, int distance) {
        return new PoiItem(place, distance);
    }

    private static String stripShi(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    private static String trimZeroPairs(String code) {
        String c = code;
        while (c.length() >= 2 && c.endsWith("00")) {
            c = c.substring(0, c.length() - 2);
        }
        return c;
    }
}
