package com.garvoza.service.main.util

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.repository.pojo.Page
import io.reactivex.disposables.Disposable

/**
 * Subclasses post results to mData and state codes 1 to 3 to mState; LoadMoreView observes both.
 */
abstract class LoadMoreViewModel<T>(application: Application) : BaseViewModel(application) {
    protected var pageData: Page<T> = Page()

    val mState = MutableLiveData<Int>()

    val mData = MutableLiveData<Page<T>>()

    /**
     * The page request in flight, set by loadData; refreshData disposes it first, so a later
     * page's late reply is dropped.
     */
    protected var loading: Disposable? = null

    abstract fun loadData()

    abstract fun refreshData()
}
