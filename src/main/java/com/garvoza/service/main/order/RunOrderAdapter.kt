/*
 * Binds one Order to a row of the running-order list, with addresses, type name, status text and
 * booking time. bookTime is multiplied by 1000, which treats it as seconds and passes milliseconds
 * to the "MM月dd日 HH:mm" format.
 */
package com.garvoza.service.main.order

import android.widget.TextView
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R

class RunOrderAdapter(layoutResId: Int) : EasyAdapter<Order>(layoutResId) {
    override fun convert(holder: HelperHolder, position: Int, data: Order) {
        (holder.findView(R.id.startPlace) as TextView).text = data.bookAddress
        (holder.findView(R.id.endPlace) as TextView).text = data.destination
        (holder.findView(R.id.type) as TextView).text = data.orderTypeName
        (holder.findView(R.id.time) as TextView).text = CommonUtil.dateFormat(data.bookTime * 1000, "MM月dd日 HH:mm")
        (holder.findView(R.id.status) as TextView).text = data.statusStr
    }
}
