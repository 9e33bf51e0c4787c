/*
 * Shows a fetched rich text page in a WebView. onCreateProxy sets the toolbar, configures the
 * WebView and observes the HTML LiveData of RichViewModel before asking it to fetch by id, or by
 * alias when no id was passed. Each non-empty HTML string is wrapped in a styled document, has its
 * pt and px font sizes rescaled and is loaded inline; onDestroy clears and blanks the WebView.
 */
package com.garvoza.service.main.web

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.service.main.R
import com.garvoza.service.main.util.EMUtil

import java.util.regex.Pattern

import kotlinx.android.synthetic.main.main_activity_rich_txt.*

@Route(path = "/main/richtxt")
class RichTxtActivity : AppActivity() {

    companion object {

        /**
         * These are the intent extra keys: TITLE names the toolbar, TXT_ID is a Long id and
         * TXT_ALIAS is read only when no id is given.
         */
        val TITLE = "title"
        val TXT_ALIAS = "txt_alias"
        val TXT_ID = "txt_id"
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_rich_txt
    }

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra(TITLE)
        EMUtil.toolBar(this, title)
        // 初始化WebView
        initWebView()
        viewModel = ViewModelProviders.of(this).get(RichViewModel::class.java)
        // Values arrive only while this activity is active as lifecycle owner, and a null value,
        // sent when the record has no html, is skipped.
        viewModel.richTxt.observe(this, Observer {
            if (it != null) {
                // 加载数据进行htmlwebview
                loadHtml(it)
            }
        })
        // -1 is the default for a missing extra, so an id of -1 counts as absent and the alias
        // path runs.
        val txtId = intent.getLongExtra(TXT_ID, -1)
        if (txtId != -1L) {
            viewModel.getRichTxtById(txtId)
        } else {
            val txtAlias = intent.getStringExtra(TXT_ALIAS)
            viewModel.getRichTxtByAlias(txtAlias)
        }
    }

    private fun loadHtml(content: String?) {
        if (TextUtils.isEmpty(content)) {
            return
        }
        var html = ("<html><header><style type=\"text/css\"> img {width:auto;height:auto;}"
                + "body {margin-right:15px;margin-left:15px;margin-top:15px;font-size:16px;"
                + "word-wrap:break-word;}</style></header>" + content
                + "</html>")
        // The style block added above also passes through resetFont, so its 16px base is scaled as
        // well.
        html = resetFont(html)
        // The page is taken inline with no base URL, so relative links in the content have nothing
        // to resolve against; "#" and "%" in it stay plain text.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }

    // 重置文本大小
    private fun resetFont(html: String): String {
        var html = html
        // Only a number directly before pt or px is scaled; keywords, em and % are left alone.
        val pattern = Pattern.compile("font-size:\\s*(\\d*\\.?\\d+)(pt|px)")
        val matcher = pattern.matcher(html)
        // The matcher scans the unmodified string while each replace rewrites every occurrence of
        // the matched text in the copy, so identical declarations all convert at their first
        // match; pt values come out as px with the same factor, e.g. a factor of 3 turns
        // font-size: 12pt into font-size:36.0px.
        while (matcher.find()) {
            val key = matcher.group()
            Log.e("key", key)
            var oldSize = matcher.group(1)!!.toFloat()
            val newSize = oldSize * UIDisplayHelper.sp2px(this@RichTxtActivity, 1)
            html = html.replace(key, "font-size:" + newSize + "px", false)
        }
        return html
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // 设置支持javascript
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.defaultTextEncodingName = "UTF-8"
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
        webView.scrollBarStyle = WebView.SCROLLBARS_OUTSIDE_OVERLAY
        // 设置支持第三方浏览器以及Webview浏览
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        // Timers are paused for every WebView when a screen of this kind closes, so they run again.
        webView.resumeTimers()
    }

    override fun onDestroy() {
        webView?.let {
            webView.clearHistory()
            webView.clearCache(true)
            webView.loadUrl("about:blank")
            webView.pauseTimers()
        }
        super.onDestroy()
    }

    private lateinit var viewModel: RichViewModel
}
