/*
 * Callback that receives an Order for navigation.
 */
package com.garvoza.service.main.order

import com.garvoza.sdk.repository.pojo.Order

interface TravelJumpListener {
    fun toFg(order: Order)
}
