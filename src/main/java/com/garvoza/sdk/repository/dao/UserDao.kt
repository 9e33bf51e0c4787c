/*
 * Room access to the users table, read as one current user.
 */
package com.garvoza.sdk.repository.dao

import android.arch.lifecycle.LiveData
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface UserDao {
    /**
     * REPLACE removes any existing row with the same user_id before inserting.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUser(user : User);

    /**
     * The LiveData emits again on each table change, and it emits null when the table is empty.
     */
    @Query("SELECT * FROM users LIMIT 1 OFFSET 0")
    fun getUser():LiveData<User>

    @Query("DELETE FROM Users")
    fun deleteAllUsers()
}
