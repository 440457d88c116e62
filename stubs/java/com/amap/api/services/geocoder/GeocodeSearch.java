// Stand-in for the AMap search SDK's GeocodeSearch (com.amap.api.services.geocoder): address -> point and point -> nearest address over the place file.
package com.amap.api.services.geocoder;

import android.content.Context;

import com.amap.api.services.core.StandInPlaces;

import java.util.ArrayList;
import java.util.List;

/** Works over the place file (see StandInPlaces) off the main thread and answers on the main thread. */
public class GeocodeSearch {

    public static final String AMAP = "amap";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /** Point -> the formatted address of the nearest place in the file. */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        StandInPlaces.inBackground(new Runnable() {
            @Override
            public void run() {
                RegeocodeResult result = null;
                int code = 0;
                try {
                    StandInPlaces.Place nearest = null;
                    double best = Double.MAX_VALUE;
                    // Each search here rereads the whole place file, where the SDK's GeocodeSearch
                    // sends the query to its web service; a file that cannot be read or parsed
                    // comes back as CODE_FAILED with a null result.
                    for (StandInPlaces.Place p : StandInPlaces.load()) {
                        double d = StandInPlaces.distance(query.point.getLatitude(), query.point.getLongitude(), p.lat, p.lng);
                        if (d < best) {
                            best = d;
                            nearest = p;
                        }
                    }
                    result = new RegeocodeResult(nearest == null ? null : new RegeocodeAddress(nearest.formatAddress()));
                } catch (Exception e) {
                    code = StandInPlaces.CODE_FAILED;
                }
                final RegeocodeResult r = result;
                final int c = code;
                StandInPlaces.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onRegeocodeSearched(r, c);
                        }
                    }
                });
            }
        });
    }

    /**
     * Address -> points of the places in the query's city whose name, address or formatted address
     * contains the text, or whose address (at least two characters) the text contains; exact
     * matches first.
     */
    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        final OnGeocodeSearchListener l = listener;
        StandInPlaces.inBackground(new Runnable() {
            @Override
            public void run() {
                GeocodeResult result = null;
                int code = 0;
                try {
                    String q = query.locationName == null ? "" : query.locationName.trim();
                    List<GeocodeAddress> exact = new ArrayList<GeocodeAddress>();
                    List<GeocodeAddress> partial = new ArrayList<GeocodeAddress>();
                    if (q.length() > 0) {
                        for (StandInPlaces.Place p : StandInPlaces.load()) {
                            if (!p.inCity(query.city)) {
                                continue;
                            }
                            String formatted = p.formatAddress();
                            GeocodeAddress a = new GeocodeAddress(p.point(), formatted);
                            if (q.equals(p.name) || q.equals(p.address) || q.equals(formatted)) {
                                exact.add(a);
                            } else if (p.name.contains(q) || p.address.contains(q) || formatted.contains(q)
                                    || (p.address.length() >= 2 && q.contains(p.address))) {
                                partial.add(a);
                            }
                        }
                    }
                    exact.addAll(partial);
                    result = new GeocodeResult(exact);
                } catch (Exception e) {
                    code = StandInPlaces.CODE_FAILED;
                }
                final GeocodeResult r = result;
                final int c = code;
                StandInPlaces.onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (l != null) {
                            l.onGeocodeSearched(r, c);
                        }
                    }
                });
            }
        });
    }
}
