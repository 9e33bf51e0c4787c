package com.garvoza.sdk.repository.dao

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * A destination picked before; the site chooser lists the ten used most often.
 */
@Entity(tableName = "history_site")
class HistorySite {
    /**
     * With autoGenerate, an id left at 0 on insert lets Room assign the next one.
     */
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0

    @ColumnInfo(name = "name")
    var name: String? = null

    @ColumnInfo(name = "address")
    var address: String? = null

    @ColumnInfo(name = "latitude")
    var latitude: Double = 0.0

    @ColumnInfo(name = "longitude")
    var longitude: Double = 0.0

    @ColumnInfo(name = "frequency")
    var frequency: Int = 0
}
