/*
 * Provides a transformer that subscribes upstream on the io scheduler and turns any response whose
 * code is not 1 into a NetException error. It delivers values and errors on the Android main
 * thread.
 */
package com.garvoza.sdk.devkit.rx

import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetException
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

object RxSchedulers {

    fun <T : BaseRes> ts(): ObservableTransformer<T, T> {
        return object : ObservableTransformer<T, T> {
            override fun apply(upstream: Observable<T>): ObservableSource<T> {
                return upstream
                    .subscribeOn(Schedulers.io())
                    .map(object : Function<T, T> {
                        override fun apply(res: T): T {
                            // The check runs on the io thread before observeOn, so a failing
                            // response reaches subscribers as onError on the main thread, the same
                            // way a normal value does.
                            return if (res == null || res.code != 1) {
                                throw NetException(res)
                            } else res
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
            }
        }
    }

}
