// Stand-in for the AMap search SDK's PoiResult (com.amap.api.services.poisearch): one page of a POI search.
package com.amap.api.services.poisearch;

import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;

public class PoiResult {

    private final PoiSearch.Query query;
    private final ArrayList<PoiItem> pois;
    private final int pageCount;

    PoiResult(PoiSearch.Query query, ArrayList<PoiItem> pois, int pageCount) {
        this.query = query;
        this.pois = pois;
        this.pageCount = pageCount;
    }

    /** The query object this result answers (the same instance that was searched). */
    public PoiSearch.Query getQuery() {
        return query;
    }

    /** The places on the queried page (a fresh list the caller may change). */
    public ArrayList<PoiItem> getPois() {
        return pois;
    }

    /** Number of pages of all matches at the query's page size. */
    public int getPageCount() {
        return pageCount;
    }
}
