/*
 * Checks the invite page reached from the drawer: the summary of invited friends and total reward,
 * and the QR code holding passenger 7's share link. It also checks the QR image saved to external
 * storage and the award detail list. With no relations, tapping the details only shows a toast.
 */
package com.garvoza.service.personal

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.TextView
import com.garvoza.TestHost
import com.garvoza.service.main.R
import com.garvoza.service.personal.recommend.AwardDetailFragment
import com.garvoza.service.personal.recommend.RecommendFragment
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class RecommendFragmentTest : PersonalTest() {

    /**
     * Copies the bitmap's ARGB pixels row by row into one array, then lets ZXing binarize and
     * decode it to the QR text. The decode throws if no code is found.
     */
    private fun decode(qr: Bitmap): String {
        val pixels = IntArray(qr.width * qr.height).also { qr.getPixels(it, 0, qr.width, 0, 0, qr.width, qr.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(qr.width, qr.height, pixels)))).text
    }

    @Test
    fun showsTheInviteCodeAndTheAwards() {
        // Marks external storage mounted so the page can write the QR image whose file is checked
        // below.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        backend.personal.relations[7L] = mutableListOf(mapOf("phone" to "13812345678", "money" to 10.0, "created" to 1700000000L),
            mapOf("phone" to "13987654321", "money" to 5.5, "created" to 1700086400L))
        val page = drawer(R.id.recommend, RecommendFragment::class.java)
        // The two relations give the count 2 and the reward 10.0 + 5.5 = 15.5.
        waitFor { page.text(R.id.recommendTips) == "已成功邀请2位好友，累计奖励15.5元" }
        val logo = page.view!!.findViewById<ImageView>(R.id.logo)
        // The QR is set on the view later, so the test waits until it holds a bitmap before
        // decoding.
        waitFor { logo.drawable is BitmapDrawable }
        assertEquals("${backend.baseUrl}share?referee=7", decode((logo.drawable as BitmapDrawable).bitmap))
        assertTrue(File(Environment.getExternalStorageDirectory(), "emdj/picture/qr_img.png").length() > 0)

        page.tap(R.id.awardDetail)
        val detail = shown(AwardDetailFragment::class.java)
        assertEquals("已成功邀请2位好友", detail.text(R.id.awardTips))
        val rv = detail.view!!.findViewById<RecyclerView>(R.id.rv)
        // The phone keeps its first three and last four digits, so 13812345678 becomes
        // 138****5678; money 10.0 prints as the Double's string.
        assertEquals(listOf("138****5678", "10.0"), listOf(R.id.phoneNo, R.id.money).map { row(rv, 0).findViewById<TextView>(it).text.toString() })
    }

    @Test
    fun noAwardsNoDetails() {
        val page = drawer(R.id.recommend, RecommendFragment::class.java)
        // With no relations the count is 0 and the reward prints as 0.0.
        waitFor { page.text(R.id.recommendTips) == "已成功邀请0位好友，累计奖励0.0元" }
        page.tap(R.id.awardDetail)
        assertEquals("暂无奖励数据", TestHost.toastText())
    }
}
