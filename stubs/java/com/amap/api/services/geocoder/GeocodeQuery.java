// Stand-in for the AMap search SDK's GeocodeQuery (com.amap.api.services.geocoder): an address to find, within a city.
package com.amap.api.services.geocoder;

public class GeocodeQuery {

    final String locationName;
    final String city;

    /** city: name or code; empty for the whole country. */
    public GeocodeQuery(String locationName, String city) {
        this.locationName = locationName;
        this.city = city;
    }
}
