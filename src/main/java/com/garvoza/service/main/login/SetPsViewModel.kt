/*
 * Sends the chosen password either to registration or to modify-and-login, chosen by
 * loginData.code. On success it posts 1 to mLoginRes so the fragment can end the flow. Errors show
 * as a toast and leave mLoginRes untouched.
 */
package com.garvoza.service.main.login

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly

class SetPsViewModel(application: Application) : BaseViewModel(application) {

    internal lateinit var loginData: LoginData
    internal val mLoginRes = MutableLiveData<Int>()

    internal fun registerOrModify(password: String) {
        // Only a code of 30044 selects register, which also sends the country. Every other code
        // goes to modifyAndLogin with the password and phone.
        val request = if (loginData.code == 30044) {
            LoginModel.register(loginData.phone, loginData.country, password)
        } else {
            LoginModel.modifyAndLogin(password, loginData.phone)
        }
        val disposable = request.subscribe({
            mLoginRes.value = 1
        }, { Toastly.e(NetDataUtil.message(it)) })
        mRxManager.add(disposable)
    }
}
