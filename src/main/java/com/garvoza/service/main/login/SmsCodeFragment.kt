/*
 * Drives the SMS code step of login: it takes the LoginData passed in through its arguments, shows
 * which phone the code went to, and forwards code requests and typed codes to SmsCodeViewModel.
 * The view model answers through two LiveData values that this fragment observes. mDown holds the
 * seconds left before a resend and toggles the send button. mCheckRes opens SetPsFragment on top
 * when it is 1, and posts EventInit and closes the activity when it is 2. LoginData must be in the
 * arguments before onActivityCreated runs, which newInstance arranges.
 */
package com.garvoza.service.main.login

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentTransaction
import android.widget.ImageView
import android.widget.TextView

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.app.FragmentBackHandler
import com.garvoza.sdk.devkit.widget.CodeInput
import com.garvoza.sdk.repository.event.EventInit
import com.garvoza.service.main.R

import org.greenrobot.eventbus.EventBus

class SmsCodeFragment  : AppFragment(), FragmentBackHandler {

    private lateinit var viewModel: SmsCodeViewModel

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_login_sms_code
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment and survives a configuration change, so a
        // running countdown and loginData carry over to the recreated screen.
        viewModel = ViewModelProviders.of(this).get(SmsCodeViewModel::class.java)
        // Without arguments or a parcelled LoginData the method returns early: no listeners, no
        // observers and no first code request.
        arguments?.let {
            it.getParcelable<LoginData>("loginData")?.let {
                viewModel.loginData = it
            } ?: return
        } ?: return

        setViews()
        observe()
        // The first code is requested as soon as the screen is set up, not on a tap; a recreated
        // screen whose view model already counts down requests none.
        if (viewModel.mDown.value == null) viewModel.getSmsCode()
    }

    @SuppressLint("SetTextI18n")
    private fun setViews() {
        view!!.findViewById<TextView>(R.id.codeTips).text = "验证码发送至${viewModel.loginData.phone}"
        view!!.findViewById<TextView>(R.id.codeSend).text = getString(R.string.main_get_code)
        view!!.findViewById<ImageView>(R.id.codeBack).setOnClickListener {
            back()
        }
        view!!.findViewById<ImageView>(R.id.codeClose).setOnClickListener {
            mActivity?.apply {
                ActivityCompat.finishAfterTransition(this)
            }
        }
        view!!.findViewById<CodeInput>(R.id.smsCodeView).setOnCodeListener {
            viewModel.checkCode(it)
        }
        view!!.findViewById<TextView>(R.id.codeSend).setOnClickListener {
            viewModel.getSmsCode()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun observe() {
        // A null or negative value means no countdown is running; the timer ends by posting -1,
        // which brings back the send label and makes the button tappable again.
        viewModel.mDown.observe(this, Observer {
            if (null == it || it < 0) {
                view!!.findViewById<TextView>(R.id.codeSend).text = getString(R.string.main_get_code)
                view!!.findViewById<TextView>(R.id.codeSend).isClickable = true
            } else {
                // While counting, the button shows the seconds left and ignores taps, so a second
                // request cannot start mid-wait.
                view!!.findViewById<TextView>(R.id.codeSend).text = "${it}s重发"
                view!!.findViewById<TextView>(R.id.codeSend).isClickable = false
            }
        })
        viewModel.mCheckRes.observe(this, Observer {
            if (null == it) return@Observer
            // Values other than 1 and 2 are ignored.
            if (it == 1) {
                //输入短信验证码就进入设置密码界面
                fragmentManager?.let { supportFragmentManager ->
                    val fragmentTransaction: FragmentTransaction =
                        supportFragmentManager.beginTransaction()
                    val fragment = SetPsFragment.newInstance(viewModel.loginData)
                    // This screen is hidden rather than replaced, and the transaction goes on the
                    // back stack, so back returns to it with its state intact;
                    // commitAllowingStateLoss lets the commit go through even after the state has
                    // been saved.
                    fragmentTransaction
                        .hide(this@SmsCodeFragment)
                        .add(
                            R.id.login_container,
                            fragment,
                            fragment::class.java.name
                        ).addToBackStack(null).commitAllowingStateLoss()
                }
            } else if (it == 2) {
                EventBus.getDefault().post(EventInit())
                mActivity?.apply {
                    ActivityCompat.finishAfterTransition(this)
                }
            }
        })
    }

    private fun back() {
        fragmentManager?.let {
            // The count is read once and each popBackStack call queues one pop, so every entry is
            // unwound, not just the top one.
            for (index in 0 until it.backStackEntryCount) {
                it.popBackStack()
            }
        }
    }

    override fun onKeyBack(): Boolean {
        back()
        return true
    }

    companion object {

        fun newInstance(data: LoginData): SmsCodeFragment {
            val fragment =
                SmsCodeFragment()
            fragment.arguments = Bundle().also {
                it.putParcelable("loginData", data)
            }
            return fragment
        }

    }

}
