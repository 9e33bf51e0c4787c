/*
 * Fills one coupon row: the value and its unit by type, a label by serviceType, the validity
 * dates, the days left, and a check mark. Times from the coupon are in seconds and are multiplied
 * by 1000 before being compared with the millisecond clock. currentTime is read once when the
 * adapter is built, so every row is measured from the same instant and does not change while the
 * screen stays open.
 */
package com.garvoza.service.main.order

import android.widget.ImageView
import android.widget.TextView
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.service.main.R
import java.util.Locale

class ChoiceCouponAdapter(layoutResId: Int) : EasyAdapter<Coupons.Coupon>(layoutResId) {
    private val currentTime: Long

    /**
     * Set by the activity; a row is checked when its couponId equals this value.
     */
    var selectedId: Long = 0

    init {
        currentTime = System.currentTimeMillis()
    }

    override fun convert(holder: HelperHolder, position: Int, data: Coupons.Coupon) {
        // Type 1 shows discount divided by 10 to one decimal; every other type shows deductible.
        if (data.type == 1) {
            (holder.findView(R.id.couponType) as TextView).text = "折"
            (holder.findView(R.id.couponValue) as TextView).text = String.format(Locale.CHINESE, "%.1f", data.discount / 10)
        } else {
            (holder.findView(R.id.couponType) as TextView).text = "元"
            (holder.findView(R.id.couponValue) as TextView).text = data.deductible.toString()
        }

        (holder.findView(R.id.couponTypeCategory) as TextView).text = if (data.serviceType == "daijia") "代驾券" else "优惠券"

        // beginTime and endTime are in seconds.
        val beginTime = CommonUtil.dateFormat(data.beginTime * 1000, "yyyy-MM-dd")
        val endTime = CommonUtil.dateFormat(data.endTime * 1000, "yyyy-MM-dd")
        (holder.findView(R.id.time) as TextView).text = String.format(Locale.CHINESE, "有效时间 %s 至 %s", beginTime, endTime)
        // Integer division truncates toward zero, so a coupon expiring in under a day shows 0
        // days; one expired less than a day ago is read from the time left and shows expired.
        val days = ((data.endTime * 1000 - currentTime) / (1000 * 60 * 60 * 24)).toInt()
        // Example: endTime 30 hours after currentTime gives days = 1 and the "1天后过期" text.
        if (data.endTime * 1000 >= currentTime) {
            (holder.findView(R.id.timeLine) as TextView).text = String.format(Locale.CHINESE, "%d天后过期", days)
        } else {
            (holder.findView(R.id.timeLine) as TextView).text = "已过期"
        }

        // Matching by id rather than by position keeps the check on the right coupon after
        // resetData.
        if (data.couponId == selectedId) {
            (holder.findView(R.id.coupon_gou) as ImageView).setImageResource(R.mipmap.main_gou4)
        } else {
            (holder.findView(R.id.coupon_gou) as ImageView).setImageResource(R.mipmap.main_gou3)
        }
    }
}
