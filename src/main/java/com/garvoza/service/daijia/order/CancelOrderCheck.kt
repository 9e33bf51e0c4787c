/*
 * Checks whether an order can still be cancelled: status above 20 shows an error toast, and
 * anything lower opens the fragment's cancel page.
 */
package com.garvoza.service.daijia.order

import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Order

internal class CancelOrderCheck(private val fragment: OrderFragment) : (Order) -> Unit {
    override fun invoke(order: Order) {
        if (order.status > 20) {
            Toastly.e("已开始行程，不能取消订单")
        } else
            fragment.toCancelOrder(order.id)
    }

}
