/*
 * Runs the SMS-code check that leads to PasswordFragment. The count button asks VerifyViewModel
 * for a code, and next sends the typed code for checking. Two LiveData values drive the screen:
 * down controls the resend countdown on the count button, and smsRes opens the next screen once it
 * is true.
 */
package com.garvoza.service.personal.set

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.service.main.home.IHome
import com.garvoza.service.personal.R

import kotlinx.android.synthetic.main.p_fragment_verify.*
import kotlinx.android.synthetic.main.p_fragment_verify.view.*

@Route(path = "/personal/verify")
class VerifyFragment : AppFragment() {

    private lateinit var viewModel: VerifyViewModel

    // The cast is done on each read, and the property is read only when a successful check opens
    // the next screen; a host that is not IHome throws there.
    private val home get() = mActivity as IHome

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_verify
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(VerifyViewModel::class.java)
        setViews()
        observe()
    }

    private fun setViews() {
        view!!.toolbar.toolbar_title.setText(R.string.p_safe)
        view!!.toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        view!!.count.setOnClickListener { viewModel.getSmsCode() }

        view!!.next.setOnClickListener { viewModel.verifySmsCode(etCode.text.toString()) }

        view!!.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                val smsCode = editable.toString()
                // Next is enabled only for four or more characters, so "123" keeps it disabled.
                view!!.next.isEnabled = !TextUtils.isEmpty(smsCode) && smsCode.length >= 4
            }
        })
    }


    @SuppressLint("SetTextI18n")
    private fun observe() {
        viewModel.down.observe(this, Observer {
            // A value of 0 or more shows text such as "59s重发" and blocks taps. Null or a negative
            // value restores the get-code text and makes the button clickable again.
            if (it != null && it >= 0) {
                view!!.count.setText("$it" + "s重发")
                view!!.count.setClickable(false)
            } else {
                view!!.count.setText(getString(R.string.main_get_code))
                view!!.count.setClickable(true)
            }
        })

        viewModel.smsRes.observe(this, Observer {
            if (it == true) fragmentManager?.apply {
                val next = PasswordFragment.newInstance()
                // This screen is hidden rather than removed, and the transaction goes on the back
                // stack, so going back shows it again. commitAllowingStateLoss still commits after
                // the state is saved, but the change can be lost on restore.
                beginTransaction().hide(this@VerifyFragment).add(home.containerId(), next, next.javaClass.name)
                        .addToBackStack(null).commitAllowingStateLoss()
            }
        })
    }
}
