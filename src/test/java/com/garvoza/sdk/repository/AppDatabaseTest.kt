/*
 * Tests AppDatabase on Robolectric's per-test data directory: a hand-made version-1 file upgraded
 * to version 5, and the HistorySite DAO's ordering and lookup. Every DAO call goes through onIo,
 * which blocks on a single-thread executor. A failed assertion inside it comes back wrapped in an
 * ExecutionException. The @After hook clears the singleton so the next initialize opens the new
 * directory.
 */
package com.garvoza.sdk.repository

import android.database.sqlite.SQLiteDatabase
import com.garvoza.sdk.repository.dao.HistorySite
import com.garvoza.sdk.repository.dao.User
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

/** Room refuses the main thread, as the app's own callers do: run on an io thread. */
fun <T> onIo(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

@RunWith(RobolectricTestRunner::class)
class AppDatabaseTest {

    @After
    fun forgetDatabase() {
        // AppDatabase keeps one instance per process; each test has a fresh data directory
        AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    }

    // The address is built from the name, so findByName(name, "$name 路") matches a site, but any
    // other address does not.
    private fun site(name: String, frequency: Int) = HistorySite().apply {
        this.name = name; address = "$name 路"; latitude = 30.0; longitude = 120.0; this.frequency = frequency
    }

    @Test
    fun migratesAVersionOneDatabaseToFive() {
        val app = RuntimeEnvironment.getApplication()
        // The database must sit at the path AppDatabase opens, or initialize would create a new
        // file and skip the migration. The parent directory is created because SQLite does not
        // create it.
        val file = app.getDatabasePath("garvoza").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use {
            it.execSQL("CREATE TABLE history_site (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, name TEXT, " +
                    "address TEXT, latitude REAL NOT NULL, longitude REAL NOT NULL)")
            it.execSQL("INSERT INTO history_site (name, address, latitude, longitude) VALUES ('西湖', '龙井路', 30.2, 120.1)")
            // Stamping version 1 makes Room run every migration from 1 to 5 on the existing table
            // and row.
            it.version = 1
        }

        val db = AppDatabase.initialize(app)
        onIo {
        val kept = db.historySite().findByName("西湖", "龙井路")!!
        // The old row survives, and frequency, absent in version 1, reads 0.
        assertEquals(0, kept.frequency)
        db.userDao().insertUser(User().apply { userId = 7; userName = "张三" })
        // A user inserted without those fields must match qiye_id = 0 and gradeName IS NULL.
        assertEquals(1, db.openHelper.readableDatabase.query("SELECT * FROM users WHERE qiye_id = 0 AND gradeName IS NULL").count)
        assertEquals(5, db.openHelper.readableDatabase.version)
        }
    }

    @Test
    fun historySitesComeByFrequencyTenAtMost() {
        val dao = AppDatabase.initialize(RuntimeEnvironment.getApplication()).historySite()
        onIo {
        (1..12).forEach { dao.insertSite(site("站$it", it)) }

        // Twelve sites with frequencies 1 to 12 come back as ten, highest first, so sites 1 and 2
        // are cut.
        val top = dao.queryAllSites()!!
        assertEquals(10, top.size)
        assertEquals(listOf("站12", "站11"), top.take(2).map { it.name })
        assertEquals(3, dao.findByName("站3", "站3 路")!!.frequency)
        assertNull(dao.findByName("站3", "别处"))
        }
    }
}
