/*
 * Adapts an RxJava Observable into a LiveData that subscribes while it has active observers and
 * disposes when it loses them. Each activation creates a fresh subscriber held in an
 * AtomicReference, and that subscriber holds its own Disposable, so onInactive can cancel the
 * current subscription. Values go through postValue, so emissions from any thread reach observers
 * on the main thread.
 */
package com.garvoza.sdk.devkit.rx

import android.arch.lifecycle.LiveData
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.util.concurrent.atomic.AtomicReference

class RxLiveData {
    companion object {
        fun <T> fromObservable(observable: Observable<T>): LiveData<T> = ObservableLiveData(observable)
    }

    private class ObservableLiveData<T>(val mObservable: Observable<T>) : LiveData<T>() {
        private val mDisposable = AtomicReference<LiveDataSubscriber>()

        override fun onActive() {
            super.onActive()
            val subscriber = LiveDataSubscriber()
            mDisposable.set(subscriber)
            mObservable.subscribe(subscriber)
        }

        override fun onInactive() {
            super.onInactive()
            mDisposable.getAndSet(null)?.cancelDisposable()
        }

        private inner class LiveDataSubscriber : AtomicReference<Disposable>(), Observer<T> {

            override fun onSubscribe(d: Disposable) {
                // Only the first Disposable is kept; any later one offered to the same subscriber
                // is disposed at once.
                if (!compareAndSet(null, d)) {
                    d.dispose()
                }
            }

            override fun onNext(t: T) {
                postValue(t)
            }

            override fun onError(e: Throwable) {
                // Clears the reference only if this subscriber is still the current one, so a
                // finished old subscriber cannot drop a newer one created by a later onActive.
                mDisposable.compareAndSet(this, null)
                throw RuntimeException("LiveData does not handle errors. Errors from publishers should be handled upstream and propagated as state", e)
            }

            override fun onComplete() {
                mDisposable.compareAndSet(this, null)
            }

            fun cancelDisposable() {
                val disposable = this.get()
                if (!disposable.isDisposed) {
                    disposable.dispose()
                }
            }
        }
    }
}
