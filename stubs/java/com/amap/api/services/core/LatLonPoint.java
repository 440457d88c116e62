// Stand-in for the AMap search SDK's LatLonPoint (com.amap.api.services.core): a point in degrees.
package com.amap.api.services.core;

public class LatLonPoint {

    private final double latitude;
    private final double longitude;

    public LatLonPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** "lat,lng", e.g. "31.2304,121.4737". */
    @Override
    public String toString() {
        return latitude + "," + longitude;
    }
}
