/*
 * Room DAO for the history_site table. It reads the ten rows with the highest frequency and finds
 * one row by matching name and address with LIKE, where % and _ in an argument act as wildcards.
 * It also inserts, updates and deletes rows.
 */
package com.garvoza.sdk.repository.dao

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Delete
import android.arch.persistence.room.Insert
import android.arch.persistence.room.Query
import android.arch.persistence.room.Update

@Dao
interface HistorySiteDao {
    /**
     * Rows with the same frequency come back in no fixed order.
     */
    @Query("SELECT * FROM history_site ORDER BY frequency DESC LIMIT 10")
    fun queryAllSites() : List<HistorySite>?

    @Query("SELECT * FROM history_site WHERE name LIKE :name AND address LIKE :address LIMIT 1")
    fun findByName(name:String,address:String):HistorySite?

    @Insert
    fun insertSite(vararg site : HistorySite)

    @Update
    fun updateSite(site: HistorySite)

    @Delete
    fun deleteSite(vararg site : HistorySite)
}
