/*
 * Holds the state behind the SMS code screen: it requests a code, runs the resend countdown and
 * checks the typed code. After a successful check it either asks for the password step or finishes
 * by registering or logging in. Results leave only through mDown and mCheckRes, and loginData must
 * be set before any call.
 */
package com.garvoza.service.main.login

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.CountDownTimer

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.dao.User

import io.reactivex.Observable

class SmsCodeViewModel(application: Application)  : BaseViewModel(application) {

    internal lateinit var loginData: LoginData
    internal val mDown = MutableLiveData<Int>()
    internal val mCheckRes = MutableLiveData<Int>()
    private var downTimer: CountDownTimer? = null

    internal fun getSmsCode() {
        val disposable = LoginModel.getSmsCode(loginData.phone, loginData.country).subscribe(
            {
                // The server decides how long the resend wait lasts.
                downCount(it.downTime)
            }, {
                it.printStackTrace()
                Toastly.e(NetDataUtil.message(it))
            }
        )
        mRxManager.add(disposable)
    }

    internal fun checkCode(code: String) {
        val disposable = LoginModel.checkCode(loginData.phone, loginData.country, code, "sms").subscribe(
            {
                //首次登录/注册时,如果有验证页面就跳设置密码，否则直接去home
                if (loginData.fromInputPS == 2) {
                    mCheckRes.value = 1
                } else if (loginData.fromInputPS != 1 && loginData.isFactor) {//只要有验证就跳设置密码
                    mCheckRes.value = 1
                } else {
                    // When loginData.code equals 30044 the user is registered with the stored
                    // password instead of logged in.
                    if (loginData.code == 30044) {
                        handleObservable(LoginModel.register(loginData.phone, loginData.country, loginData.password))
                        return@subscribe
                    }
                    handleObservable(LoginModel.login(loginData.phone, loginData.password))
                }
            }, {
                it.printStackTrace()
                Toastly.e(NetDataUtil.message(it))
            }
        )
        mRxManager.add(disposable)
    }

    private fun handleObservable(observable: Observable<User>) {
        val disposable = observable.subscribe(
            {
                // Either register or login reports success with the same value 2.
                mCheckRes.value = 2
            }, {
                it.printStackTrace()
                Toastly.e(NetDataUtil.message(it))
            }
        )
        mRxManager.add(disposable)
    }

    private fun downCount(down: Int) {
        Logger.d("count = $down")
        // Cancelling first keeps an earlier timer from writing into mDown alongside the new one.
        downTimer?.cancel()
        downTimer = object : CountDownTimer(down * 1000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Whole seconds are truncated: a 60-second wait with 59400 ms left posts 59.
                mDown.value = (millisUntilFinished / 1000).toInt()
            }

            override fun onFinish() {
                mDown.value = -1
            }
        }
        downTimer?.start()
    }

    override fun onCleared() {
        // Stops the timer so it no longer posts to mDown once the view model is gone.
        downTimer?.cancel()
        super.onCleared()
    }

}
