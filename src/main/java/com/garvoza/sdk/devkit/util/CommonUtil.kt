/*
 * Formatting helpers that build a new DecimalFormat or SimpleDateFormat on each call, so callers
 * share no formatter state.
 */
package com.garvoza.sdk.devkit.util

import java.text.DecimalFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object CommonUtil {

    /**
     * With the default pattern one decimal digit is kept, so 3.14159 becomes "3.1".
     */
    fun d2s(d: Double, pattern: String = "0.0"): String {
        val df = DecimalFormat(pattern)
        return df.format(d)
    }

    fun dateFormat(time: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(time))
    }

    /**
     * 将日期字符串转换为毫秒
     * @desc 如果失败 返回-1
     */
    fun parseData(source: String, pattern: String): Long {
        // Parsing uses the default locale, so any month or day names in source must be in that
        // locale.
        val format = SimpleDateFormat(pattern, Locale.getDefault())
        return try {
            val date = format.parse(source)
            date.time
        } catch (e: ParseException) {
            e.printStackTrace()
            -1
        }

    }
}
