/*
 * Runs the recharge screen. The account and balance come from the intent, and the preset amounts
 * and enabled pay methods come from DataLoader. recharge() checks the chosen amount and pay
 * method, then hands them to RechargeViewModel, whose loading state drives the button. A
 * successful payment can come back as an Alipay result through mPayRes, a WeChat EventBus event or
 * an activity result, and each ends in paySucceed(). The preset group and the amount field clear
 * each other, so only one source of the amount is active.
 */
package com.garvoza.service.main.pay

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import cn.langwazi.loadingbutton.LoadingButton

import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.pay.EventPay
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.R

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RechargeActivity : AppActivity() {
    private lateinit var viewModel: RechargeViewModel
    /**
     * Intent extra keys the caller must use for the account text and the balance, which is read as
     * a double.
     */
    private val ACCOUNT = "accountPhone"
    private val RECHARGE_BALANCE = "recharge_balance"

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_recharge
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateProxy(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(RechargeViewModel::class.java)
        // Needed for onWxRechargeResult to receive WeChat results; it is undone in onDestroy.
        EventBus.getDefault().register(this)
        intent?.let {
            findViewById<TextView>(R.id.account).text = it.getStringExtra(ACCOUNT)
            // Shows one decimal place: a balance of 12.34 shows as ¥12.3, and a missing extra
            // shows as ¥0.0.
            findViewById<TextView>(R.id.balance).text =
                    String.format(Locale.CHINESE, "¥%.1f", it.getDoubleExtra(RECHARGE_BALANCE, 0.0))
        }

        // Picking a preset empties the custom amount field. The clearCheck() in the text watcher
        // fires this listener with no button checked, so the field is then left alone.
        findViewById<RadioGroup>(R.id.rgLv).setOnCheckedChangeListener { group, _ ->
            if (group.id == R.id.rgLv && group.checkedRadioButtonId != -1) {
                findViewById<EditText>(R.id.etMoney).setText(null as CharSequence?)
            }
        }

        findViewById<LoadingButton>(R.id.rechargeButton).setOnClickListener { recharge() }
        findViewById<ImageView>(R.id.close).setOnClickListener { finish() }
        findViewById<EditText>(R.id.etMoney).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val srt = s.toString()
                // A lone leading 0 is removed, so a typed amount cannot start with 0.
                if (srt.length == 1 && "0" == srt) {
                    s.clear()
                }
                // An emptied field (or a lone ".") leaves no typed amount, so it counts as 0.
                rechargeMoney = s.toString().toFloatOrNull() ?: 0f
                // Typing while a preset is checked unchecks it, so the typed amount is the one
                // used; the text is set back and the cursor is placed after its first character.
                if(!TextUtils.isEmpty(s.toString())) {
                    if (findViewById<RadioGroup>(R.id.rgLv).checkedRadioButtonId != -1) {
                        findViewById<RadioGroup>(R.id.rgLv).clearCheck()
                        findViewById<EditText>(R.id.etMoney).setText(s)
                        findViewById<EditText>(R.id.etMoney).setSelection(1)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        viewModel.mPayRes.observe(this, Observer {
            it?.apply {
                if (it == 2) {
                    paySucceed()
                }
            }
        })

        // The view model sets 1 when the request starts and 2 when it ends, whether it succeeded
        // or failed.
        viewModel.mLoadingState.observe(this, Observer<Int> {
            it?.apply {
                when (it) {
                    1 -> findViewById<LoadingButton>(R.id.rechargeButton).setStatus(1)
                    2 -> findViewById<LoadingButton>(R.id.rechargeButton).setStatus(2)
                }
            }
        })

        // All DataLoader reads sit between begin() and apply().
        val loader = DataLoader.instance().begin()
        val wxEnable = loader.wxPayEnable()
        val aliEnable = loader.aliPayEnable()
        val unionEnable = loader.unionPayEnable()
        money1 = loader.getMoney1()
        money2 = loader.getMoney2()
        money3 = loader.getMoney3()
        money4 = loader.getMoney4()
        loader.apply()

        // A disabled method is hidden, so it cannot be chosen in rechargeRG.
        findViewById<RadioButton>(R.id.rechargeWechat).visibility = if (wxEnable) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.rechargeAlipay).visibility = if (aliEnable) View.VISIBLE else View.GONE
        findViewById<RadioButton>(R.id.rechargeUnion).visibility = if (unionEnable) View.VISIBLE else View.GONE

        // Labels use the Float text, so a preset of 50 shows as ¥50.0.
        findViewById<RadioButton>(R.id.lv1).text = "¥$money1"
        findViewById<RadioButton>(R.id.lv2).text = "¥$money2"
        findViewById<RadioButton>(R.id.lv3).text = "¥$money3"
        findViewById<RadioButton>(R.id.lv4).text = "¥$money4"
    }

    /**
     * Delivered on the main thread. Only the wx_recharge tag set in handlePayInfo together with
     * resCode 1 counts as success.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWxRechargeResult(event: EventPay?) {
        event?.run {
            if ("wx_recharge" == event.transaction && event.resCode == 1)
                paySucceed()
        }
    }

    private fun paySucceed() {
        val intent = Intent()
        intent.putExtra("pay_result", "success")
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private var rechargeMoney: Float = 0f
    /**
     * money1 is both the first preset and the lowest amount recharge() accepts.
     */
    private var money1: Float = 0f
    private var money2: Float = 0f
    private var money3: Float = 0f
    private var money4: Float = 0f
    private fun recharge() {
        val radioGroup = findViewById<RadioGroup>(R.id.rgLv)
        // A checked preset wins; otherwise the amount in the field is used, 0 if it is empty.
        rechargeMoney = when (radioGroup.checkedRadioButtonId) {
            R.id.lv1 -> money1
            R.id.lv2 -> money2
            R.id.lv3 -> money3
            R.id.lv4 -> money4
            else -> rechargeMoney
        }

        // With money1 = 10, a typed 5 or an empty field (0) stops here with a toast.
        if (rechargeMoney < money1) {
            Toastly.e("最低充值$money1")
            return
        }
        // These strings are the pay type sent to the server and matched in handlePayInfo.
        val payType = findViewById<RadioGroup>(R.id.rechargeRG).run {
            return@run when (checkedRadioButtonId) {
                R.id.rechargeWechat -> "weixin"
                R.id.rechargeAlipay -> "alipay"
                R.id.rechargeUnion -> "unionpay"
                else -> null
            }
        }
        payType?.let {
            viewModel.recharge(this, rechargeMoney, payType)
        } ?: Toastly.e("请选择支付方式")
    }


    override fun finish() {
        super.finish()
        // Drops the exit animation on every finish, including after a payment.
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with extras is read. Fail and cancel show a toast, success closes the
        // screen, and any other value is ignored.
        if (data != null && resultCode == Activity.RESULT_OK) {
            val extras = data.extras
            if (extras != null) {
                val payResult = extras.getString("pay_result")
                when {
                    "fail".equals(payResult, true) -> Toastly.e("支付失败")
                    "cancel".equals(payResult, true) -> Toastly.e("支付被取消")
                    "success".equals(payResult, true) -> paySucceed()
                }
            }
        }
    }

    override fun onDestroy() {
        // Pairs with the register call in onCreateProxy.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
