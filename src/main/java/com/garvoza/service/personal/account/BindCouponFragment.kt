/*
 * Lets the user bind a coupon by number and dash-grouped password, then reports success to the
 * fragment that opened it. Watchers on both fields keep the bind button enabled only while input
 * is complete. A click runs local checks and hands the pair to BindCouponViewModel. Two LiveData
 * observers turn request progress into button status and the result code into toasts.
 */
package com.garvoza.service.personal.account

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.service.personal.R

import kotlinx.android.synthetic.main.p_fragment_bind_coupon.*
import kotlinx.android.synthetic.main.p_fragment_bind_coupon.view.*

class BindCouponFragment : AppFragment() {
    override fun getLayoutResId(): Int = R.layout.p_fragment_bind_coupon

    private lateinit var viewModel: BindCouponViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(BindCouponViewModel::class.java)

        toolbar.toolbar_title.setText(R.string.p_bind_coupon)

        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        // Typing the fourth character turns "abcd" into "abcd-", and the ninth turns "abcd-efgh"
        // into "abcd-efgh-". setText fires this watcher again, but the new lengths 5 and 10 match
        // neither branch, so the rewrite does not repeat.
        couponKey.addTextChangedListener(object : TextWatcher {
            // Appends a dash after each 4-character group while typing, removes it again while deleting
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val str = s.toString()
                if (TextUtils.isEmpty(str)) return
                if (str.length == 4) {
                    val content = if (before == 0) "$str-" else str.substring(0, 3)
                    couponKey.setText(content)
                    couponKey.setSelection(content.length)
                } else if (str.length == 9) {
                    val content = if (before == 0) "$str-" else str.substring(0, 8)
                    couponKey.setText(content)
                    couponKey.setSelection(content.length)
                }
            }

            override fun afterTextChanged(s: Editable) {
                val code = couponCode.text.toString()
                val key = couponKey.text.toString()
                // Fourteen is three groups of four plus the two inserted dashes, e.g.
                // "abcd-efgh-ijkl".
                val enabled = !TextUtils.isEmpty(code) && !TextUtils.isEmpty(key) && key.length == 14
                bind.isEnabled = enabled
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        })
        couponCode.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun afterTextChanged(s: Editable) {
                val code = couponCode.text.toString()
                val key = couponKey.text.toString()
                val enabled = !TextUtils.isEmpty(code) && !TextUtils.isEmpty(key) && key.length == 14
                bind.isEnabled = enabled
            }
        })

        bind.setOnClickListener { bindCoupon() }

        // Only states 1 and 2 reach the button; other values are ignored.
        viewModel.mState.observe(this, Observer {
            when (it) {
                1 -> bind.setStatus(1)
                2 -> bind.setStatus(2)
            }
        })

        // Code 1 is what the view model posts on success. Other values come from the failed
        // request: each listed code gets its own message and anything else a generic failure
        // toast.
        viewModel.mBindResCode.observe(this, Observer {
            when (it) {
                1 -> {
                    Toastly.e("绑定成功")
                    // The target is whatever fragment called setTargetFragment; CouponFragment
                    // reloads its list on this RESULT_OK before the pop removes this screen.
                    targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
                    fragmentManager?.popBackStack()
                }
                31005 -> Toastly.e("该优惠券已绑定，领取失败")
                31006 -> Toastly.e("该优惠券已达上限")
                20046 -> Toastly.e("密码错误")
                else -> Toastly.e("绑定失败")
            }
        })
    }

    private fun bindCoupon() {
        val code = couponCode.text.toString()
        val key = couponKey.text.toString()
        // The number is checked before the password, so only the first empty field is reported.
        if (TextUtils.isEmpty(code)) {
            Toastly.e("优惠券号错误")
            return
        }
        if (TextUtils.isEmpty(key)) {
            Toastly.e("优惠券密码错误")
            return
        }
        viewModel.bindCoupon(code, key)
    }

    companion object {
        fun newInstance(): BindCouponFragment = BindCouponFragment()
    }
}
