/*
 * onActivityCreated wires the close button, the 11-character gate on the next button and its
 * click. A click runs checkUser, which builds a LoginData and cancels any earlier request. On
 * success it goes to InputPsFragment. On a NetException whose payload is a CkUser with code 30044
 * it goes to PicCodeFragment. Any other failure is shown as a toast. toFg stacks the next step
 * over this fragment, so Back returns here, and the request is disposed when the view goes.
 */
package com.garvoza.service.main.login

import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.CkUser
import com.garvoza.service.main.R
import io.reactivex.disposables.Disposable

/**
 * The login's first step: the phone number. A known phone goes on to its password, a new one
 * (code 30044) through the picture and SMS codes to register.
 */
class PhoneFragment : AppFragment() {

    /**
     * The single request in flight; each click replaces it, and onDestroyView disposes it.
     */
    private var disposable: Disposable? = null

    override fun getLayoutResId(): Int = R.layout.main_fragment_login_phone

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val etPhone = view!!.findViewById<EditText>(R.id.etPhone)
        val next = view!!.findViewById<Button>(R.id.phoneNext)
        view!!.findViewById<ImageView>(R.id.phoneClose).setOnClickListener {
            // mActivity may be null once detached, in which case the click does nothing.
            mActivity?.let { ActivityCompat.finishAfterTransition(it) }
        }
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Only the length is checked, not that the characters are digits: 10 or 12
                // characters leave the button disabled.
                next.isEnabled = s.length == 11
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
        // The text is read at click time, not when the listener is set.
        next.setOnClickListener { checkUser(etPhone.text.toString()) }
    }

    private fun checkUser(phone: String) {
        // Country is always "中国" on this screen; isFactor and code are filled from the server's
        // answer.
        val data = LoginData().apply {
            this.phone = phone
            country = "中国"
        }
        // Cancelling the earlier request keeps a quick second tap from navigating twice.
        disposable?.dispose()
        disposable = LoginModel.checkUser(phone).subscribe({
            data.isFactor = it.isFactor
            data.code = it.code
            toFg(InputPsFragment.newInstance(data))
        }, {
            // The error payload is cast to CkUser. Any other throwable or payload gives null, so
            // res?.code is not 30044 and the toast is shown.
            val res = (it as? NetException)?._data as? CkUser
            if (res?.code == 30044) {
                data.isFactor = res.isFactor
                data.code = res.code
                toFg(PicCodeFragment.newInstance(data))
            } else {
                Toastly.e(NetDataUtil.message(it))
            }
        })
    }

    /**
     * hide instead of replace keeps this fragment's view. addToBackStack(null) makes Back pop the
     * added step and show this one again. If fragmentManager is null, nothing happens.
     */
    private fun toFg(fragment: AppFragment) {
        fragmentManager?.beginTransaction()
            ?.hide(this)
            ?.add(R.id.login_container, fragment, fragment.javaClass.name)
            ?.addToBackStack(null)
            ?.commitAllowingStateLoss()
    }

    /**
     * Disposing before super keeps a late answer from calling toFg after the view is gone.
     */
    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }
}
