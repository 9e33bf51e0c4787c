/*
 * Runs the model's requests and publishes their results as LiveData for the fragment. mTags
 * receives the tag list, or null on failure, and mCommitRes receives true or false. Each
 * subscription is handed to mRxManager from BaseViewModel.
 */
package com.garvoza.service.personal.favor

import android.app.Application
import android.arch.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Likes

class FavorViewModel(application: Application) : BaseViewModel(application) {

    internal val mTags = MutableLiveData<List<Likes.Like>>()

    internal val mCommitRes = MutableLiveData<Boolean>()

    private val mModel = FavorModel()

    //获取所有标签
    internal fun queryTags() {
        mModel.queryTags().subscribe({
            mTags.value = it.likes
        }, {
            it.printStackTrace()
            mTags.value = null
        }).apply { mRxManager.add(this) }
    }

    //提交标签
    internal fun commitTags(tags: String) {
        mModel.commitTags(tags).subscribe({
            mCommitRes.value = true
        }, {
            it.printStackTrace()
            // A failed commit shows its error toast here, so the fragment only has to reset its
            // button.
            Toastly.e(NetDataUtil.message(it))
            mCommitRes.value = false
        }).apply { mRxManager.add(this) }
    }

}
