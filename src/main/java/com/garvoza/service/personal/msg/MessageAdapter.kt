/*
 * Binds each message record to a list row with its title, content, an unread marker and an age
 * string. Ages compare the record's timestamp, in seconds, with one clock reading taken when the
 * adapter is built.
 */
package com.garvoza.service.personal.msg

import android.view.View
import android.widget.TextView

import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.adapter.LoadMoreAdapter

import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.service.personal.R

import java.util.Locale

class MessageAdapter(layoutResId: Int) : LoadMoreAdapter<MsgRecords.Record>(layoutResId) {

    /**
     * Never refreshed, so rows bound later still measure their age from when the adapter was
     * created.
     */
    private val CURRENT_TIME = System.currentTimeMillis()

    override fun convert(holder: HelperHolder, position: Int, data: MsgRecords.Record) {
        holder.findView<TextView>(R.id.content).text = data.content
        holder.findView<TextView>(R.id.time).text = time(data.time)
        holder.findView<TextView>(R.id.title).text = data.title
        // Only state 1 shows the marker; INVISIBLE keeps its space in the row.
        if (data.state == 1) {
            holder.findView<View>(R.id.state).visibility = View.VISIBLE
        } else {
            holder.findView<View>(R.id.state).visibility = View.INVISIBLE
        }
    }

    private fun time(seconds: Long): String {
        var time = ""
        val millis = seconds * 1000
        // Integer division truncates, so anything under one minute old, or a timestamp in the
        // future (a clock ahead of this one), gives 0 or less and shows "刚刚".
        val minutes = ((CURRENT_TIME - millis) / (1000 * 60)).toInt()
        if (minutes <= 0) {
            time = "刚刚"
        } else if (minutes < 60) { //小于60分钟显示 几分钟前
            time = String.format(Locale.CHINESE, "%d分钟前", minutes)
        } else if (minutes < (60 * 24)) { //24小时内显示 几小时前
            time = String.format(Locale.CHINESE, "%d小时前", minutes / 60)
        } else if (minutes <= (60 * 24 * 3)) {//三天内优先显示 天
            time = String.format(Locale.CHINESE, "%d天前", minutes / (60 * 24))
        } else { //否则显示完整日期
            time = CommonUtil.dateFormat(millis, "yyyy-MM-dd HH:mm")
        }
        return time
    }
}
