/*
 * Connects a pull-to-refresh layout, a multi-state view and a load-more adapter on a RecyclerView
 * to a LoadMoreViewModel, which then drives the paging. Both initViews overloads find a Context
 * and a LifecycleOwner and pass them to views. views installs the listeners, observes mState and
 * mData, and then asks for the first page. Pull-to-refresh and a retry click call refreshData, and
 * the adapter's load request calls loadData. Each page that arrives replaces the list when
 * currentPage is 1 and is appended otherwise.
 */
package com.garvoza.service.main.util

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.content.Context
import android.support.v4.app.FragmentActivity
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import cn.langwazi.rvhelper.adapter.LoadMoreAdapter

import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.MultiStateView
import com.garvoza.service.main.widget.CusListLoadView

class LoadMoreView<T> {

    fun initViews(appActivity: AppActivity, refresh: SwipeRefreshLayout, multiStateView: MultiStateView,
                  adapter: LoadMoreAdapter<T>, viewModel: LoadMoreViewModel<T>, more: RecyclerView) {
        views(appActivity, appActivity, refresh, multiStateView, adapter, viewModel, more)
    }

    fun initViews(appFragment: AppFragment, refresh: SwipeRefreshLayout, multiStateView: MultiStateView,
                  adapter: LoadMoreAdapter<T>, viewModel: LoadMoreViewModel<T>, more: RecyclerView) {
        // activity!! throws if the fragment is not attached, so this overload must run after
        // attachment.
        val activity: FragmentActivity = appFragment.activity!!
        views(activity, appFragment, refresh, multiStateView, adapter, viewModel, more)
    }

    private fun views(context: Context, owner: LifecycleOwner, refresh: SwipeRefreshLayout, multiStateView: MultiStateView,
                      adapter: LoadMoreAdapter<T>, viewModel: LoadMoreViewModel<T>, more: RecyclerView) {
        // The spinner shows from the start because views ends with a loadData call; the mData
        // observer turns it off.
        refresh.isRefreshing = true
        refresh.setOnRefreshListener {
            viewModel.refreshData()
        }
        // Only click code 10004 triggers a retry: it sets status 10001 and shows the spinner
        // before refreshing.
        multiStateView.setOnClickStateListener { code, _ ->
            if (code == 10004) {
                multiStateView.status = 10001
                refresh.isRefreshing = true
                viewModel.refreshData()
            }
        }
        adapter.setLoadView(CusListLoadView())
        adapter.setEnableLoadMore(true)
        adapter.setOnRequestLoadListener {
            viewModel.loadData()
        }
        more.layoutManager = LinearLayoutManager(context)
        more.adapter = adapter
        // mState values other than 1, 2 and 3 leave the status unchanged.
        viewModel.mState.observe(owner, Observer { state ->
            when (state) {
                1 -> multiStateView.status = 10001
                2 -> multiStateView.status = 10004
                3 -> multiStateView.status = 10005
            }
        })
        viewModel.mData.observe(owner, Observer {
            multiStateView.status = 10001
            refresh.isRefreshing = false
            val datasets = it?.datasets
            if (it != null && datasets != null) {
                if (it.currentPage == 1) {
                    adapter.resetData(datasets)
                } else {
                    adapter.addData(datasets)
                }
                // With totalPage 3, currentPage 3 signals completion and currentPage 2 does not;
                // totalPage 0 gives an empty range, so completion is never signalled.
                if (it.totalPage in 1..it.currentPage) {
                    adapter.loadComplete()
                }
            } else {
                // A null page or null datasets marks a failure, although the spinner and status
                // were already reset above.
                adapter.loadFail()
            }
        })
        viewModel.loadData()
    }

}
