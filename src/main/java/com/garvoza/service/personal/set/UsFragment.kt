/*
 * Shows the about-us screen. A ViewModel fetches the company's rich text, and the fragment fills
 * in the phone, the web address, the logo and an embedded WebView from it. onActivityCreated wires
 * the views first, then observes UsViewModel.us, and only then triggers loadUs, so the observer is
 * in place before any result arrives. showInfo wraps the server HTML in a style header and passes
 * it through resetFont, which rescales pt and px font sizes before the WebView loads the page.
 */
package com.garvoza.service.personal.set

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebViewClient

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.pojo.RichTxt
import com.garvoza.service.main.web.WebActivity
import com.garvoza.service.personal.R

import kotlinx.android.synthetic.main.p_fragment_us.*
import kotlinx.android.synthetic.main.p_fragment_us.view.*

import java.util.regex.Pattern

@Route(path = "/personal/us")
class UsFragment : AppFragment() {

    private lateinit var viewModel: UsViewModel

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_us
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(UsViewModel::class.java)
        view!!.toolbar.toolbar_title.setText(R.string.p_about_us)
        view!!.toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        setViews()

        // Null values are skipped, so the screen keeps its layout text until a non-null web part
        // arrives.
        viewModel.us.observe(this, Observer {
            it?.apply { showInfo(this) }
        })
        viewModel.loadUs()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setViews() {
        view!!.tell.setOnClickListener {
            // The phone text is empty until showInfo sets it, so taps before loading place no
            // call.
            if (tell.text.toString().isNotEmpty()) SysUtil.callPhone(XAPP.instance().ctx(), tell.text.toString())
        }

        view!!.web.setOnClickListener {
            // The URL is read from the web text view at tap time, so it is the address showInfo
            // set, or the layout text if nothing has loaded yet.
            val webIntent = Intent(activity, WebActivity::class.java)
            webIntent.putExtra("web_title", "关于我们")
            webIntent.putExtra("web_url", web.text.toString())
            startActivity(webIntent)
        }

        version.setText(SysUtil.getVersionName(XAPP.instance().ctx()))
        with(webView.settings) {
            javaScriptEnabled = true//设置是否支持js代码
            defaultTextEncodingName = "UTF-8"
            useWideViewPort = true
            loadWithOverviewMode = true
        }
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        webView.webViewClient = WebViewClient()
        webView.webChromeClient = WebChromeClient()
        // A closed rich text page pauses the timers of every WebView, so they run again here.
        webView.resumeTimers()
    }

    private fun showInfo(info: RichTxt.Web) {
        view!!.web.setText(info.webAddress)
        view!!.tell.setText(info.companyPhone)
        Glide.with(this).load(XAPP.instance().hostPic + info.companyLogo).into(logo)
        // The wrapper gives the server HTML 15px side and top margins, a 16px base font size, word
        // wrapping and auto-sized images.
        val html = ("<html><header><style type=\"text/css\"> img {width:auto;height:auto;}body {margin-right:15px;margin-left:15px;margin-top:15px;font-size:16px;word-wrap:break-word;}</style></header>"
                + info.html
                + "</html>")
        // Taken with no base URL, so "#" and "%" in the text stay plain text.
        webView.loadDataWithBaseURL(null, resetFont(html), "text/html", "UTF-8", null)
    }

    //修改字体大小
    private fun resetFont(html: String): String {
        var html = html
        // The group takes the number directly before "pt" or "px", so "font-size:12pt" gives "12";
        // keywords, em and % are left alone.
        val p = Pattern.compile("font-size:\\s*(\\d*\\.?\\d+)(pt|px)")
        val m = p.matcher(html)
        // The matcher scans the unchanged input, so each size is found there once. replace changes
        // every copy of a match at once, so a later identical match finds nothing left to change.
        while (m.find()) {
            val key = m.group()
            Log.e("key", key)
            val size = java.lang.Float.parseFloat(m.group(1))
            // The number is multiplied by sp2px for one unit and always written as px, whatever
            // the old unit was. For example, if sp2px returns 3, "font-size:12pt" becomes
            // "font-size:36.0px".
            html = html.replace(key, "font-size:" + size * UIDisplayHelper.sp2px(activity!!, 1) + "px")
        }
        return html
    }
}
