package com.garvoza.service.main.web

import android.webkit.WebView
import android.widget.TextView
import com.garvoza.service.main.PassengerTest
import com.garvoza.service.main.R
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
        val contents = backend.article.articles.first { it.alias == "DaijiaCutomerPricingRules" }.contents
        val activity = open(RichTxtActivity::class.java) {
            putExtra(RichTxtActivity.TITLE, "计价规则").putExtra(RichTxtActivity.TXT_ALIAS, "DaijiaCutomerPricingRules")
        }
        val web = shadowOf(activity.findViewById<WebView>(R.id.webView))
        waitFor { web.lastLoadData != null }

        assertTrue(web.lastLoadData.data, web.lastLoadData.data.contains(contents))
        assertEquals("计价规则", activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
    }
}
