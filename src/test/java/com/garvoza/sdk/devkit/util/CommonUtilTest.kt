/*
 * Checks CommonUtil formatting: d2s without a pattern gives "3.1" for 3.14159, the "0.00" pattern
 * pads 12.5 to two places, and dateFormat prints a local Calendar time to the minute, so its
 * leftover milliseconds do not matter.
 */
package com.garvoza.sdk.devkit.util

import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CommonUtilTest {

    @Test
    fun formatsMoneyAndDates() {
        assertEquals("3.1", CommonUtil.d2s(3.14159))
        assertEquals("12.50", CommonUtil.d2s(12.5, "0.00"))
        val time = Calendar.getInstance().apply { set(2020, Calendar.JANUARY, 2, 3, 4, 5) }.timeInMillis
        assertEquals("2020-01-02 03:04", CommonUtil.dateFormat(time, "yyyy-MM-dd HH:mm"))
    }
}
