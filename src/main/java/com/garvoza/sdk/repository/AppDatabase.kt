/*
 * Room database with the users and history_site tables at schema version 5, kept as one shared
 * object per process. Callers run initialize with a Context once, and after that instance returns
 * the same object; before that, instance throws. The builder registers four migrations in a chain,
 * so a file at any version from 1 to 4 is stepped forward one version at a time until it reaches
 * 5.
 */
package com.garvoza.sdk.repository

import android.arch.persistence.db.SupportSQLiteDatabase
import android.arch.persistence.room.Database
import android.arch.persistence.room.Room
import android.arch.persistence.room.RoomDatabase
import android.arch.persistence.room.migration.Migration
import android.content.Context
import com.garvoza.sdk.repository.dao.HistorySite
import com.garvoza.sdk.repository.dao.HistorySiteDao
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.dao.UserDao

@Database(
    entities = [
        User::class,
        HistorySite::class
    ],
    version = 5
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun historySite(): HistorySiteDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * Double-checked locking: the first read skips the lock, and the second read inside
         * synchronized makes sure two threads racing here build only one database.
         */
        fun initialize(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: buildDatabase(context).also { INSTANCE = it }
            }
        }

        /**
         * Throws NullPointerException until initialize has completed at least once.
         */
        val instance: AppDatabase
            get() = INSTANCE ?: throw NullPointerException("must invoke initialize before")

        private fun buildDatabase(context: Context): AppDatabase {
            return Room.databaseBuilder(
                context.applicationContext, AppDatabase::class.java, "garvoza"
            ).addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5).build()
        }

        private val MIGRATION_1_2: Migration = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                database.execSQL("ALTER TABLE history_site ADD COLUMN frequency INTEGER NOT NULL DEFAULT 0")
                // Existing history_site rows get frequency 0. IF NOT EXISTS lets this run when
                // users is already present. These column types must match the User entity, or
                // Room's schema check fails after migrating.
                database.execSQL("CREATE TABLE IF NOT EXISTS `users` (`user_id` INTEGER NOT NULL, `user_name` TEXT, " +
                        "`user_phone` TEXT, `user_avatar` TEXT, `company_name` TEXT, `company_id` INTEGER NOT NULL, " +
                        "`country` TEXT, `gender` INTEGER NOT NULL, `urgent_phone` TEXT, `urgent_name` TEXT, " +
                        "`single_order` INTEGER NOT NULL, `qiniu_token` TEXT, `canSign` INTEGER NOT NULL, `version` INTEGER NOT NULL, " +
                        "PRIMARY KEY(`user_id`))")
            }
        }

        private val MIGRATION_2_3: Migration = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // ALTER TABLE ADD COLUMN with NOT NULL needs a DEFAULT so existing rows have a
                // value.
                database.execSQL("ALTER TABLE users ADD COLUMN is_ec INTEGER NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_3_4: Migration = object : Migration(3, 4) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // qiye_name is nullable, so unlike the next three columns it needs no default.
                database.execSQL("ALTER TABLE users ADD COLUMN qiye_name TEXT")
                database.execSQL("ALTER TABLE users ADD COLUMN qiye_id INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE users ADD COLUMN can_qiye_youhui INTEGER NOT NULL DEFAULT 0")
                database.execSQL("ALTER TABLE users ADD COLUMN qiye_youhui_money REAL NOT NULL DEFAULT 0")
            }
        }

        private val MIGRATION_4_5: Migration = object : Migration(4, 5) {
            override fun migrate(database: SupportSQLiteDatabase) {
                // The target version here must equal the @Database version. A later schema change
                // needs a Migration(5, 6) registered in buildDatabase, or Room throws when opening
                // an older file.
                database.execSQL("ALTER TABLE users ADD COLUMN gradeName TEXT")
            }
        }
    }
}
