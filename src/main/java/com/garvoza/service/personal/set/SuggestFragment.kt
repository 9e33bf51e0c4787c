/*
 * Collects feedback text and submits it through SuggestViewModel. setViews wires up the toolbar, a
 * text watcher and the commit click. The watcher updates the length counter and toggles the button
 * on emptiness. onActivityCreated then observes commitRes, which resets the button and closes the
 * screen only on success.
 */
package com.garvoza.service.personal.set

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import cn.langwazi.loadingbutton.LoadingButton

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.service.personal.R

import java.util.Locale

/**
 * 意见反馈
 */
@Route(path = "/personal/suggest")
class SuggestFragment : AppFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_suggest
    }

    private lateinit var viewModel: SuggestViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SuggestViewModel::class.java)
        setViews()
        // Observed with this fragment as the lifecycle owner. Any result, true or false, moves the
        // button from status 1 to status 2. Only true pops back, so after a failure the typed text
        // stays for a retry.
        viewModel.commitRes.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                view!!.findViewById<LoadingButton>(R.id.commit).setStatus(2)
                if (t == true) {
                    fragmentManager?.popBackStack()
                }
            }
        })
    }

    /**
     * 设置view状态
     */
    private fun setViews() {
        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_opinion)
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }
        view!!.findViewById<EditText>(R.id.etContent).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            @SuppressLint("SetTextI18n")
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val len = s.length
                // The button is disabled whenever the field becomes empty, for example after the
                // last character is deleted.
                view!!.findViewById<LoadingButton>(R.id.commit).isEnabled = !TextUtils.isEmpty(s)
                // Shows the current length over 255, so 12 characters gives 12/255. The fixed
                // Locale keeps the digits the same whatever the device locale is.
                view!!.findViewById<TextView>(R.id.tvNumber).text = String.format(Locale.CHINESE, "%d/255", len)
            }
        })
        view!!.findViewById<LoadingButton>(R.id.commit).setOnClickListener {
            view!!.findViewById<LoadingButton>(R.id.commit).setStatus(1)
            // A null Editable falls back to an empty string.
            viewModel.commitSuggest(view!!.findViewById<EditText>(R.id.etContent).text?.toString() ?: "")
        }
    }
}
