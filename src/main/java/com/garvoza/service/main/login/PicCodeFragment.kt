/*
 * Runs the picture-code step of login. The fragment reads LoginData from its arguments and gives
 * it to PicCodeViewModel, then wires the refresh, code-entry, close and back controls and asks for
 * a picture code. The view model's mPicCode sends the decrypted code text into the CodeView, and
 * any value posted to mPicRes moves on to the SMS step. Instances need the "loginData" argument
 * that newInstance supplies, because without it onActivityCreated returns before any wiring.
 */
package com.garvoza.service.main.login

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.widget.ImageView
import android.widget.TextView
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.CodeInput
import com.garvoza.sdk.devkit.widget.CodeView
import com.garvoza.service.main.R

class PicCodeFragment : AppFragment() {


    companion object {
        /**
         * Stores the data under the same "loginData" key that onActivityCreated reads back, so
         * LoginData has to be Parcelable.
         */
        fun newInstance(data: LoginData): PicCodeFragment {
            val fragment = PicCodeFragment()
            val bundle = Bundle()
            bundle.putParcelable("loginData", data)
            fragment.arguments = bundle
            return fragment
        }
    }


    private lateinit var viewModel: PicCodeViewModel

    override fun getLayoutResId(): Int = R.layout.main_fragment_login_pic_code


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PicCodeViewModel::class.java)
        // A missing bundle or a missing parcel returns here, which leaves the screen with no
        // listeners and no request. loginData is lateinit, so it must be set before the getPicCode
        // calls below.
        arguments?.let {
            it.getParcelable<LoginData>("loginData")?.run {
                viewModel.loginData = this
            } ?: return
        } ?: return

        view!!.findViewById<TextView>(R.id.refresh).setOnClickListener {
            viewModel.getPicCode()
        }

        view!!.findViewById<CodeInput>(R.id.picCode).setOnCodeListener {
            viewModel.checkCode(it)
        }

        view!!.findViewById<ImageView>(R.id.picClose).setOnClickListener {
            mActivity?.run {
                ActivityCompat.finishAfterTransition(this)
            }
        }

        view!!.findViewById<ImageView>(R.id.picBack).setOnClickListener {
            fragmentManager?.run {
                popBackStack()
            }
        }
        viewModel.mPicCode.observe(this, Observer {
            it?.run {
                view!!.findViewById<CodeView>(R.id.picView).setCode(this)
            }
        })
        // The posted value itself is ignored, so any post to mPicRes triggers navigation,
        // including the 1 that checkCode sets.
        viewModel.mPicRes.observe(this, Observer {
            toSmsCode()
        })
        // Runs on every onActivityCreated, so a recreated screen asks for a new picture code.
        viewModel.getPicCode()


    }


    private fun toSmsCode() {
        fragmentManager?.run {
            // A result seen again by the observer of a recreated screen finds the SMS step already
            // restored, and adds no second one.
            if (findFragmentByTag(SmsCodeFragment::class.java.name) != null) return
            val transaction = beginTransaction()
            val newInstance = SmsCodeFragment.newInstance(viewModel.loginData)
            // The picture step is hidden rather than removed, and the transaction goes on the back
            // stack. A pop therefore shows this fragment again.
            transaction.hide(this@PicCodeFragment)
                .add(R.id.login_container, newInstance, newInstance.javaClass.name)
            transaction.addToBackStack(null)
            transaction.commitAllowingStateLoss()

        }
    }


}
