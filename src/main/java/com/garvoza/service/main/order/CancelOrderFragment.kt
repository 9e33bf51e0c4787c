/*
 * Shows a cancel-order screen. The user picks reason tags from a two-column grid, can type a
 * reason, and then submits the cancellation. Arguments from newInstance are copied into
 * CancelOrderViewModel, which loads the tags and pages through them. The fragment only calls
 * getTags or cancelOrder and observes the view model's three LiveData values. On success it
 * reports RESULT_OK to its target fragment and removes itself from the back stack.
 */
package com.garvoza.service.main.order

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.Tag
import com.garvoza.service.main.R

class CancelOrderFragment : AppFragment() {

    companion object {
        /**
         * Stores the order id and query type under the same keys that onActivityCreated reads
         * back.
         */
        fun newInstance(queryType: String, orderId: Long): CancelOrderFragment {
            var cof = CancelOrderFragment()
            with(Bundle(), {
                this.putLong("orderId", orderId)
                this.putString("queryType", queryType)
                cof.arguments = this
            })
            return cof
        }
    }

    private lateinit var viewModel: CancelOrderViewModel

    override fun getLayoutResId() = R.layout.main_fragment_cancel_order

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(CancelOrderViewModel::class.java)
        arguments?.let {
            viewModel.orderId = it.getLong("orderId")
            viewModel.type = it.getString("queryType")
        }

        // Refresh shows the next page of cached tags and requests them again only if the first
        // load left the cache empty.
        view!!.findViewById<TextView>(R.id.refresh).setOnClickListener {
            viewModel.getTags()
        }

        view!!.findViewById<Button>(R.id.notCancel).setOnClickListener {
            fragmentManager?.popBackStack()
        }

        var adapter = TagAdapter(R.layout.main_item_tag)
        // A click only flips the tag's flag, and getSubTags clears every flag when the page
        // changes.
        adapter.setOnItemClickListener { _, data -> data.checked = !data.checked }
        with(view!!.findViewById<RecyclerView>(R.id.rv)) {
            layoutManager = GridLayoutManager(mActivity, 2)
            this.adapter = adapter
        }

        view!!.findViewById<Button>(R.id.cancelOrder).setOnClickListener {
            val etReason = view!!.findViewById<EditText>(R.id.etReason)
            // The typed text and the adapter's tag text are joined directly, so the reason is
            // empty only when both are.
            val cancelReason = etReason.text.toString() + adapter.getTags()
            if (TextUtils.isEmpty(cancelReason)) {
                Toastly.e("取消理由不能为空")
                return@setOnClickListener
            }
            viewModel.cancelOrder(cancelReason)
        }


        viewModel.mTags.observe(this, Observer<List<Tag>> { tags ->
            if (tags != null) adapter.resetData(tags)
        })

        // The refresh button is visible only after a load that returned more tags than fit on one
        // page.
        viewModel.mNextStatus.observe(this, Observer<Boolean> { b ->
            with(view!!.findViewById<TextView>(R.id.refresh)) {
                visibility = if (b == true) View.VISIBLE else View.GONE
            }
        })

        // Any emitted value counts as success, and the view model posts only true.
        viewModel.mCancelRes.observe(this, Observer<Boolean> {
            cancelSucceed()
        })

        viewModel.getTags()
    }

    private fun cancelSucceed() {
        // Tells the fragment that set itself as target about the cancellation before this fragment
        // is popped.
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, null)
        fragmentManager?.popBackStack()
    }
}
