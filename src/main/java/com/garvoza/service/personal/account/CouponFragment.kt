/*
 * Shows the user's coupon list and opens the bind screen on top of it. LoadMoreView wires the
 * refresh and load-more views, the state view and CouponAdapter to CouponViewModel. The add button
 * hides this fragment and adds BindCouponFragment to the home container, with this fragment as
 * target under REQUEST_CODE. A RESULT_OK for that code makes the view model reload.
 */
package com.garvoza.service.personal.account

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.util.LoadMoreView
import com.garvoza.service.personal.R

import kotlinx.android.synthetic.main.p_fragment_coupons.*
import kotlinx.android.synthetic.main.p_fragment_coupons.view.*

class CouponFragment : AppFragment() {

    // The host activity must implement IHome, otherwise the cast throws ClassCastException.
    private fun home(): IHome = mActivity as IHome

    override fun getLayoutResId(): Int = R.layout.p_fragment_coupons

    private val REQUEST_CODE = 1
    private lateinit var viewModel: CouponViewModel

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(CouponViewModel::class.java)
        toolbar.toolbar_title.setText(R.string.p_coupon)
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }
        addCoupon.setOnClickListener {
            // Hiding instead of replacing keeps this fragment and its loaded list alive, and
            // popping the back stack shows it again.
            fragmentManager?.apply {
                val fragment = BindCouponFragment.newInstance()
                // Without this target the bind screen's success result would reach no fragment,
                // and the list would not refresh.
                fragment.setTargetFragment(this@CouponFragment, REQUEST_CODE)
                beginTransaction()
                        .hide(this@CouponFragment)
                        .add(home().containerId(), fragment, fragment.javaClass.name)
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
            }
        }
        with(LoadMoreView<Coupons.Coupon>()) {
            initViews(this@CouponFragment, refresh, multiStateView,
                    CouponAdapter(R.layout.p_item_coupon), viewModel, more)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one for another request code, leaves the list unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE) {
            viewModel.refreshData()
        }
    }

    companion object {
        fun newInstance(): CouponFragment {
            return CouponFragment()
        }
    }
}
