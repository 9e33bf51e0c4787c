/*
 * Holds the about-us data for UsFragment: loadUs subscribes to UsModel, keeps the subscription in
 * mRxManager and publishes only the web part to us.
 */
package com.garvoza.service.personal.set

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.repository.pojo.RichTxt

import io.reactivex.functions.Consumer

class UsViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = UsModel()

    internal val us = MutableLiveData<RichTxt.Web>()

    internal fun loadUs() {
        mRxManager.add(mModel.getRichTxtByAlias()
                .subscribe(Consumer<RichTxt> { us.value = it.web }, Consumer<Throwable> { it.printStackTrace() }))
    }
}
