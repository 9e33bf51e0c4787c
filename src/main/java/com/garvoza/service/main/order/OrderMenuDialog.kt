/*
 * Shows a bottom-anchored menu for one order, built through newInstance, which stores the Order in
 * the arguments under "order". onCreateView reads it back to wire the cancel and call buttons, and
 * cancelCallback sets the listener that the cancel button fires. If no order argument is present,
 * only the close button is wired.
 */
package com.garvoza.service.main.order

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R
import android.support.v4.app.DialogFragment

/**
 * 订单操作菜单
 */
class OrderMenuDialog : DialogFragment() {
    /**
     * Set through cancelCallback and invoked with the order when cancel is tapped; when it is null
     * the tap only dismisses the dialog.
     */
    private var onListener: ((Order) -> Unit)? = null

    override fun onStart() {
        super.onStart()
        try {
            // Looks up the platform title divider by its resource name and makes it transparent,
            // and any exception is only printed so the dialog still shows.
            val dividerId = resources.getIdentifier("android:id/titleDivider", null, null)
            dialog.findViewById<View>(dividerId)?.setBackgroundColor(Color.TRANSPARENT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The transparent window background plus full width and height with bottom gravity let the
        // inflated layout draw its own panel at the bottom of the screen.
        dialog.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes = attributes.apply {
                gravity = Gravity.BOTTOM
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.main_layout_order_menu, container, false)
        root.findViewById<View>(R.id.menuClose).setOnClickListener { dismiss() }
        arguments?.getParcelable<Order>("order")?.let { order ->
            root.findViewById<View>(R.id.cancel).run {
                // The dialog is dismissed before the listener runs, so the callback works after
                // the menu is closed.
                setOnClickListener { dismiss(); onListener?.invoke(order) }
                // Statuses above 20 hide cancel. For example, status 20 keeps the button and 21
                // removes it.
                if (order.status > 20) {
                    visibility = View.GONE
                }
            }
            root.findViewById<View>(R.id.call).setOnClickListener {
                // An empty or null companyPhone shows an error toast instead of starting a call.
                if (TextUtils.isEmpty(order.companyPhone)) {
                    Toastly.e("未配置服务电话")
                } else {
                    SysUtil.callPhone(activity!!, order.companyPhone)
                }
            }
        }
        return root
    }

    /**
     * Returns this so the listener can be chained after newInstance.
     */
    fun cancelCallback(listener: (Order) -> Unit): OrderMenuDialog {
        onListener = listener
        return this
    }

    companion object {
        fun newInstance(order: Order) = OrderMenuDialog().apply {
            this.arguments = Bundle().apply { putParcelable("order", order) }
        }
    }
}
