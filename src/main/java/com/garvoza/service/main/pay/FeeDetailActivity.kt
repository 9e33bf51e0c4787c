/*
 * Shows a fee breakdown built from intent extras: the total as a yuan string with its first and
 * last characters enlarged, a list of FeeItem rows drawn by FeeDetailAdapter, and a charging-rule
 * view given the rules string. The extra keys must match the literal keys PayActivity puts when it
 * opens this screen.
 */
package com.garvoza.service.main.pay

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.TextView
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.service.main.R
import com.garvoza.service.main.util.EMUtil
import java.util.Locale

class FeeDetailActivity : AppActivity() {

    private val FEE_DETAIL = "fee_detail"

    private val FEE_AMOUNT = "fee_amount"

    private val FEE_RULES = "fee_rules"

    override fun getLayoutResId() = R.layout.main_pay_activity_fee_detail

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        EMUtil.toolBar(this, "费用详情")

        val amount = intent.getDoubleExtra(FEE_AMOUNT, 0.0)

        val fees = intent.getParcelableArrayListExtra<FeeItem>(FEE_DETAIL)

        val rules = intent.getStringExtra(FEE_RULES)

        // Example: 12.34 formats as ¥12.3, with one decimal kept, and an absent amount gives ¥0.0.
        val money = String.format(Locale.CHINESE, "¥%.1f", amount)

        val span = SpannableString(money)

        // This span covers the yuan sign at index 0 and the next one covers the last digit, both
        // set to 18dp.
        span.setSpan(AbsoluteSizeSpan(18, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        span.setSpan(
            AbsoluteSizeSpan(18, true),
            money.length - 1,
            money.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.sumMoney).text = span

        // The rules string is null unless the caller put one, which PayActivity does only for
        // daijia orders.
        findViewById<TextView>(R.id.chargingRule).setOnClickListener(ChargingRuleListener(rules))

        // Without the list extra, the RecyclerView gets no adapter and stays empty.
        fees?.let {
            val rv = findViewById<RecyclerView>(R.id.rv)

            rv.layoutManager = LinearLayoutManager(this)

            val adapter = FeeDetailAdapter(R.layout.main_pay_item_detail)

            adapter.resetData(it)

            findViewById<RecyclerView>(R.id.rv).adapter = adapter
        }
    }
}
