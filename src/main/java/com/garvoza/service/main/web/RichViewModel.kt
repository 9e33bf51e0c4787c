/*
 * Fetches rich text for the activity and exposes its HTML as LiveData. Both fetch methods
 * subscribe one shared observer to the RichModel Observable; it hands each Disposable to
 * mRxManager, writes the record's html into richTxt and shows a toast on error.
 */
package com.garvoza.service.main.web

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.RichTxt

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class RichViewModel(application: Application) : BaseViewModel(application) {

    internal val richTxt = MutableLiveData<String>()
    
    private val mModel = RichModel()

    private val observer = object : Observer<RichTxt> {

        override fun onSubscribe(d: Disposable) {
            mRxManager.add(d)
        }

        override fun onNext(richTxt: RichTxt) {
            // setValue is used, so this must be delivered on the main thread; a missing web or
            // html sets null.
            this@RichViewModel.richTxt.value = richTxt.web?.html
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            Toastly.e(NetDataUtil.message(e))
        }

        override fun onComplete() {
        }
    }

    internal fun getRichTxtByAlias(alias: String) {
        mModel.getRichTxtByAlias(alias).subscribe(observer)
    }

    internal fun getRichTxtById(id: Long) {
        mModel.getRichTxtById(id).subscribe(observer)
    }
}
