/*
 * Shows the account record list. The layout comes from getLayoutResId. Once the activity exists,
 * the fragment gets its FlowViewModel and sets up the toolbar. It then hands the swipe refresh,
 * state view, FlowAdapter, view model and recycler view to LoadMoreView to drive loading.
 */
package com.garvoza.service.personal.account

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.arch.lifecycle.ViewModelProviders
import android.widget.TextView
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.MultiStateView
import com.garvoza.sdk.repository.pojo.Flow
import com.garvoza.service.main.util.LoadMoreView
import com.garvoza.service.personal.R

class FlowFragment : AppFragment() {

    private lateinit var viewModel: FlowViewModel

    companion object {

        fun newInstance(): FlowFragment {
            return FlowFragment()
        }

    }

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_flow
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // survives configuration changes.
        viewModel = ViewModelProviders.of(this).get(FlowViewModel::class.java)
        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_account_detail)
        // Back pops the back stack. This reverses the hide-and-add transaction WalletFragment uses
        // to open this page, so the wallet shows again.
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { fragmentManager?.popBackStack() }
        val adapter = FlowAdapter(R.layout.p_item_flow)
        LoadMoreView<Flow.Record>().initViews(
            this,
            view!!.findViewById<SwipeRefreshLayout>(R.id.refresh),
            view!!.findViewById<MultiStateView>(R.id.multiStateView),
            adapter,
            viewModel,
            view!!.findViewById<RecyclerView>(R.id.more)
        )
    }

}
