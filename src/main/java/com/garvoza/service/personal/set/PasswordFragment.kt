/*
 * Screen for setting a new password that signs the user out once the change succeeds.
 * onActivityCreated builds the PasswordViewModel, wires the views, then observes modifyRes. The
 * confirm button sends a 6 to 16 character entry to modifyPassword. A true result runs reLoginOut,
 * which on an io thread stops push, clears the login flag and deletes stored users, then pops
 * three back-stack entries on the main thread. The toolbar arrow and the back key pop two entries
 * instead.
 */
package com.garvoza.service.personal.set

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.app.FragmentBackHandler
import com.garvoza.sdk.devkit.rx.RxManager
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.service.personal.R

import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.push.XPushManger

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 设置密码
 */
class PasswordFragment : AppFragment(), FragmentBackHandler {

    /**
     * Holds the sign-out subscription from reLoginOut so that onDetach can clear it.
     */
    private val rxManager = RxManager()
    private lateinit var viewModel: PasswordViewModel

    override fun getLayoutResId() = R.layout.p_fragment_password

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // Assigned first because observe reads viewModel immediately and the click listener reads
        // it later; reading an unset lateinit throws.
        viewModel = ViewModelProviders.of(this).get(PasswordViewModel::class.java)

        setViews()

        observe()
    }


    private fun setViews() {
        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_set_ps)

        // Pops two entries, the same as onKeyBack, rather than one.
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            var i = 0
            while (i < 2) {
                fragmentManager?.popBackStack()
                i++
            }
        }

        view!!.findViewById<Button>(R.id.ensure).setOnClickListener {
            val newPassword = view!!.findViewById<EditText>(R.id.etPs).text.toString()
            // Length counts UTF-16 chars: a 5-char entry shows the error toast, and a 6-char entry
            // reaches modifyPassword.
            if (TextUtils.isEmpty(newPassword) || newPassword.length < 6 || newPassword.length > 16) {
                Toastly.e("密码由6-16位英文字母，数字或字符组成")
            } else {
                viewModel.modifyPassword(view!!.findViewById<EditText>(R.id.etPs).text.toString())
            }
        }

        view!!.findViewById<EditText>(R.id.etPs).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val input = s.toString()
                // Applies the same 6 to 16 length rule as the click handler, so the button is
                // enabled only when a click would submit.
                view!!.findViewById<Button>(R.id.ensure).isEnabled = !TextUtils.isEmpty(input) && input.length >= 6 && input.length <= 16

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    private fun observe() {
        viewModel.modifyRes.observe(this,
                Observer<Boolean> {
                    // it is a nullable Boolean, so comparing with true skips both false and null.
                    if (it == true) {
                        Toastly.i("重置成功，请重新登录")
                        reLoginOut()
                    }
                })

    }

    private fun reLoginOut() {

        // Cleanup runs on an io thread; the emitted true only signals that navigation can start on
        // the main thread.
        rxManager.add(Observable.create(ObservableOnSubscribe<Boolean> {
            XPushManger.instance().destroyPush()
            DataLoader.instance().begin().run {
                putLogin(false)
                apply()
            }
            AppDatabase.instance.userDao().deleteAllUsers()
            it.onNext(true)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // Pops three entries, one more than the back actions.
                    var i = 0
                    while (i < 3) {
                        fragmentManager?.popBackStack()
                        i++
                    }
                }))
    }

    /**
     * Clears the subscriptions held for reLoginOut before detaching.
     */
    override fun onDetach() {
        rxManager.clear()
        super.onDetach()

    }

    /**
     * Always returns true after popping two entries.
     */
    override fun onKeyBack(): Boolean {
        var i = 0
        while (i < 2) {
            fragmentManager?.popBackStack()
            i++
        }
        return true
    }

    companion object {

        fun newInstance(): PasswordFragment {
            return PasswordFragment()
        }
    }

}
