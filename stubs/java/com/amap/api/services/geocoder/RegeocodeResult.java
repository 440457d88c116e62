// Stand-in for the AMap search SDK's RegeocodeResult (com.amap.api.services.geocoder).
package com.amap.api.services.geocoder;

public class RegeocodeResult {

    private final RegeocodeAddress address;

    RegeocodeResult(RegeocodeAddress address) {
        this.address = address;
    }

    /** Null when the place file holds no place at all. */
    public RegeocodeAddress getRegeocodeAddress() {
        return address;
    }
}
