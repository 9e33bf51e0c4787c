package com.garvoza.service.main.login

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.garvoza.TestHost
import com.garvoza.sdk.devkit.widget.CodeView
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.service.main.MainTest
import com.garvoza.service.main.R
import com.garvoza.stubs.backend.Account
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest : MainTest() {

    private val login by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }

    private fun view(id: Int): View? = login.findViewById(id)

    private fun type(id: Int, text: String) {
        waitFor { view(id)?.isShown == true }
        (view(id) as EditText).setText(text)
    }

    /** The code goes into the CodeInput's transparent EditText, its last child. */
    private fun code(id: Int, code: String) =
        (view(id) as ViewGroup).let { it.getChildAt(it.childCount - 1) as EditText }.setText(code)

    private fun tap(id: Int) {
        assertTrue(view(id)!!.isEnabled)
        view(id)!!.performClick()
    }

    private fun enterPhone(phone: String) {
        type(R.id.etPhone, phone)
        tap(R.id.phoneNext)
    }

    @Test
    fun aKnownPhoneLogsInWithItsPassword() {
        backend.account.accounts[7L] = Account(7L, "13900000007", "secret1")
        enterPhone("13900000007")
        type(R.id.etInputPs, "secret1")
        tap(R.id.psLogin)
        assertTrue(TestHost.waitFor { TestHost.advance(100); login.isFinishing })
        assertEquals(true to 7L, stored { isLogin() to getUserId() })
        val user = AppDatabase.instance.userDao().getUser().apply { observeForever {} }
        waitFor { user.value?.userPhone == "13900000007" }
    }

    @Test
    fun aNewPhoneRegisters() {
        val phone = "13900000008"
        enterPhone(phone)
        waitFor { (view(R.id.picView) as? CodeView)?.getCode()?.length == 4 }
        code(R.id.picCode, (view(R.id.picView) as CodeView).getCode())
        waitFor { view(R.id.smsCodeView)?.isShown == true && backend.account.smsCodes[phone] != null }
        code(R.id.smsCodeView, backend.account.smsCodes[phone]!!)
        type(R.id.setEtPs, "secret2")
        tap(R.id.setPsNext)
        waitFor { stored { isLogin() } }
        val account = backend.account.byPhone(phone)!!
        assertEquals("secret2" to account.id, account.password to stored { getUserId() })
    }
}
