// Stand-in for the AMap search SDK's PoiItemDetail (com.amap.api.services.poisearch): a place's detail (never searched for here).
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

    public PoiItemDetail(LatLonPoint point, String title, String snippet) {
        super(point, title, snippet);
    }
}
