/*
 * Wraps SuggestModel and exposes the submit outcome as commitRes. It is true after a successful
 * response and false after any error, with a toast in both cases.
 */
package com.garvoza.service.personal.set

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly

import io.reactivex.functions.Consumer

class SuggestViewModel(application: Application) : BaseViewModel(application) {
    private val mModel = SuggestModel()

    internal val commitRes = MutableLiveData<Boolean>()

    internal fun commitSuggest(suggest: String) {
        mModel.commitSuggest(suggest).subscribe(Consumer {
            Toastly.e("提交成功")
            commitRes.value = true
        }, Consumer {
            it.printStackTrace()
            Toastly.e(NetDataUtil.message(it))
            commitRes.value = false
        }).let {
            // The request's disposable is added to mRxManager, from BaseViewModel, alongside the
            // ViewModel's other subscriptions.
            mRxManager.add(it)
        }
    }
}
