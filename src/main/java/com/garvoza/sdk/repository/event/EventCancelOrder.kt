package com.garvoza.sdk.repository.event

/**
 * 描述: 订单被取消 (push)
 */
class EventCancelOrder {
    /**
     * The id of the order that was cancelled.
     */
    var id: Long = 0
}
