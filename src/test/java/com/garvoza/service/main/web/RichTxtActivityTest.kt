/*
 * Shows an article picked by alias in the WebView and checks how its HTML is rewritten. The
 * article under the pricing alias is replaced by two paragraphs: one styled with a keyword font
 * size, a colour and a percent sign must pass through unchanged, and one with a px size must have
 * it scaled by sp2px. The toolbar title comes from the TITLE extra.
 */
package com.garvoza.service.main.web

import android.webkit.WebView
import android.widget.TextView
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.service.main.PassengerTest
import com.garvoza.service.main.R
import com.garvoza.stubs.backend.Article
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RichTxtActivityTest : PassengerTest() {

    @Test
    fun theArticleOfTheAliasIsShown() {
        // a size by keyword before one in px, a colour and a percent sign: only the px size is rescaled
        val styled = """<p style="font-size:large;color:#ff0000">起步价 ¥38，夜间加收 20%</p>"""
        val articles = backend.article.articles
        val rules = articles.indexOfFirst { it.alias == "DaijiaCutomerPricingRules" }
        articles[rules] = Article(1, "DaijiaCutomerPricingRules", "计价规则", """$styled<p style="font-size:12px">超出后每5公里 ¥20。</p>""")
        val activity = open(RichTxtActivity::class.java) {
            putExtra(RichTxtActivity.TITLE, "计价规则").putExtra(RichTxtActivity.TXT_ALIAS, "DaijiaCutomerPricingRules")
        }
        val web = shadowOf(activity.findViewById<WebView>(R.id.webView))
        // The page is loaded asynchronously through loadDataWithBaseURL, so the test polls until
        // it arrives.
        waitFor { web.lastLoadDataWithBaseURL != null }

        val page = web.lastLoadDataWithBaseURL.data
        assertTrue(page, page.contains(styled))
        // Worked number: 12px becomes 12 times sp2px of 1, printed as a float, so a factor of 2
        // gives "24.0px".
        assertTrue(page, page.contains("""<p style="font-size:${12f * UIDisplayHelper.sp2px(activity, 1)}px">超出后每5公里 ¥20。</p>"""))
        assertEquals("计价规则", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }
}
