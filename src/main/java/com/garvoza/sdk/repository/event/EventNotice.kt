package com.garvoza.sdk.repository.event

/**
 * 描述: 新公告 (push)
 */
class EventNotice {
    /**
     * The id of the new notice; an Int, unlike the Long order ids.
     */
    var id: Int = 0
}
