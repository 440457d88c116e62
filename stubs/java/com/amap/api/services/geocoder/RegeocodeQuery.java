// Stand-in for the AMap search SDK's RegeocodeQuery (com.amap.api.services.geocoder): a point to name.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {

    final LatLonPoint point;

    /** radius and latLonType (GeocodeSearch.AMAP) are accepted; the nearest address is answered at any distance. */
    public RegeocodeQuery(LatLonPoint point, float radius, String latLonType) {
        this.point = point;
    }
}
