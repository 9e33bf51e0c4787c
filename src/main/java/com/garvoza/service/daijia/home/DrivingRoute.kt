/*
 * Holds one driving route result: its start and end points plus the AMap path.
 */
package com.garvoza.service.daijia.home

import com.amap.api.services.route.DrivePath
import com.garvoza.sdk.devkit.lbs.LL

class DrivingRoute {
    internal var start: LL? = null
    internal var end: LL? = null
    internal var path: DrivePath? = null
}
