package com.garvoza.service.main.web

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.service.main.R
import com.garvoza.service.main.util.EMUtil

import kotlinx.android.synthetic.main.main_activity_web.*

class WebActivity: AppActivity() {

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_web
    }

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        val name = intent.getStringExtra("web_title")
        val url = intent.getStringExtra("web_url")
        loadUrl(url)
        EMUtil.toolBar(this, name ?: "")
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun loadUrl(url: String) {
        webView.settings.javaScriptEnabled = true
        webView.settings.useWideViewPort = true
        webView.settings.loadWithOverviewMode = true
        webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        // A closed rich text page pauses the timers of every WebView, so they run again here.
        webView.resumeTimers()
        webView.webViewClient = object : WebViewClient() {

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                // This runs for any failed resource; only the page itself failing shows the error
                // state, not an image or script inside a page that loaded.
                if (request.isForMainFrame) multiStateView.setStatus(10004)
            }
        }
        webView.webChromeClient = object : WebChromeClient() {

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar hides at 100 and reappears on the next progress update below it, so each
                // new navigation shows it again.
                if (newProgress == 100) {
                    progressbar.visibility = View.GONE
                } else {
                    if (progressbar.visibility != View.VISIBLE) {
                        progressbar.visibility = View.VISIBLE
                    }
                    progressbar.progress = newProgress
                }
            }
        }
        if (!TextUtils.isEmpty(url)) {
            // 出现了连接地址没有http的情况，首先判断是否包含http，如果不包含就加上
            var u = url
            if (!url.contains("http://") && !url.contains("https://")) {
                u = "http://$url"
            }
            webView.loadUrl(u)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // History navigation takes the back key first; the activity's own handling runs for other
        // keys, and for back when the WebView has no page to go back to.
        return if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }
}
