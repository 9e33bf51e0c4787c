package com.garvoza.sdk.devkit.app

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import com.garvoza.sdk.devkit.rx.RxManager

/**
 * Keeps the view model's subscriptions and disposes them when it is cleared.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Subclasses add each subscription here so that onCleared ends it.
     */
    protected val mRxManager = RxManager()

    override fun onCleared() {
        // Ends the subscriptions before the view model goes away.
        mRxManager.clear()
        super.onCleared()
    }
}
