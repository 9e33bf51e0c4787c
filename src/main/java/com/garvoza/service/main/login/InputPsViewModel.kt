/*
 * Checks the typed password through LoginModel and reports the next step to InputPsFragment
 * through mLoginRes: 1 after a completed login, 2 when a second factor is still needed. loginData
 * must be set before checkPs runs. A failure of either request only shows an error toast.
 */
package com.garvoza.service.main.login

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.dao.User

import io.reactivex.functions.Consumer

class InputPsViewModel(application: Application) : BaseViewModel(application) {

    internal lateinit var loginData: LoginData
    internal val mLoginRes = MutableLiveData<Int>()

    private fun login(password: String) {
        mRxManager.add(
                LoginModel.login(loginData.phone, password)
                        .subscribe(Consumer<User> {
                            mLoginRes.value = 1
                        }, Consumer<Throwable> { Toastly.e(NetDataUtil.message(it)) })
        )
    }

    internal fun checkPs(password: String) {

        mRxManager.add(
                LoginModel.checkPs(loginData.phone, password)
                        .subscribe(Consumer<BaseRes> {
                            // With two-factor on, the checked password is kept in loginData for
                            // the next step instead of logging in now. Otherwise login runs at
                            // once and posts 1 on success.
                            when (loginData.isFactor) {
                                true -> {
                                    loginData.fromInputPS = 1
                                    loginData.password = password
                                    mLoginRes.value = 2
                                }
                                else -> login(password)
                            }
                        }, Consumer<Throwable> { Toastly.e(NetDataUtil.message(it)) })
        )
    }
}
