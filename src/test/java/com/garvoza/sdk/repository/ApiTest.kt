package com.garvoza.sdk.repository

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.devkit.security.AesUtil
import com.garvoza.stubs.backend.Backend
import io.reactivex.Observable
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

private fun <T> Observable<T>.failure(): Throwable = test().awaitDone(5, TimeUnit.SECONDS).errors().single()

@RunWith(RobolectricTestRunner::class)
class ApiTest {

    private lateinit var backend: Backend
    private val service get() = Api.instance().service
    private val appKey get() = XAPP.instance().appKey

    @Before
    fun start() {
        XAPP.instance().init(RuntimeEnvironment.getApplication())
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        backend = Backend.start(RuntimeEnvironment.getApplication())
    }

    @After
    fun stop() {
        backend.shutdown()
        RxAndroidPlugins.reset()
    }

    @Test
    fun newPhoneRegistersWithTheSmsCodeThenLogsIn() {
        val phone = AesUtil.aesEncrypt("13900000001")
        val password = AesUtil.aesEncrypt("secret1")
        val unknown = service.checkUser(phone, appKey).compose(RxSchedulers.ts()).failure() as NetException
        assertEquals(30044, unknown.code)

        service.getSmsCode("中国", phone, 1L, appKey).compose(RxSchedulers.ts()).blockingFirst()
        val code = AesUtil.aesEncrypt(backend.account.smsCodes.getValue("13900000001"))
        service.checkCode("中国", phone, code, "sms", appKey).compose(RxSchedulers.ts()).blockingFirst()
        val registered = service.register(password, phone, appKey, "中国", 1L, "杭州", "app")
            .compose(RxSchedulers.ts()).blockingFirst()

        val login = service.login(phone, appKey, password).compose(RxSchedulers.ts()).blockingFirst()
        assertEquals(registered.info!!.memberId, login.info!!.memberId)
        assertEquals("13900000001", login.info!!.phone)
    }

    @Test
    fun wrongPasswordEndsInNetExceptionWithTheServersCode() {
        val phone = AesUtil.aesEncrypt("13900000002")
        val e = service.register(AesUtil.aesEncrypt("secret1"), phone, appKey, "中国", 1L, "杭州", "app")
            .compose(RxSchedulers.ts()).failure() as NetException
        assertEquals(20047, e.code) // no SMS code was checked for this phone

        backend.account.accounts[1L] = com.garvoza.stubs.backend.Account(1L, "13900000002", "secret1")
        val wrong = service.login(phone, appKey, AesUtil.aesEncrypt("secret2")).compose(RxSchedulers.ts())
            .failure() as NetException
        assertEquals(20046, wrong.code)
        assertEquals("密码错误", wrong.msg)
    }
}
