// Stand-in for AMap search (AMap's servers are not reachable here): what to ask input tips for.
package com.amap.api.services.help;

/**
 * A keyword and the city to look in (a name such as 杭州市, a city code or an adcode).
 */
public class InputtipsQuery {

    private final String keyword;
    private final String city;
    private boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getCity() {
        return city;
    }

    /** With the limit only places in the city are given; without it those come first. */
    public boolean getCityLimit() {
        return cityLimit;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
