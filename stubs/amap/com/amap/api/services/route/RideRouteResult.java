// Stand-in for AMap route search (AMap's servers are not reachable here): only driving routes are computed, so this result stays empty.
package com.amap.api.services.route;

public class RideRouteResult {
}
