/*
 * Connects the password screen to PasswordModel. The phone is read once from DataLoader when the
 * view model is created, and modifyPassword sends it with the new password. Success posts true to
 * modifyRes, and errors show a toast.
 */
package com.garvoza.service.personal.set

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.DataLoader

class PasswordViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = PasswordModel()

    private val phone = DataLoader.instance().begin().run {
        val currentPhone = getUserPhone()
        apply()
        currentPhone
    }

    internal val modifyRes = MutableLiveData<Boolean>()

    internal fun modifyPassword(password: String) {
        mRxManager.add(mModel.modifyPs(phone, password)
                .subscribe({ modifyRes.value = true }, { Toastly.e(NetDataUtil.message(it)) }))

    }
}
