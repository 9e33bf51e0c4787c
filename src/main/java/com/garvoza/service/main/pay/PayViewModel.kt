/*
 * Runs one payment request and turns its PayInfo into the chosen payment channel, reporting
 * progress through two LiveData fields that PayActivity observes. pay sets the loading state, gets
 * the PayInfo from PayModel and passes it to handlePayInfo, which either marks success at once or
 * starts a Payer flow. The subscription is kept in mRxManager.
 */
package com.garvoza.service.main.pay

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.pay.Payer
import com.garvoza.sdk.devkit.pay.WXReq
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.PayInfo
import java.lang.ref.WeakReference

class PayViewModel(application: Application) : BaseViewModel(application) {


    /**
     * mLoadingState holds 1 while a request runs and 2 after it; mPayRes gets 2 on success. Both
     * are set through value, which LiveData allows only on the main thread.
     */
    internal val mLoadingState = MutableLiveData<Int>()
    internal val mPayRes = MutableLiveData<Int>()

    private val mModel = PayModel()

    internal fun pay(activity: Activity, orderId: Long, payType: String, orderType: String) {
        mLoadingState.value = 1
        // Held weakly: a screen destroyed (e.g. rotated) while the request runs is not kept, and
        // no third-party payment is started on it.
        val screen = WeakReference(activity)
        val disposable = mModel.pay(orderId, payType, orderType)
            .subscribe({
                mLoadingState.value = 2
                handlePayInfo(screen.get()?.takeUnless { it.isDestroyed }, payType, it)
            }, {
                it.printStackTrace()
                // The loading state is reset on failure too, so the button does not stay busy.
                mLoadingState.value = 2
                Toastly.e(NetDataUtil.message(it))

            })
        mRxManager.add(disposable)
    }


    private fun handlePayInfo(activity: Activity?, payType: String, payInfo: PayInfo) {
        // A payType that matches no branch does nothing and leaves mPayRes unchanged.
        val payer = Payer()
        // Balance and sign finish on the server response alone; alipay reports through its
        // listener; WeChat reports through EventPay; union pay reports through
        // PayActivity.onActivityResult. These three need the screen, and start nothing without it.
        when (payType) {

            "alipay" -> payer.alipay(activity ?: return, payInfo.aliPayInfo?.payUrl, Payer.OnAlipayListener { success, resultStr ->
                if (success) {
                    mPayRes.value = 2
                } else {
                    Toastly.e(resultStr)
                }
            })
            "weixin" -> {
                // A null wechatInfo leaves every WXReq field null, and the call still goes ahead.
                val wx = WXReq().apply {
                    appId = payInfo.wechatInfo?.appId
                    mchId = payInfo.wechatInfo?.mchId
                    preId = payInfo.wechatInfo?.preId
                    appPkg = payInfo.wechatInfo?.appPkg
                    nonce = payInfo.wechatInfo?.nonce
                    appTs = payInfo.wechatInfo?.appTs
                    appSign = payInfo.wechatInfo?.appSign
                }

                // PayActivity's EventPay subscriber checks for this wx_order_pay tag.
                payer.wxPay(activity ?: return, wx, "wx_order_pay")
            }
            "unionpay" -> payer.unionPay(activity ?: return, payInfo.unionInfo?.tn)

            "balance" -> mPayRes.value = 2
            "sign" -> mPayRes.value = 2
        }
    }

    /**
     * Read straight from the user DAO; PayActivity uses it to show or hide the sign option.
     */
    internal fun getUser(): LiveData<User> = AppDatabase.instance.userDao().getUser()



}
