/*
 * Shows one paged, pull-to-refresh list of orders for a single status group and passes item taps
 * to a listener. setArguments turns the integer "flag" into a comma-separated status string.
 * onActivityCreated gives that string to a TravelListViewModel and joins the adapter, the view
 * model and the refresh, state and more views through LoadMoreView. onHiddenChanged reloads from
 * page one each time the fragment becomes visible again.
 */
package com.garvoza.service.main.order

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R
import com.garvoza.service.main.util.LoadMoreView

class TravelListFragment : AppFragment() {
    private lateinit var viewModel: TravelListViewModel
    var statusStr: String = ""   // 注意，先setArguments，后调用setListener及onCreate，为了获取到statusStr，所以在这里添加
    var listener: TravelJumpListener? = null

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_travel_list
    }

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        val status = args?.getInt("flag")
        // Flag 2 maps to "35,40"; a missing Bundle or an unknown flag gives an empty string.
        statusStr = when (status) {
            0 -> "1,5,10,15,20,25,28"
            1 -> "30"
            2 -> "35,40"
            3 -> "45"
            else -> ""
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(TravelListViewModel::class.java)   //这里获取ViewModel
        // Copies the status from setArguments into the view model, whose loadData sends it with
        // each request and uses it to pick which list in the response to show.
        viewModel.statusStr = statusStr

        // 实现点击事件的接口方法
        val adapter = TravelListAdapter(R.layout.main_item_travel).apply {
            // Taps go to the parent's toFg; with no listener set they are ignored.
            setOnItemClickListener { _, data ->
                listener?.toFg(data)
            }
        }

        // 初始化列表视图
        LoadMoreView<Order>().initViews(
            this,
            requireView().findViewById(R.id.refresh),
            requireView().findViewById(R.id.multiStateView),
            adapter,
            viewModel,
            requireView().findViewById(R.id.more)
        )
    }

    /**
     * Called on hide as well as on show, and only the show case reloads; it needs viewModel, which
     * is assigned in onActivityCreated.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (hidden.not()) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refresh).run {
                isRefreshing = true
            }
            viewModel.refreshData()
        }
    }
}
