/*
 * Lets the user pick a payment method for one order and pay it, and finishes with RESULT_OK and
 * pay_result=success once payment succeeds. The pay button hands the chosen method to
 * PayViewModel, whose LiveData drive the button state and completion. Success arrives by three
 * routes: the view model result for alipay, balance and sign, an EventPay broadcast for WeChat, or
 * onActivityResult for union pay. EventBus is registered in onCreateProxy and unregistered in
 * onDestroy.
 */
package com.garvoza.service.main.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import cn.langwazi.loadingbutton.LoadingButton
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.pay.EventPay
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.service.main.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import android.arch.lifecycle.Observer

class PayActivity : AppActivity() {

    private var mOrderId: Long = 0

    private lateinit var mOrderType: String

    private lateinit var viewModel: PayViewModel

    val ORDER_ID = "order_id"

    val ORDER_AMOUNT = "order_amount"

    val ORDER_DETAILS = "order_details"

    val ORDER_TYPE = "order_type"

    override fun getLayoutResId(): Int = R.layout.main_activity_pay

    @SuppressLint("SetTextI18n")
    override fun onCreateProxy(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)

        viewModel = ViewModelProviders.of(this).get(PayViewModel::class.java)

        // A missing id falls back to 0, and a missing type falls back to an empty string, which
        // PayModel sends to the non-daijia endpoint.
        mOrderId = intent?.getLongExtra(ORDER_ID, 0) ?: 0

        val orderAmount = intent?.getDoubleExtra(ORDER_AMOUNT, 0.0)

        val details = intent?.getParcelableArrayListExtra<FeeItem>(ORDER_DETAILS)

        mOrderType = intent?.getStringExtra(ORDER_TYPE) ?: ""

        // orderAmount is a nullable Double printed with toString, so 25.0 shows as ¥25.0, unlike
        // the one-decimal format on the fee screen.
        findViewById<TextView>(R.id.payMoney).text = "¥$orderAmount"

        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }

        findViewById<LoadingButton>(R.id.payButton).text = "立即支付${orderAmount}元"

        findViewById<LoadingButton>(R.id.payButton).setOnClickListener { pay() }


        findViewById<TextView>(R.id.feeDetail).setOnClickListener {
            Intent(this, FeeDetailActivity::class.java).apply {
                // These keys must equal FeeDetailActivity's private constants; the rule extra is
                // put only for daijia orders, so for other types it is absent.
                putExtra("fee_detail", details)
                putExtra("fee_amount", orderAmount)
                val rule = when (mOrderType) {
                    "daijia" -> "DaijiaCutomerPricingRules"
                    else -> null
                }
                rule?.let { r ->
                    putExtra("fee_rules", r)
                }
            }.also { startActivity(it) }
        }

        // The sign option is shown only for a loaded user whose canSign equals 2; a null user
        // hides it.
        viewModel.getUser().observe(this, Observer<User> {
            (findViewById<RadioButton>(R.id.paySign)).visibility = if (it != null && it.canSign == 2) View.VISIBLE else View.GONE
        })


        // All three flags are read between begin() and apply() on the same loader; the balance
        // option keeps its layout visibility.
        val dl = DataLoader.instance().begin()
        val wx = dl.wxPayEnable()
        val ali = dl.aliPayEnable()
        val union = dl.unionPayEnable()
        dl.apply()

        (findViewById<RadioButton>(R.id.payWechat)).visibility = if (wx) View.VISIBLE else View.GONE
        (findViewById<RadioButton>(R.id.payAlipay)).visibility = if (ali) View.VISIBLE else View.GONE
        (findViewById<RadioButton>(R.id.payUnion)).visibility = if (union) View.VISIBLE else View.GONE

        // The view model sets 1 when a request starts and 2 after it answers or fails.
        viewModel.mLoadingState.observe(this, Observer {
            when (it) {
                1 -> findViewById<LoadingButton>(R.id.payButton).setStatus(1)
                2 -> findViewById<LoadingButton>(R.id.payButton).setStatus(2)
            }
        })
        viewModel.mPayRes.observe(this, Observer { res ->
            when (res) {
                2 -> paySucceed()
            }
        })
    }

    private fun pay() {
        // With nothing checked, the group returns -1, which falls to else: a toast is shown and no
        // request is sent.
        val payType = when (findViewById<RadioGroup>(R.id.payRG).checkedRadioButtonId) {
            R.id.payWechat -> "weixin"
            R.id.payAlipay -> "alipay"
            R.id.payBalance -> "balance"
            R.id.payUnion -> "unionpay"
            R.id.paySign -> "sign"
            else -> {
                Toastly.e("请选择支付方式")
                return
            }
        }

        viewModel.pay(this, mOrderId, payType, mOrderType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeResult(event: EventPay) {
        // The tag matches the one PayViewModel passes to wxPay; any other tag, or a resCode other
        // than 1, is ignored.
        if ("wx_order_pay" == event.transaction && event.resCode == 1) {
            paySucceed()
        }
    }

    private fun paySucceed() {
        Intent().apply {
            putExtra("pay_result", "success")
            setResult(Activity.RESULT_OK, this)
        }
        finish()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.let { d ->
            if (resultCode == Activity.RESULT_OK) {
                val result = d.extras?.getString("pay_result")
                when {
                    "fail".equals(result, true) -> Toastly.e("支付失败")
                    "cancel".equals(result, true) -> Toastly.e("支付被取消")
                    "success".equals(result, true) -> paySucceed()
                }
            }
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Every exit, including the close icon and paySucceed, passes through here and so runs with no
     * transition animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }
}
