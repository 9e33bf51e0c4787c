/*
 * Screen for typing the login password for the phone number in its arguments. onActivityCreated
 * loads the LoginData into InputPsViewModel, wires the buttons and the password field, and
 * observes mLoginRes. That result either ends the login or leads to a picture-code step. Each next
 * step is pushed with toFg.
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
import android.widget.ImageView
import android.widget.TextView

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.event.EventInit
import com.garvoza.service.main.R

import org.greenrobot.eventbus.EventBus

/**
 * @description: 输入登录密码
 */
class InputPsFragment : AppFragment() {

    private lateinit var viewModel: InputPsViewModel


    override fun getLayoutResId() = R.layout.main_fragment_login_input_ps

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(InputPsViewModel::class.java)
        // Without LoginData the method returns here, so no listener or observer is set and the
        // lateinit field is never read.
        arguments?.getParcelable<LoginData>("loginData")?.let {
            viewModel.loginData = it
        } ?: return

        view!!.findViewById<TextView>(R.id.psPhone)
                .text = viewModel.loginData.phone

        view!!.findViewById<Button>(R.id.psLogin)
                .setOnClickListener {
                    viewModel.checkPs(view!!.findViewById<EditText>(R.id.etInputPs).text.toString())
                }

        view!!.findViewById<ImageView>(R.id.psBack)
                .setOnClickListener {
                    fragmentManager?.popBackStack()
                }


        view!!.findViewById<ImageView>(R.id.psClose)
                .setOnClickListener {
                    mActivity?.let { ActivityCompat.finishAfterTransition(it) }
                }

        view!!.findViewById<TextView>(R.id.forget)
                .setOnClickListener {
                    // Marks the picture-code step as reached from the forgot link (2), while the
                    // two-factor path sets 1 in the view model.
                    viewModel.loginData.fromInputPS = 2
                    toFg(PicCodeFragment.newInstance(viewModel.loginData))
                }


        view!!.findViewById<EditText>(R.id.etInputPs).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val t = s.toString()
                // Enables login from six characters: "12345" leaves the button off, "123456" turns
                // it on.
                view!!.findViewById<Button>(R.id.psLogin).isEnabled = !TextUtils.isEmpty(t) && t.length >= 6
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {


            }
        })

        viewModel.mLoginRes.observe(this, Observer { t ->
            t ?: return@Observer
            // 1 means the login succeeded: an EventInit is posted and the activity closes. 2 means
            // a second factor is needed, so the same LoginData, now holding the password, goes to
            // PicCodeFragment. Null and other codes are ignored.
            when (t) {
                1 -> {
                    EventBus.getDefault().post(EventInit())
                    mActivity?.let { ActivityCompat.finishAfterTransition(it) }
                }

                2 -> {
                    toFg(PicCodeFragment.newInstance(viewModel.loginData))
                }
            }
        })

        view!!.findViewById<EditText>(R.id.etInputPs).requestFocus()

    }


    /**
     * Hides this fragment instead of replacing it and adds the change to the back stack, so
     * popping it brings this screen back with its typed text. commitAllowingStateLoss does not
     * throw after state is saved, but the change may be lost.
     */
    private fun toFg(fragment: AppFragment) {

        fragmentManager?.run {
            val beginTransaction = beginTransaction()
            beginTransaction.hide(this@InputPsFragment).add(R.id.login_container, fragment, fragment.javaClass.name)
            beginTransaction.run {
                addToBackStack(null)
                commitAllowingStateLoss()
            }

        }

    }

    companion object {

        /**
         * Stores the data under "loginData", the key onActivityCreated reads.
         */
        fun newInstance(data: LoginData): InputPsFragment {
            val fragment = InputPsFragment()
            val bundle = Bundle()
            bundle.putParcelable("loginData", data)
            fragment.arguments = bundle
            return fragment
        }
    }
}
