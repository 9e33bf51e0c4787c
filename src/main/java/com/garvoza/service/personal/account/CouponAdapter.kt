/*
 * Fills a coupon list row with the discount or fixed deduction and its unit, a label chosen by
 * service type, the validity dates and a countdown to expiry. Times in the data are in seconds and
 * are multiplied by 1000 before formatting or comparing with currentTime.
 */
package com.garvoza.service.personal.account

import android.widget.TextView

import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.adapter.LoadMoreAdapter

import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.service.personal.R

import java.util.Locale

class CouponAdapter(layoutResId: Int)
    : LoadMoreAdapter<Coupons.Coupon>(layoutResId) {

    override fun convert(holder: HelperHolder, position: Int, data: Coupons.Coupon) {
        // Type 1 shows the discount divided by 10 with one decimal; every other type shows the
        // deductible amount.
        if (data.type == 1) {
            holder.findView<TextView>(R.id.couponType).text = "折"
            val num = String.format(Locale.CHINESE, "%.1f", data.discount / 10)
            holder.findView<TextView>(R.id.couponValue).text = num
        } else {
            holder.findView<TextView>(R.id.couponType).text = "元"
            holder.findView<TextView>(R.id.couponValue).text = data.deductible.toString()
        }

        // Only the "daijia" service type gets its own label; all others share the generic one.
        holder.findView<TextView>(R.id.couponTypeCategory).setText(when (data.serviceType) {
            "daijia" -> "代驾券"
            else -> "优惠券"
        })
        val time = "有效时间 ${CommonUtil.dateFormat(data.beginTime * 1000, "yyyy-MM-dd")} " +
                "至 ${CommonUtil.dateFormat(data.endTime * 1000, "yyyy-MM-dd")}"
        holder.findView<TextView>(R.id.time).text = time

        // Integer division rounds toward zero, so expiry is read from the time left itself: a
        // coupon ending 12 hours ago shows "已过期", one ending in 12 hours "0天后过期".
        val daysAfter = ((data.endTime * 1000 - currentTime) / (24 * 60 * 60 * 1000)).toInt()
        if (data.endTime * 1000 >= currentTime) {
            holder.findView<TextView>(R.id.timeLine).text =
                    String.format(Locale.CHINESE, "%d天后过期", daysAfter)
        } else {
            holder.findView<TextView>(R.id.timeLine).text = "已过期"
        }
    }

    /**
     * Captured once when the adapter is created, so every row's countdown is measured from that
     * moment, not from when the row is bound.
     */
    private val currentTime = System.currentTimeMillis()
}
