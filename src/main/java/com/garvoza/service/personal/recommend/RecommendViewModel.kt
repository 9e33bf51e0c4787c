/*
 * Holds the invite screen's data in two `LiveData` fields. `loadInfo` starts the two model
 * requests independently, so either may finish first or fail alone. Each failure is shown as an
 * error toast, and the fragment observes the fields for results.
 */
package com.garvoza.service.personal.recommend

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.MyAward
import io.reactivex.functions.Consumer

class RecommendViewModel(application: Application) : BaseViewModel(application) {
    private val mModel: RecommendModel = RecommendModel()
    internal val mShareData: MutableLiveData<ShareContent> = MutableLiveData()
    internal val myAward: MutableLiveData<MyAward> = MutableLiveData()

    internal fun loadInfo() {
        // `loadData` switches to the main thread before emitting, which `value` assignment
        // requires.
        mRxManager.add(mModel.loadData()
                .subscribe(Consumer {
                    mShareData.value = it
                }, Consumer<Throwable> {
                    Toastly.e(NetDataUtil.message(it))
                }))

        mRxManager.add(mModel.queryRelation()
                .subscribe(Consumer {
                    myAward.value = it
                }, Consumer<Throwable> {
                    Toastly.e(NetDataUtil.message(it))
                }))

    }
}
