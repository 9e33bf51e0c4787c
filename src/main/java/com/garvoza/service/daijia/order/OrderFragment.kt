/*
 * Shows one order out of the ids passed as the "orderIds" argument, swapping a child page into
 * orderGroup to match the order's status. onActivityCreated registers with EventBus, builds the
 * view model, hides the host map's top bar and marker, asks for the first order, builds the tabs
 * and starts observing. Each order the view model emits goes to showOrderInfo, which picks the
 * page, the toolbar title and whether the cancel menu shows. Cancelling adds a CancelOrderFragment
 * to the host container with this fragment as its target. An OK result, or a cancel event for the
 * shown order, pops the parent back stack. onDetach undoes the registration, any pending pops and
 * the map changes.
 */
package com.garvoza.service.daijia.order

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.event.EventCancelOrder
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.daijia.R
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.order.CancelOrderFragment
import com.garvoza.service.main.order.EvaluateFragment

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/daijia/order")
class OrderFragment : AppFragment() {

    override fun getLayoutResId() = R.layout.dj_fragment_order

    /**
     * Assigned in onActivityCreated; the click listener and the cancel-event handler read it
     * afterwards.
     */
    internal lateinit var viewModel: OrderViewModel

    /**
     * Matched in onActivityResult to the cancel page set up in toCancelOrder.
     */
    private val REQUEST_CANCEL_ORDER = 1

