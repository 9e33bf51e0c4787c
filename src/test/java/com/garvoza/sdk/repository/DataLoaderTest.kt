package com.garvoza.sdk.repository

import com.garvoza.sdk.devkit.XAPP
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DataLoaderTest {

    @Test
    fun storesAndReadsBackAcrossBeginAndApply() {
        XAPP.instance().init(RuntimeEnvironment.getApplication())
        DataLoader.instance().begin().putLogin(true).putUserId(42L).putUserPhone("13800000000")
            .putMoney2(50f).apply()

        val loader = DataLoader.instance().begin()
        assertTrue(loader.isLogin())
        assertEquals(42L, loader.getUserId())
        assertEquals("13800000000", loader.getUserPhone())
        assertEquals(50f, loader.getMoney2(), 0f)
        assertEquals("zh", loader.getLanguage())
        loader.apply()
        // after apply() the loader reads nothing until begin() again
        assertEquals(0L, DataLoader.instance().getUserId())
    }
}
