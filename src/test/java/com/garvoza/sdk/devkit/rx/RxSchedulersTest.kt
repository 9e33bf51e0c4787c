package com.garvoza.sdk.devkit.rx

import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.NetException
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RxSchedulersTest {

    @After
    fun resetPlugins() {
        RxJavaPlugins.reset()
        RxAndroidPlugins.reset()
    }

    @Test
    fun tsFailsOnCodeOtherThanOne() {
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        val ok = BaseRes().apply { code = 1 }
        val bad = BaseRes().apply { code = 20001; msg = "bad key" }

        Observable.just(ok).compose(RxSchedulers.ts()).test().assertResult(ok)
        Observable.just(bad).compose(RxSchedulers.ts()).test()
            .assertError { it is NetException && it.code == 20001 && it.msg == "bad key" }
    }
}