    /**
     * Unchecked cast, so it throws if the host is not an IHome; clearMap and resetMap use safe
     * casts instead.
     */
    private fun home() = mActivity as IHome

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        (requireView().findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.toolbar_title) as TextView).text = " "
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { fragmentManager?.popBackStack() }
        clearMap()
        setData()
        setViews()
        observe()
        requireView().findViewById<ImageView>(R.id.menu).setOnClickListener(OrderCancelClickListener(this))
    }


    /**
     * Hides this fragment instead of replacing it, so its pages and state survive while the cancel
     * page is on top; the back-stack entry lets Back bring it back. It does nothing when the
     * fragment is not attached to a manager.
     */
    fun toCancelOrder(orderId: Long) {
        val fm = fragmentManager ?: return
        val fg = CancelOrderFragment.newInstance("daijiaOrderCancel", orderId)
        fg.setTargetFragment(this, REQUEST_CANCEL_ORDER)
        fm.beginTransaction().apply {
            hide(this@OrderFragment)
            add(home().containerId(), fg, fg.javaClass.name)
            addToBackStack(null)
            commitAllowingStateLoss()
        }
    }

    private fun setData() {
        // A missing argument leaves orderIds null; setViews then returns early and leaves the tab
        // bar as the layout defines it.
        viewModel.orderIds = arguments?.getLongArray("orderIds")
        viewModel.queryOrder(0)
    }

    private fun setViews() {
        val ids = viewModel.orderIds ?: return
        val count = ids.size
        if (count > 1) {
            requireView().findViewById<TabLayout>(R.id.bottomTab).visibility = View.VISIBLE
            // The labels are 1-based and the positions 0-based. For example, three ids give tabs
            // "订单1".."订单3", which query indexes 0..2. Adding the first tab selects it before the
            // listener is attached, so setData has to query index 0 itself.
            for (index in 1..count) {
                val tab = requireView().findViewById<TabLayout>(R.id.bottomTab).newTab()
                        .setText("订单$index")
                requireView().findViewById<TabLayout>(R.id.bottomTab).addTab(tab)
            }
            requireView().findViewById<TabLayout>(R.id.bottomTab).addOnTabSelectedListener(
                    object : TabLayout.OnTabSelectedListener {
                        override fun onTabReselected(tab: TabLayout.Tab?) {
                        }

                        override fun onTabUnselected(tab: TabLayout.Tab?) {
                        }

                        override fun onTabSelected(tab: TabLayout.Tab?) {
                            viewModel.queryOrder(tab?.position ?: 0)
                        }
                    })
        } else {
            requireView().findViewById<TabLayout>(R.id.bottomTab).visibility = View.GONE
        }
    }

    /**
     * Called at setup and before every order is shown. The safe casts skip hosts that are not
     * IHome.
     */
    private fun clearMap() {
        (mActivity as? IHome)?.updateLocMarker(0.0, 0.0, true)
        (mActivity as? IHome)?.topBar?.visibility = View.GONE
    }

    /**
     * Run from onDetach. It shows the top bar again, moves the camera to zoom 15 on the last known
     * geoMapLoc if there is one, and puts the marker at DataLoader's coordinates.
     */
    private fun resetMap() {
        val act = mActivity as? IHome ?: return
        act.topBar.visibility = View.VISIBLE
        val loc = act.geoMapLoc.value
        if (loc != null) {
            act.map.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(
                            LatLng(loc.latitude, loc.longitude),
                            15f
                    ))
        }
        act.updateLocMarker(DataLoader.instance().latitude, DataLoader.instance().longitude)
    }

    private fun observe() {
        viewModel.order.observe(this, android.arch.lifecycle.Observer {
            // Null emissions are skipped, so the current page and title stay.
            it ?: return@Observer
            showOrderInfo(it)
        })
    }

    /**
     * The cancel menu shows for statuses 1, 5 and 10–28 and is hidden from 30 on. For 25 and 28
     * the menu shows, but CancelOrderCheck refuses them because they are above 20. An unknown
     * status blanks the title and leaves the menu and the child page unchanged.
     */
    private fun showOrderInfo(order: Order) {
        clearMap()
        val title = when (order.status) {
            //派单中
            1, 5 -> {
                requireView().findViewById<ImageView>(R.id.menu).visibility = View.VISIBLE
                toFg(WaitFragment.newInstance(order))
                "派单中"
            }

            //接单
            10, 15, 20, 25, 28 -> {
                requireView().findViewById<ImageView>(R.id.menu).visibility = View.VISIBLE
                toRunStatus(order)
            }

            //待支付
            30 -> {
                requireView().findViewById<ImageView>(R.id.menu).visibility = View.GONE
                toFg(PayFragment.newInstance(order))
                "待支付"
            }

            //待评价
            35 -> {
                requireView().findViewById<ImageView>(R.id.menu).visibility = View.GONE
                toFg(EvaluateFragment.newInstance("daijiaOrderRate", order))
                "待评价"
            }

            //完成
            40 -> {
                requireView().findViewById<ImageView>(R.id.menu).visibility = View.GONE
                toFg(CompleteFragment.newInstance(order))
                "行程结束"
            }

            else -> {
                " "
            }
        }
        (requireView().findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.toolbar_title) as TextView).text = title
    }

    //返回行程状态标题，并显示或更新行程页面
    private fun toRunStatus(order: Order): String {
        // 25 and 28 share one title. Any other status reaching here gets a blank title.
        val title = when (order.status) {
            //10:服务人员已接单
            10 -> "服务人员已接单"
            //15:前往预约地
            15 -> "前往预约地"
            //20:等待出发
            20 -> "等待出发"
            //25:计费服务中
            25, 28 -> "计费服务中"
            else -> " "
        }
        // An existing RunFragment is updated in place whatever order it was built for, unlike
        // toFg, which replaces the page when the order id differs.
        val fg = childFragmentManager.findFragmentByTag(RunFragment::class.java.name)
        if (fg is RunFragment) {
            fg.update(order)
        } else {
            toFg(RunFragment.newInstance(order))
        }
        return title
    }

    /**
     * Removing pending posts stops a delayed backFragmentFromPush from popping after detach.
     */
    override fun onDetach() {
        EventBus.getDefault().unregister(this)
        mHandler.removeCallbacksAndMessages(null)
        resetMap()
        super.onDetach()
    }

    private fun toFg(fg: AppFragment) {
        // Keeps the shown page only when it was made for the same order, so a repeated status leaves it
        // alone; a page of the same class made for another order is replaced.
        val shown = childFragmentManager.findFragmentByTag(fg.javaClass.name)
        // fg must carry a non-null "order" parcelable, or the !! throws. With nothing shown, null
        // differs from any id, so the page is added. For example, shown id 7 with new id 7 keeps
        // the page, while new id 8 replaces it.
        if (shown?.arguments?.getParcelable<Order>("order")?.id != fg.arguments!!.getParcelable<Order>("order")!!.id) {
            childFragmentManager.beginTransaction().apply {
                // No exit animation, so the old page leaves at once.
                setCustomAnimations(R.anim.main_fragment_push_in, 0)
                replace(R.id.orderGroup, fg, fg.javaClass.name)
                commitAllowingStateLoss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results leave this fragment open.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CANCEL_ORDER -> fragmentManager?.popBackStack()
            }
        }
    }

    /**
     * Set when a cancel event arrives while stopped; onResume then does the pop.
     */
    private var needBack = false
    /**
     * True between onStop and the next onResume.
     */
    private var isBackGrouping = false
    private val mHandler = Handler()
    override fun onResume() {
        super.onResume()
        isBackGrouping = false
        if (needBack) {
            needBack = false
            // The pop waits 1 s after the fragment returns to the foreground.
            mHandler.postDelayed({ backFragmentFromPush() }, 1000)
        }
    }

    override fun onStop() {
        super.onStop()
        isBackGrouping = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveCancelOrder(event: EventCancelOrder) {
        val orderId = event.id
        val orderInfo = viewModel.order.value ?: return
        if (orderId == orderInfo.id) {
            if (!isBackGrouping) {
                mHandler.postDelayed({ backFragmentFromPush() }, 2000)
            } else {
                needBack = true
            }
        }
    }

    private fun backFragmentFromPush() {
        // The tag is the class name that toCancelOrder uses. If the cancel page is in the parent
        // manager, two pops remove it and then this fragment; otherwise one pop removes this
        // fragment.
        val canBackTime = if (fragmentManager?.findFragmentByTag(CancelOrderFragment::class.java.name) != null)
            2
        else
            1
        for (i in 0 until canBackTime) {
            fragmentManager?.popBackStack()
        }
    }
}
