/*
 * Gathers Disposables in one CompositeDisposable so clear disposes them all together, after which
 * the manager still accepts new ones.
 */
package com.garvoza.sdk.devkit.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * rx生命周期管理
 */
class RxManager {
    private val compositeDisposable = CompositeDisposable()

    fun add(disposable: Disposable) {
        compositeDisposable.add(disposable)
    }

    fun clear() {
        compositeDisposable.clear()
    }

}
