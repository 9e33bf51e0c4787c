/*
 * Sends a recharge request and passes the returned payment parameters to the Payer call that
 * matches the pay type. Loading progress and Alipay success are published through LiveData that
 * RechargeActivity observes. A WeChat payment is tagged wx_recharge so that the activity's
 * EventBus subscriber can recognise its result.
 */
package com.garvoza.service.main.pay

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.pay.Payer
import com.garvoza.sdk.devkit.pay.WXReq
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.PayInfo

import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

class RechargeViewModel(application: Application) : BaseViewModel(application) {
    private val rechargeModel = RechargeModel()

    /**
     * Holds 1 while a request runs and 2 once it has succeeded or failed.
     */
    internal val mLoadingState = MutableLiveData<Int>()
    /**
     * Set to 2 only when Alipay reports success, and the activity then finishes.
     */
    internal val mPayRes = MutableLiveData<Int>()

    internal fun recharge(activity: Activity, money: Float, payType: String) {
        mLoadingState.value = 1
        // Held weakly: a screen destroyed (e.g. rotated) while the request runs is not kept, and
        // the pay SDK is not started on it.
        val screen = WeakReference(activity)
        val disposable = rechargeModel.recharge(money, payType)
                .subscribe(Consumer {
                    mLoadingState.value = 2
                    screen.get()?.takeUnless { it.isDestroyed }?.let { live -> handlePayInfo(live, payType, it) }
                }, Consumer {
                    mLoadingState.value = 2
                    Toastly.e(NetDataUtil.message(it))
                })
        // Kept with the view model's other subscriptions in mRxManager.
        mRxManager.add(disposable)
    }

    private fun handlePayInfo(activity: Activity, payType: String, payInfo: PayInfo) {
        val payer = Payer()
        // WeChat gets its parameters field by field, each null if wechatInfo is missing, plus the
        // wx_recharge tag. Alipay gets the pay URL, UnionPay gets only the tn, and an unknown pay
        // type does nothing.
        when (payType) {
            "weixin" -> payer.wxPay(activity, WXReq().apply {
                appId = payInfo.wechatInfo?.appId
                mchId = payInfo.wechatInfo?.mchId
                preId = payInfo.wechatInfo?.preId
                appPkg = payInfo.wechatInfo?.appPkg
                nonce = payInfo.wechatInfo?.nonce
                appTs = payInfo.wechatInfo?.appTs
                appSign = payInfo.wechatInfo?.appSign
            }, "wx_recharge")
            "alipay" -> payer.alipay(activity, payInfo.aliPayInfo?.payUrl, object : Payer.OnAlipayListener {
                override fun payResult(success: Boolean, resultStr: String) {
                    if (success) {
                        mPayRes.value = 2
                    } else {
                        // On failure only the message is shown; the button was already reset when
                        // the response arrived.
                        Toastly.e(resultStr)
                    }
                }
            })
            "unionpay" -> payer.unionPay(activity, payInfo.unionInfo?.tn)
        }
    }
}
