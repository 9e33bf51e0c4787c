/*
 * Runs InfoService once against the stub server and checks what it keeps. It registers the cloud
 * push device id for passenger 7 under "information", and stores the pay channels and recharge
 * amounts in DataLoader settings. The service stopping itself marks that its work is done.
 */
package com.garvoza.service.main.service

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.PassengerTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InfoServiceTest : PassengerTest() {

    @Test
    fun registersTheDeviceAndKeepsPayChannelsAndRechargeAmounts() {
        // Alipay and UnionPay channels are offered and WeChat is not, so the flags read true,
        // false, true.
        backend.info.payChannels = "CHANNEL_APP_ALI,CHANNEL_APP_UNION"
        backend.info.rechargeAmounts = listOf(20, 60, 120, 240)
        val service = Robolectric.buildService(InfoService::class.java).create().get()
        waitFor { shadowOf(service).isStoppedBySelf }

        val deviceId = PushServiceFactory.getCloudPushService().deviceId
        assertTrue(deviceId.isNotEmpty())
        assertEquals(deviceId, backend.info.devices[7L]?.get("information"))
        val loader = DataLoader.instance().begin()
        assertEquals(listOf(true, false, true), listOf(loader.aliPayEnable(), loader.wxPayEnable(), loader.unionPayEnable()))
        // The server's whole-number amounts are kept as floats.
        assertEquals(listOf(20f, 60f, 120f, 240f), listOf(loader.getMoney1(), loader.getMoney2(), loader.getMoney3(), loader.getMoney4()))
        // Closes the session opened by begin().
        loader.apply()
    }
}
