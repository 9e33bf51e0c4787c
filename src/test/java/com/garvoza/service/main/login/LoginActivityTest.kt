/*
 * Tests LoginActivity's two paths against the Backend. A known phone goes to a password step. A
 * new phone passes a picture code and an SMS code and then sets a password. The activity is built
 * lazily, after MainTest's setup has started the Backend. Text goes into EditTexts once they are
 * shown, and tap asserts the button is enabled first. Failures are checked through the server's
 * reason in a toast, and success through DataLoader, Room or the Backend's accounts.
 */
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

    /**
     * Lazy, so the controller is built only when a test first touches the screen, after the
     * Backend is up.
     */
    private val screen by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup() }
    /**
     * Read through the controller each time, because recreate() replaces the activity instance.
     */
    private val login get() = screen.get()

    private fun view(id: Int): View? = login.findViewById(id)

    private fun type(id: Int, text: String) {
        waitFor { view(id)?.isShown == true }
        (view(id) as EditText).setText(text)
    }

    /** The code goes into the CodeInput's transparent EditText, its last child. */
    private fun code(id: Int, code: String) =
        (view(id) as ViewGroup).let { it.getChildAt(it.childCount - 1) as EditText }.setText(code)

    private fun tap(id: Int) {
        // performClick would still run on a disabled view, so this check makes the test fail on a
        // button the user could not press.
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
        // a wrong password is refused with the server's reason
        type(R.id.etInputPs, "secret9")
        tap(R.id.psLogin)
        waitFor { TestHost.toastText() == "密码错误" }
        type(R.id.etInputPs, "secret1")
        tap(R.id.psLogin)
        // Each poll advances the clock 100 ms so delayed work runs until the activity finishes.
        assertTrue(TestHost.waitFor { TestHost.advance(100); login.isFinishing })
        assertEquals(true to 7L, stored { isLogin() to getUserId() })
        // observeForever keeps the LiveData active so Room loads it, and its value can then be
        // polled.
        val user = AppDatabase.instance.userDao().getUser().apply { observeForever {} }
        waitFor { user.value?.userPhone == "13900000007" }
    }

    @Test
    fun aNewPhoneRegisters() {
        val phone = "13900000008"
        enterPhone(phone)
        // The picture code is read back from the CodeView that drew it, once it has all 4
        // characters.
        waitFor { (view(R.id.picView) as? CodeView)?.getCode()?.length == 4 }
        code(R.id.picCode, (view(R.id.picView) as CodeView).getCode())
        waitFor { view(R.id.smsCodeView)?.isShown == true && backend.account.smsCodes[phone] != null }
        // recreated (e.g. turned) while the resend counts down: one code step, with no new code sent
        val sent = backend.account.smsCodes[phone]!!
        // 3 s into the resend countdown, the activity is recreated like a rotation. The checks
        // after it look for one SmsCodeFragment and the same code after a second, which shows that
        // no new code was sent.
        TestHost.advance(3000)
        screen.recreate()
        waitFor { view(R.id.smsCodeView)?.isShown == true }
        assertEquals(1, login.supportFragmentManager.fragments.count { it is SmsCodeFragment })
        TestHost.waitFor(1000) { false }
        assertEquals(sent, backend.account.smsCodes[phone])
        // a wrong code is refused with the server's reason
        code(R.id.smsCodeView, if (sent == "000000") "000001" else "000000")
        waitFor { TestHost.toastText() == "无效的短信验证码" }
        code(R.id.smsCodeView, sent)
        type(R.id.setEtPs, "secret2")
        // the phone registered meanwhile from elsewhere: refused with the server's reason, and tried again
        backend.account.accounts[9L] = Account(9L, phone, "other")
        tap(R.id.setPsNext)
        waitFor { TestHost.toastText() == "电话号码已存在" }
        // With account 9 gone, the same tap succeeds. The stored password and user id then match
        // the new server account.
        backend.account.accounts.remove(9L)
        tap(R.id.setPsNext)
        waitFor { stored { isLogin() } }
        val account = backend.account.byPhone(phone)!!
        assertEquals("secret2" to account.id, account.password to stored { getUserId() })
    }
}
