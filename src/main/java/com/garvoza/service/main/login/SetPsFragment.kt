/*
 * Collects the new password in the final login step and passes it to SetPsViewModel, which either
 * registers or modifies depending on loginData. The Next button is enabled only while the text is
 * 6 to 12 characters long, and the click handler checks the same range again. When mLoginRes
 * receives a value, an EventInit is posted on the default EventBus and the activity finishes.
 * onKeyBack takes over back presses and unwinds the whole back stack instead of returning one
 * step.
 */
package com.garvoza.service.main.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.app.FragmentBackHandler
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.event.EventInit
import com.garvoza.service.main.R
import org.greenrobot.eventbus.EventBus

class SetPsFragment : AppFragment(), FragmentBackHandler {


    private lateinit var viewModel: SetPsViewModel

    override fun getLayoutResId(): Int = R.layout.main_fragment_login_setps


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SetPsViewModel::class.java)
        // Without a "loginData" parcel, the method returns before the Next button, the watcher or
        // the observer are set up.
        arguments?.let {
            it.getParcelable<LoginData>("loginData")?.run {
                viewModel.loginData = this
            } ?: return
        } ?: return

        // The range is checked again here because the button's enabled state only changes once
        // afterTextChanged has run.
        view!!.findViewById<Button>(R.id.setPsNext).setOnClickListener {
            val etPs = view!!.findViewById<EditText>(R.id.setEtPs)
            val password = etPs.text.toString()
            // 6 to 12 characters, as the button's enabling below.
            if (TextUtils.isEmpty(password).not() && password.length >= 6 && password.length <= 12) {
                viewModel.registerOrModify(password)
            } else {
                // Any other length only shows an error toast and sends no request.
                Toastly.e("请输入6至12位密码")
            }
        }
        view!!.findViewById<EditText>(R.id.setEtPs).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val password = s.toString()
                val setPsNext = view!!.findViewById<Button>(R.id.setPsNext)
                // The button stays disabled below 6 characters; the text is not trimmed.
                setPsNext.isEnabled = (TextUtils.isEmpty(password).not() && password.length >= 6 && password.length <= 12)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        view!!.findViewById<EditText>(R.id.setEtPs).run {
            requestFocus()
        }

        // The value is ignored, so any post to mLoginRes ends the flow.
        viewModel.mLoginRes.observe(this, Observer {
            // finish
            EventBus.getDefault().post(EventInit())
            mActivity?.run {
                ActivityCompat.finishAfterTransition(this)
            }
        })


    }

    /**
     * Each popBackStack call queues one pop, so one call per current entry unwinds every step
     * added with addToBackStack. For example, 2 entries queue two pops. Returning true marks the
     * back press as handled.
     */
    override fun onKeyBack(): Boolean {
        fragmentManager?.run {
            val backStackEntryCount = backStackEntryCount
            for (i in 0 until backStackEntryCount) {
                popBackStack()
            }
        }
        return true
    }


    companion object {
        fun newInstance(data: LoginData): SetPsFragment {
            val fragment = SetPsFragment()
            val bundle = Bundle()
            bundle.putParcelable("loginData", data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
