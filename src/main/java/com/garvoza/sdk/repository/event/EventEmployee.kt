/*
 * Event holder for a RunningInfo, which is null until a sender sets it.
 */
package com.garvoza.sdk.repository.event

import com.garvoza.sdk.repository.pojo.RunningInfo

class EventEmployee {
    var info: RunningInfo? = null
}
