/*
 * Holds the picture-code requests for one login flow. getPicCode fetches a code for
 * loginData.phone and publishes its AES-decrypted text on mPicCode. checkCode sends the typed code
 * with the phone, the country and "pic", and posts 1 to mPicRes on success. The fragment must
 * assign loginData before either call.
 */
package com.garvoza.service.main.login

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.security.AesUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly

class PicCodeViewModel(application: Application) : BaseViewModel(application) {

    internal lateinit var loginData: LoginData
    internal val mPicCode = MutableLiveData<String>()
    internal val mPicRes = MutableLiveData<Int>()

    internal fun getPicCode() {
        val disposable = LoginModel.getPicCode(loginData.phone)
                .subscribe({
                    mPicCode.value = AesUtil.aesDecrypt(it.data)
                }, {})
        mRxManager.add(disposable)
    }

    internal fun checkCode(code: String) {
        val disposable = LoginModel.checkCode(loginData.phone, loginData.country, code,"pic")
                .subscribe({
                    mPicRes.value = 1
                }, { Toastly.e(NetDataUtil.message(it)) })
        mRxManager.add(disposable)
    }
}
