/*
 * Order event holder whose order stays null until it is assigned.
 */
package com.garvoza.sdk.repository.event

import com.garvoza.sdk.repository.pojo.Order

/**
 * 描述: 订单事件
 */
class EventOrder{
    var  order: Order? = null;
}
