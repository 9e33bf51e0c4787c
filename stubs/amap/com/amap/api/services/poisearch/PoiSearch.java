// Stand-in for AMap search (AMap's servers are not reachable here): POI search over the PlaceBook list.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceBook;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the places that match the query's keyword (in name or address, or the city's name; blank
 * matches all) and category, in its city with the city limit, and within the bound when one is set;
 * nearest first when sorting by distance from the bound's centre; one page of them. Answers like
 * the SDK, on the main thread, with code 1000 (also when nothing matches).
 */
public class PoiSearch {

    /** Receives the result of {@link #searchPOIAsyn()}. */
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    /**
     * What to look for: a keyword, a category ("|"-separated AMap type codes, a code covering its
     * sub-types; null or blank for all) and a city (name, city code or adcode; blank for all).
     * Pages are counted from 0.
     */
    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;
        private boolean cityLimit;
        private boolean distanceSort = true;

        public Query(String query, String ctgr, String city) {
            this.queryString = query;
            this.category = ctgr;
            this.city = city;
        }

        public String getQueryString() {
            return queryString;
        }

        public String getCategory() {
            return category;
        }

        public String getCity() {
            return city;
        }

        public int getPageSize() {
            return pageSize;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public int getPageNum() {
            return pageNum;
        }

        /** The page to give, the first being 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public boolean getCityLimit() {
            return cityLimit;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }

        public void setDistanceSort(boolean distanceSort) {
            this.distanceSort = distanceSort;
        }
    }

    /** A circle to search in: its centre and radius in metres. */
    public static class SearchBound {
        private final LatLonPoint center;
        private final int range;
        private final boolean distanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.range = radiusInMeters;
            this.distanceSort = isDistanceSort;
        }

        public LatLonPoint getCenter() {
            return center;
        }

        public int getRange() {
            return range;
        }

        public boolean isDistanceSort() {
            return distanceSort;
        }
    }

    private static final int SUCCESS = 1000;

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public SearchBound getBound() {
        return bound;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    /** Searches on a background thread and hands the result to the listener on the main thread. */
    public void searchPOIAsyn() {
        final OnPoiSearchListener target = listener;
        final SearchBound searchBound = bound;
        final Handler main = new Handler(Looper.getMainLooper());
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                final PoiResult result = new PoiResult(search(searchBound));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (target != null) {
                            target.onPoiSearched(result, SUCCESS);
                        }
                    }
                });
            }
        }, "PoiSearch");
        worker.setDaemon(true);
        worker.start();
    }

    private ArrayList<PoiItem> search(SearchBound searchBound) {
        String keyword = query.getQueryString() == null ? "" : query.getQueryString().trim();
        final List<PoiItem> found = new ArrayList<>();
        for (PlaceBook.Place place : PlaceBook.all()) {
            boolean keywordMatches = PlaceBook.hasKeyword(place, keyword) || PlaceBook.isCityName(place, keyword);
            if (!keywordMatches || !PlaceBook.ofCategory(place, query.getCategory())) {
                continue;
            }
            if (query.getCityLimit() && !PlaceBook.inCity(place, query.getCity())) {
                continue;
            }
            int distance = -1;
            if (searchBound != null && searchBound.getCenter() != null) {
                double metres = PlaceBook.distance(searchBound.getCenter().getLatitude(),
                        searchBound.getCenter().getLongitude(), place.latitude, place.longitude);
                if (metres > searchBound.getRange()) {
                    continue;
                }
                distance = (int) Math.round(metres);
            }
            found.add(PlaceBook.toPoiItem(place, distance));
        }
        if (searchBound != null && searchBound.getCenter() != null
                && (query.isDistanceSort() || searchBound.isDistanceSort())) {
            Collections.sort(found, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Integer.compare(a.getDistance(), b.getDistance());
                }
            });
        }
        int size = Math.max(1, query.getPageSize());
        int from = Math.max(0, query.getPageNum()) * size;
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = from; i < found.size() && i < from + size; i++) {
            page.add(found.get(i));
        }
        return page;
    }
}
