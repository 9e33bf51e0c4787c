/*
 * Wraps an AlertDialog that lists orders through RunOrderAdapter. Picking a row dismisses the
 * dialog and hands that Order to the listener set by setOnclickListener. The listener can be set
 * after construction because it is read only when a row is tapped.
 */
package com.garvoza.service.main.order

import android.content.Context
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R

class RunOrderDialog(context: Context, orders: List<Order>) {
    private var onClickListener: ((Order) -> Unit)? = null
    /**
     * It is assigned at the end of init. The click lambdas use it safely because they run only
     * after construction finishes.
     */
    private lateinit var dialog: AlertDialog

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.main_layout_run_order, null)
        root.findViewById<View>(R.id.orderClose).setOnClickListener { dialog.dismiss() }
        val adapter = RunOrderAdapter(R.layout.main_item_run_order)
        adapter.resetData(orders)
        adapter.setOnItemClickListener { _, data -> dialog.dismiss(); onClickListener?.invoke(data) }
        root.findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = LinearLayoutManager(context)
            this.adapter = adapter
        }
        dialog = AlertDialog.Builder(context, R.style.CommonDialog)
                .setView(root).create()
        // Tapping outside does not close it, so it closes through the close button, a row pick, or
        // cancellation by the system.
        dialog.setCanceledOnTouchOutside(false)
    }

    fun setOnclickListener(listener: (Order) -> Unit): RunOrderDialog {
        this.onClickListener = listener
        return this
    }

    fun show() = dialog.show()
}
