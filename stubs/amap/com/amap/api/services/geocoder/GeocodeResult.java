// Stand-in for AMap search (AMap's servers are not reachable here): a forward-geocode answer (the app never asks for one).
package com.amap.api.services.geocoder;

/** The answer type of forward geocoding; the app only names it in its listener. */
public class GeocodeResult {

    GeocodeResult() {
    }
}
