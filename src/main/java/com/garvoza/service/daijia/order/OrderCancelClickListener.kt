/*
 * Click handler for the cancel menu; it ignores clicks until the view model holds an order, then
 * runs CancelOrderCheck on it.
 */
package com.garvoza.service.daijia.order

import android.view.View

class OrderCancelClickListener(private val fragment: OrderFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val orderInfo = fragment.viewModel.order.value ?: return
        CancelOrderCheck(fragment).invoke(orderInfo)
    }

}
