// Stand-in for the AMap search SDK's PoiSearch (com.amap.api.services.poisearch): keyword / city / radius search over the place file.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Searches the place file (see StandInPlaces) off the main thread and answers on the main thread. */
public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        /**
         * No detail search exists in this stub, so this callback is never called here, unlike the
         * SDK's PoiSearch, which answers it from searchPOIDetailAsyn.
         */
        void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
    }

    public static class Query {
        private final String query;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 0;

        /** keyword, category (place type; empty for any), city (name or code; empty for the whole country). */
        public Query(String query, String category, String city) {
            this.query = query;
            this.category = category;
            this.city = city;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean isDistanceSort;

        public SearchBound(LatLonPoint center, int radiusInMeters, boolean isDistanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.isDistanceSort = isDistanceSort;
        }
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        final OnPoiSearchListener l = listener;
        final SearchBound b = bound;
        StandInPlaces.inBackground(new Runnable() {
            @Override
            public void run() {
                PoiResult result = null;
                int code = 0;
                try {
                    result = search(query, b);
                } catch (Exception e) {
                    code = StandInPlaces.CODE_FAILED;
                }
                final PoiResult r = result;
                final int c = code;
                StandInPlaces.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onPoiSearched(r, c);
                        }
                    }
                });
            }
        });
    }

    private static PoiResult search(Query q, SearchBound b) throws Exception {
        List<PoiItem> matches = new ArrayList<PoiItem>();
        for (StandInPlaces.Place p : StandInPlaces.load()) {
            if (!p.inCity(q.city) || !matchesKeyword(p, q.query)) {
                continue;
            }
            if (q.category != null && q.category.length() > 0 && !p.type.contains(q.category)) {
                continue;
            }
            PoiItem item = new PoiItem(p.point(), p.name, p.address);
            if (b != null) {
                double d = StandInPlaces.distance(b.center.getLatitude(), b.center.getLongitude(), p.lat, p.lng);
                if (d > b.radiusInMeters) {
                    continue;
                }
                item.setDistance((int) Math.round(d));
            }
            matches.add(item);
        }
        if (b != null && b.isDistanceSort) {
            Collections.sort(matches, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem x, PoiItem y) {
                    return Integer.compare(x.getDistance(), y.getDistance());
                }
            });
        }
        int size = q.pageSize > 0 ? q.pageSize : 20;
        int pageCount = (matches.size() + size - 1) / size;
        int from = Math.min(matches.size(), Math.max(0, q.pageNum) * size);
        int to = Math.min(matches.size(), from + size);
        return new PoiResult(q, new ArrayList<PoiItem>(matches.subList(from, to)), pageCount);
    }

    /**
     * The keyword is found in the name or the address, or it ends with the place's type and the rest
     * is found in the name or address: "加油站" finds every gas station, "东方加油站" the gas stations
     * named or addressed with "东方".
     */
    private static boolean matchesKeyword(StandInPlaces.Place p, String keyword) {
        if (keyword == null || keyword.trim().length() == 0) {
            return true;
        }
        String k = keyword.trim();
        if (p.name.contains(k) || p.address.contains(k)) {
            return true;
        }
        if (p.type.length() > 0 && k.endsWith(p.type)) {
            String rest = k.substring(0, k.length() - p.type.length()).trim();
            return rest.length() == 0 || p.name.contains(rest) || p.address.contains(rest);
        }
        return false;
    }
}
