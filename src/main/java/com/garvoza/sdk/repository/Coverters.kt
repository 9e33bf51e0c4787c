/*
 * Room type converters that store a Date as epoch milliseconds and read it back.
 */
package com.garvoza.sdk.repository

import android.arch.persistence.room.TypeConverter
import java.util.Date

class Coverters {
    @TypeConverter
    fun toDate(value: Long) = Date(value)

    @TypeConverter
    fun toTimestamp(date: Date): Long = date.time
}
