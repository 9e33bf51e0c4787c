/*
 * Requests an SMS code for the user's phone and verifies a code the user enters, with the phone
 * read once when the view model is built. A successful request passes the server's downTime to
 * downCount, which runs a one-second countdown that posts to down. A successful check sets smsRes
 * to true, and errors from either call are shown as a toast. Both subscriptions go to mRxManager,
 * and onCleared stops any running timer.
 */
package com.garvoza.service.personal.set

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.os.CountDownTimer

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.logger.Logger
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.DataLoader

class VerifyViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = VerifyModel()

    internal val down: MutableLiveData<Int> = MutableLiveData()
    internal val smsRes: MutableLiveData<Boolean> = MutableLiveData()
    private val phone: String


    private var downTimer: CountDownTimer? = null

    init {
        // The phone is read between begin() and apply() on the loader, and it stays fixed for the
        // life of this view model.
        val loader = DataLoader.instance().begin()
        phone = loader.getUserPhone()
        loader.apply()
    }


    internal fun getSmsCode() {
        val disposable = mModel.getSmsCode(phone, "中国")
            .subscribe({ res -> downCount(res.downTime) }, { Toastly.e(NetDataUtil.message(it)) })
        mRxManager.add(disposable)
    }

    internal fun verifySmsCode(smsCode: String) {
        val disposable = mModel.checkCode(phone, "中国", smsCode, "sms")
            .subscribe({ res -> smsRes.value = true }, { Toastly.e(NetDataUtil.message(it)) })
        mRxManager.add(disposable)
    }

    private fun downCount(count: Int) {
        Logger.d("count = $count")
        // Cancelling first stops a second request from leaving two timers posting to down at once.
        downTimer?.cancel()
        // Publishes the remaining seconds to [down] once per second
        downTimer = object : CountDownTimer(count * 1000L, 1000) {
            // The remaining count comes from counting ticks down from count, not from
            // millisUntilFinished.
            var remain = count

            override fun onTick(millisUntilFinished: Long) {
                // The first tick fires at once, so with count 60 down reads 59, 58 and so on;
                // onFinish then posts -1, the end of the countdown.
                remain--
                down.value = remain
            }

            override fun onFinish() {
                down.value = -1
            }
        }
        downTimer?.start()
    }

    override fun onCleared() {
        // This keeps the timer from posting to down after the view model is cleared.
        downTimer?.cancel()
        super.onCleared()
    }

}
