/*
 * Runs a coupon bind through BindCouponModel and exposes its progress in mState and its outcome in
 * mBindResCode for the fragment to observe.
 */
package com.garvoza.service.personal.account

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil

import io.reactivex.functions.Consumer

class BindCouponViewModel(application: Application) : BaseViewModel(application) {
    private val mModel = BindCouponModel()

    internal val mState = MutableLiveData<Int>()

    internal val mBindResCode = MutableLiveData<Int>()

    internal fun bindCoupon(code: String, key: String) {
        // State becomes 1 before subscribing, and doFinally sets 2 after success or error alike.
        mState.value = 1
        mRxManager.add(mModel.bindCoupon(code, key)
                .doFinally { mState.value = 2 }
                .subscribe(Consumer {
                    // Any successful response maps to 1, whatever the BaseRes holds.
                    mBindResCode.value = 1
                }, Consumer {
                    mBindResCode.value = NetDataUtil.errorCode(it)
                }))
    }
}
