/*
 * Lets the user pick one coupon of the type passed in the intent and returns it to the caller as
 * the "coupon" extra. onCreateProxy stores the passed couponId and type in the view model, wires
 * the adapter and the observer, and only then starts the load. The observer either sets status
 * 10005 on a null list or fills the adapter and finds the preselected row. Row taps keep
 * selectedIndex and adapter.selectedId in step; the confirm button returns the row at
 * selectedIndex, while the other button returns null.
 */
package com.garvoza.service.main.order

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.service.main.R
import kotlinx.android.synthetic.main.main_activity_choice_coupon.*

class ChoiceCouponActivity : AppActivity() {

    private lateinit var viewModel: ChoiceCouponViewModel

    private lateinit var adapter: ChoiceCouponAdapter

    // Index into the adapter's data of the checked row: the passed coupon once the list loads (-1,
    // no coupon, when it is not listed), then the tapped one.
    private var selectedIndex: Int = 0
    override fun getLayoutResId(): Int {
        return R.layout.main_activity_choice_coupon
    }

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(ChoiceCouponViewModel::class.java)

        toolbar.title = ""
        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.main_choice_coupon)
        setSupportActionBar(toolbar)

        intent?.let {
            // The default of -1 is kept when no couponId extra is given.
            viewModel.selectedId = it.getLongExtra("couponId", -1)
            // type must be set before getAllCoupon runs, because the view model's filter reads it.
            viewModel.type = it.getStringExtra("type")
        }

        // -1 takes the null branch of use, so the result is still RESULT_OK, with a null coupon.
        noUse.setOnClickListener { use(-1) }
        // If the list never loaded or the passed coupon was not found, the index fails the bounds
        // check in use and null is returned.
        commit.setOnClickListener { use(selectedIndex) }

        // retry loading when the error state is clicked
        multiStateView.setOnClickStateListener { status, _ ->
            if (status == 10005) {
                multiStateView.setStatus(10001)
                // The status is switched away from 10005 before reloading; a second failure sets
                // it back to 10005 through the observer.
                viewModel.getAllCoupon()
            }
        }
        adapter = ChoiceCouponAdapter(R.layout.main_item_choice_coupon)
        // This is copied before the load so the observer can locate the passed coupon by id.
        adapter.selectedId = viewModel.selectedId
        adapter.setOnItemClickListener { position, data: Coupons.Coupon ->
            selectedIndex = position
            adapter.selectedId = data.couponId
            // Redrawing every row clears the check on the previously selected row.
            adapter.notifyDataSetChanged()
        }
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        viewModel.couponList.observe(this, Observer<List<Coupons.Coupon>?> {
            if (it == null) {
                multiStateView.setStatus(10005)
            } else {
                adapter.resetData(it)
                // indexOfFirst gives -1 when no coupon has that id.
                selectedIndex = it.indexOfFirst { coupon -> coupon.couponId == adapter.selectedId }
            }
        })

        viewModel.getAllCoupon()
    }

    private fun use(position: Int) {
        val intent = Intent()
        // Example: with size 3, position 3 or -1 yields null, and position 2 yields the last
        // coupon.
        val size = adapter.mDatas.size

        val coupon: Coupons.Coupon?

        if (position < 0 || size <= position) {
            coupon = null
        } else {
            coupon = adapter.mDatas[position]
        }

        intent.putExtra("coupon", coupon)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
