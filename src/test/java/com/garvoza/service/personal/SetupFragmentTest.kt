/*
 * Drives the settings page opened from passenger 7's drawer through its entries: pricing and help
 * articles, the about page and its dial intent, phone verification with a new password, feedback,
 * language switching and logout. Each test starts from setup(), taps a view and waits with shown()
 * until the next fragment is visible. It then checks the intents recorded by Robolectric's
 * shadows, or the state kept by the backend and local storage.
 */
package com.garvoza.service.personal

import android.content.DialogInterface
import android.content.Intent
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.garvoza.TestHost
import com.garvoza.sdk.address.usual.UsualFragment
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.onIo
import com.garvoza.service.main.R
import com.garvoza.service.main.home.HomeActivity
import com.garvoza.service.main.web.RichTxtActivity
import com.garvoza.service.main.web.WebActivity
import com.garvoza.service.personal.set.*
import com.garvoza.stubs.backend.Article
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SetupFragmentTest : PersonalTest() {

    /**
     * Logs in, starts the home and opens the settings page through its drawer entry.
     */
    private fun setup() = drawer(R.id.setup, SetupFragment::class.java)

    /**
     * Clicks the row view at adapter position i, taken through the shared row helper.
     */
    private fun RecyclerView.tapRow(i: Int) = row(this, i).performClick()

    @Test
    fun opensThePricingRulesAndTheHelpArticles() {
        val setup = setup()
        setup.tap(R.id.price)
        // Row 1 of the pricing index opens the pricing rules as a RichTxtActivity identified by
        // its text alias.
        shown(PriceIndexFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rv).tapRow(1)
        val rules = shadowOf(app).nextStartedActivity
        assertEquals(RichTxtActivity::class.java.name, rules.component!!.className)
        assertEquals(listOf("ZhuancheCutomerPricingRules", "计价规则"), listOf(rules.getStringExtra("txt_alias"), rules.getStringExtra("title")))
        // Back pops the pricing index so the settings page is visible again for the next tap.
        home.onBackPressed()
        shown(SetupFragment::class.java).tap(R.id.agreement)
        val agreement = shadowOf(app).nextStartedActivity
        assertEquals(listOf("CustomerServiceAgreement", "用户协议"), listOf(agreement.getStringExtra("txt_alias"), agreement.getStringExtra("title")))
        // The agreement intent is run in a real RichTxtActivity so its WebView content can be
        // checked; the text is loaded asynchronously, hence the wait.
        val web = shadowOf(Robolectric.buildActivity(RichTxtActivity::class.java, agreement).setup().get().findViewById<WebView>(R.id.webView))
        waitFor { web.lastLoadDataWithBaseURL?.data?.contains("使用本服务即表示同意本协议") == true }

        shown(SetupFragment::class.java).tap(R.id.userHelp)
        shown(HelpIndexFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rv).tapRow(0)
        val articles = shown(HelpSubFragment::class.java).view!!.findViewById<RecyclerView>(R.id.rv)
        // The help category's articles arrive later, so the test waits for both before reading row
        // 1.
        waitFor { articles.adapter?.itemCount == 2 }
        assertEquals("如何取消订单", (row(articles, 1).findViewById<TextView>(R.id.title)).text.toString())
        articles.tapRow(1)
        val article = shadowOf(home).nextStartedActivity
        // A help article is opened by its id in TXT_ID, here 6, rather than by an alias.
        assertEquals(listOf(6L, "如何取消订单"), listOf(article.getLongExtra(RichTxtActivity.TXT_ID, 0), article.getStringExtra(RichTxtActivity.TITLE)))
    }

    @Test
    fun showsAboutUsAndCallsTheCompany() {
        // a size by keyword before one in pt: the text is shown, only the pt size rescaled
        val about = backend.article.articles.indexOfFirst { it.alias == "CustomerAboutUs" }
        // Replaces the about article with one paragraph sized by keyword and one sized in pt, the
        // two cases described above.
        backend.article.articles[about] = Article(3, "CustomerAboutUs", "关于我们",
            """<p style="font-size:medium">我们提供专业的代驾服务。</p><p style="font-size:9pt">客服全天在线</p>""")
        val setup = setup()
        assertEquals("0571-88880000", setup.text(R.id.phoneNumb))
        setup.tap(R.id.callPhone)
        // Intents are compared through toUri(0), since Intent has no value equality.
        assertEquals(Intent(Intent.ACTION_DIAL, android.net.Uri.parse("tel:0571-88880000")).toUri(0), shadowOf(home).nextStartedActivity.toUri(0))

        setup.tap(R.id.us)
        val us = shown(UsFragment::class.java)
        waitFor { us.text(R.id.web) == "${backend.baseUrl}about" }
        val page = shadowOf(us.view!!.findViewById<WebView>(R.id.webView)).lastLoadDataWithBaseURL.data
        // The expected pt size is 9f times sp2px of 1, printed as a Float, and the keyword size
        // stays unchanged. The page itself is the failure message.
        assertTrue(page, page.contains("""<p style="font-size:medium">我们提供专业的代驾服务。</p><p style="font-size:${9f * UIDisplayHelper.sp2px(app, 1)}px">"""))
        assertEquals(listOf("0571-88880000", app.packageManager.getPackageInfo(app.packageName, 0).versionName),
            listOf(us.text(R.id.tell), us.text(R.id.version)))
        us.tap(R.id.web)
        val web = shadowOf(home).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals("${backend.baseUrl}about", web.getStringExtra("web_url"))
    }

    @Test
    fun verifiesThePhoneAndSetsANewPasswordThenLogsOut() {
        setup().tap(R.id.ps)
        val verify = shown(VerifyFragment::class.java)
        verify.tap(R.id.count)
        // Tapping count starts a countdown whose first label is 59s.
        waitFor { verify.text(R.id.count) == "59s重发" }
        // Advancing 60000 ms runs the countdown out, so the label returns to the get-code string
        // and the view is clickable again.
        TestHost.advance(60000)
        waitFor { verify.text(R.id.count) == verify.getString(R.string.main_get_code) && verify.view!!.findViewById<View>(R.id.count).isClickable }
        val code = backend.account.smsCodes["13900000007"]!!
        // Picks a six-digit code that surely differs from the one the backend sent to this phone.
        verify.view!!.findViewById<EditText>(R.id.etCode).setText(if (code == "000000") "000001" else "000000")
        verify.tap(R.id.next)
        waitFor { TestHost.toastText() == "无效的短信验证码" }
        assertFalse(verify.isHidden) // a wrong code goes no further
        verify.view!!.findViewById<EditText>(R.id.etCode).setText(code)
        verify.tap(R.id.next)

        val password = shown(PasswordFragment::class.java)
        val ps = password.view!!.findViewById<EditText>(R.id.etPs)
        // A five-character password leaves ensure disabled; the nine-character one below is
        // accepted.
        ps.setText("12345")
        assertFalse(password.view!!.findViewById<TextView>(R.id.ensure).isEnabled)
        ps.setText("newsecret")
        password.tap(R.id.ensure)
        waitFor { TestHost.toastText() == "重置成功，请重新登录" }
        assertEquals("newsecret", backend.account.accounts[7L]!!.password)
        // After the reset the app logs out: the home fragment is visible again and storage no
        // longer reports a login.
        waitFor { home.supportFragmentManager.findFragmentByTag("/daijia/home")!!.isVisible }
        assertFalse(stored { isLogin() })
    }

    @Test
    fun sendsASuggestion() {
        setup().tap(R.id.suggest)
        val suggest = shown(SuggestFragment::class.java)
        suggest.view!!.findViewById<EditText>(R.id.etContent).setText("司机很专业")
        // The counter shows the entered length over 255, and the text has 5 characters.
        assertEquals("5/255", suggest.text(R.id.tvNumber))
        suggest.tap(R.id.commit)
        waitFor { TestHost.toastText() == "提交成功" }
        assertEquals("司机很专业", backend.personal.feedbacks.single()["content"])
        // A successful submit closes the page, so it is removed from its manager.
        waitFor { !suggest.isAdded }
    }

    @Test
    fun switchesToTraditionalChineseAndBack() {
        setup()
        // Each triple is the radio to tap, the stored language code, and the expected wallet and
        // language labels: first zh_tw, then back to zh.
        for ((choice, language, words) in listOf(Triple(R.id.zh_tw, "zh-tw", listOf("錢包", "語言設置")),
                Triple(R.id.zh, "zh", listOf("钱包", "语言设置")))) {
            shown(SetupFragment::class.java).tap(R.id.language)
            shown(LanguageFragment::class.java).tap(choice)
            assertEquals(language, stored { getLanguage() })
            // A language change finishes the home and starts a new HomeActivity. The test starts
            // that activity itself from the recorded intent and reopens settings through the new
            // drawer.
            waitFor { home.isFinishing }
            val restart = shadowOf(app).nextStartedActivity
            assertEquals(HomeActivity::class.java.name, restart.component!!.className)
            home = startHome(restart)
            val setup = tapDrawer(R.id.setup, SetupFragment::class.java)
            assertEquals(words, listOf(home.findViewById<TextView>(R.id.wallet).text.toString(), setup.text(R.id.language)))
        }
    }

    @Test
    fun opensTheUsualAddressesAndLogsOut() {
        val setup = setup()
        setup.tap(R.id.common)
        shown(UsualFragment::class.java)
        home.onBackPressed()
        shown(SetupFragment::class.java).tap(R.id.loginOut)
        // The logout confirmation is the latest dialog shown.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("确认退出？", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { !setup.isAdded }
        assertFalse(stored { isLogin() })
        // Polls the users table through onIo until no rows remain.
        waitFor { onIo { AppDatabase.instance.openHelper.readableDatabase.query("SELECT * FROM users").use { it.count } } == 0 }
    }
}
