/*
 * Follows the pay screen of a "daijia" order into its fee details and from there to the pricing
 * rules. The fee items given to PayActivity in "order_details" must reappear, in order, as the
 * rows of the detail list, and the order amount must show as the total. The detail screen is
 * opened from the Intent the pay screen itself started, so the extras pass through the app's code
 * rather than being built by the test.
 */
package com.garvoza.service.main.pay

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.garvoza.TestHost
import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.service.main.PassengerTest
import com.garvoza.service.main.R
import com.garvoza.service.main.web.RichTxtActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FeeDetailActivityTest : PassengerTest() {

    @Test
    fun theOrderFeesAreListedAndTheRulesOpenByAlias() {
        val fees = arrayListOf(FeeItem().apply { title = "起步价"; value = "¥38" }, FeeItem().apply { title = "里程费"; value = "¥20" })
        // the pay screen of a daijia order opens the details
        val pay = open(PayActivity::class.java) {
            putExtra("order_id", 1L).putExtra("order_amount", 58.0).putExtra("order_type", "daijia")
            putParcelableArrayListExtra("order_details", fees)
        }
        pay.findViewById<View>(R.id.feeDetail).performClick()

        val detail = open(FeeDetailActivity::class.java, shadowOf(pay).nextStartedActivity)
        // order_amount 58.0 is a Double, so it reads "¥58.0" with one decimal.
        assertEquals("¥58.0", detail.findViewById<TextView>(R.id.sumMoney).text.toString())
        val rv = detail.findViewById<RecyclerView>(R.id.rv)
        waitFor { rv.childCount == 2 }
        // TestHost.texts yields each row's texts in order, title then value.
        assertEquals(listOf("起步价", "¥38", "里程费", "¥20"), TestHost.texts(rv))

        detail.findViewById<View>(R.id.chargingRule).performClick()
        val rules = shadowOf(detail).nextStartedActivity
        assertEquals(RichTxtActivity::class.java.name, rules.component!!.className)
        // The rules page is named by an alias; RichTxtActivityTest loads the article stored under
        // this same alias.
        assertEquals("DaijiaCutomerPricingRules", rules.getStringExtra(RichTxtActivity.TXT_ALIAS))
    }
}
