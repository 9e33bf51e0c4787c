/*
 * Binds one account record row. The sign of the amount decides both its color and whether a plus
 * prefix is added. The time is formatted as a date and minute.
 */
package com.garvoza.service.personal.account

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.TextView
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.adapter.LoadMoreAdapter
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.Flow
import com.garvoza.service.personal.R

/**
 * 流水适配器
 */
class FlowAdapter(layoutResId: Int) : LoadMoreAdapter<Flow.Record>(layoutResId) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: HelperHolder, position: Int, data: Flow.Record) {
        // Negative amounts get the dark color and no prefix. Zero and positive amounts get blue
        // and a leading "+", so 0.0 also shows with "+".
        if (data.cost < 0) {
            holder.findView<TextView>(R.id.accountMoney).setTextColor(Color.parseColor("#232323"))
            holder.findView<TextView>(R.id.accountMoney).text = CommonUtil.d2s(data.cost)
        } else {
            holder.findView<TextView>(R.id.accountMoney).setTextColor(Color.parseColor("#007ccb"))
            holder.findView<TextView>(R.id.accountMoney).text = "+" + CommonUtil.d2s(data.cost)
        }
        holder.findView<TextView>(R.id.type).text = data.type
        // The stored time is multiplied by 1000 before formatting, so a value of 60 is formatted
        // as 60000.
        holder.findView<TextView>(R.id.time).text = CommonUtil.dateFormat(data.time * 1000, "yyyy-MM-dd HH:mm")
    }

}
