/*
 * Opens a web page in WebActivity and checks its key handling and error states. With history
 * present, back goes back in the page while a volume key does not. failed builds the request a
 * WebView would report, and errors are fed straight to the view's client; only a failing
 * main-frame page switches the MultiStateView to its error state.
 */
package com.garvoza.service.main.web

import android.net.Uri
import android.view.KeyEvent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.garvoza.sdk.devkit.widget.MultiStateView
import com.garvoza.service.main.PassengerTest
import com.garvoza.service.main.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebActivityTest : PassengerTest() {

    /** What the WebView hands its client when loading [url] fails. */
    private fun failed(url: String, mainFrame: Boolean) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun backWalksThePageHistoryAndOnlyThePageFailingShowsTheError() {
        // The stub backend's base URL plus "about".
        val url = "${backend.baseUrl}about"
        val activity = open(WebActivity::class.java) { putExtra("web_title", "关于我们").putExtra("web_url", url) }
        val webView = activity.findViewById<WebView>(R.id.webView)
        val web = shadowOf(webView)
        assertEquals(url, web.lastLoadedUrl)

        // with a page to go back to, back goes back in it and a volume key keeps its own use
        web.setCanGoBack(true)
        // A volume key must not call goBack even with history present.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        assertEquals(0, web.goBackInvocations)
        // onKeyDown returns true for back, consuming it after calling goBack.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, web.goBackInvocations)

        val states = activity.findViewById<MultiStateView>(R.id.multiStateView)
        val error = object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "net::ERR_NAME_NOT_RESOLVED"
        }
        // A failed image is not the main frame, so the page stays in its loaded state 10001.
        web.webViewClient.onReceivedError(webView, failed("http://img.example/logo.png", false), error)
        assertEquals(10001, states.status)
        web.webViewClient.onReceivedError(webView, failed(url, true), error)
        // The failing main page switches to 10004, the state FavorFragmentTest shows for a failed
        // load.
        assertEquals(10004, states.status)
    }
}
