/*
 * Shows an order in progress on the host activity's shared map, with a route overlay, a moving
 * driver marker and a panel of driver details. newInstance stores the order in the arguments, and
 * onActivityCreated moves it into RunViewModel, draws it through update and starts listening to
 * both the event bus and the view model's route LiveData. Each EventEmployee that passes
 * checkOrder moves the driver marker and asks the view model for a route, and the result comes
 * back through routeRes into showRoute. onDetach undoes the bus registration, the info window
 * adapter and both overlays, because the map belongs to the host.
 */
package com.garvoza.service.daijia.order

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.bumptech.glide.Glide
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.glide.CropCircleTransformation
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.overlay.DrivingRouteOverlay
import com.garvoza.sdk.devkit.lbs.overlay.MoverOverlay
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.event.EventEmployee
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.daijia.R
import com.garvoza.service.daijia.home.DrivingRoute
import com.garvoza.service.main.home.IHome
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Locale

class RunFragment : AppFragment() {
    companion object {
        /**
         * Stores the order under the "order" key, which onActivityCreated reads back only when the
         * view model has no order yet.
         */
        fun newInstance(order: Order): RunFragment {
            val fragment = RunFragment()
            val bundle = Bundle()
            bundle.putParcelable("order", order)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutResId() = R.layout.dj_fragment_run

    private lateinit var viewModel: RunViewModel

    /**
     * Throws ClassCastException if the host activity does not implement IHome.
     */
    private fun home() = mActivity as IHome

    /**
     * Created on first use, which is the first call to update or showRoute. The (0.5, 1.0) anchor
     * puts the bottom centre of each start and end icon on its coordinate.
     */
    private val routeOverlay: DrivingRouteOverlay by lazy {
        val overlay = DrivingRouteOverlay(home().map)
        overlay.setAnchor(0.5f, 1.0f)
        overlay.setLineWidth(35f)
        overlay.setTexture(R.mipmap.main_lbs_texture)
        return@lazy overlay
    }

    private val mover: MoverOverlay by lazy {
        MoverOverlay(mActivity!!, home().map, R.mipmap.dj_move_maker)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(RunViewModel::class.java)

        EventBus.getDefault().register(this)
        // The argument fills the view model only when it holds no order yet, so a retained view
        // model keeps the newer copy that update wrote.
        viewModel.order = viewModel.order ?: arguments?.getParcelable<Order>("order")
        viewModel.order?.let {
            update(it)
        }
        // Null route values are ignored; each non-null route replaces whatever update drew.
        viewModel.routeRes.observe(this, Observer<DrivingRoute> {
            it?.also(this::showRoute)
        })

        home().map.setInfoWindowAdapter(infoWindowAdapter)
    }

    /**
     * Clears the previous overlay first so repeated results do not stack lines or markers.
     */
    private fun showRoute(route: DrivingRoute) {
        routeOverlay.removeFromMap()
        routeOverlay.setStart(route.start, R.mipmap.main_lbs_start, false)
        routeOverlay.setEnd(route.end, R.mipmap.main_lbs_end, false)
        routeOverlay.setPath(route.path)
        routeOverlay.addToMap()
        setRoutePadding()
        routeOverlay.zoomToSpan()
    }

    /**
     * Top padding is 150dp and bottom padding is 90dp, and the sides take 20% of screen width
     * each. For example, a 1080 px wide screen gives 216 px on the left and 216 px on the right,
     * so zoomToSpan fits the route inside that inset.
     */
    private fun setRoutePadding() {
        val ctx = XAPP.instance().ctx()
        val top = UIDisplayHelper.dp2px(ctx, 150)
        val bottom = UIDisplayHelper.dp2px(ctx, 90)
        val left = (UIDisplayHelper.getScreenWidth(ctx) * 0.2f).toInt()
        routeOverlay.setPadding(left, top, left, bottom)
    }

    internal fun update(order: Order) {
        viewModel.order = order

        // With no known driver position, the route is drawn straight from the order's coordinates.
        // Otherwise the overlay is left to the route the view model returns.
        if (viewModel.lastEmployeeLL == null) {
            routeOverlay.removeFromMap()
            routeOverlay.setStart(LL(order.bookLat, order.bookLng), R.mipmap.main_lbs_start)
            // A latitude or longitude of exactly 0.0 counts as no destination. Only the start
            // marker is shown, and the camera centres on the booking point at zoom 14.
            if (order.destinationLat == 0.0 || order.destinationLng == 0.0) {
                routeOverlay.addToMap()
                val cu = CameraUpdateFactory.newLatLngZoom(
                    LatLng(order.bookLat, order.bookLng),
                    14f
                )
                home().map.animateCamera(cu)
            } else {
                routeOverlay.setEnd(
                    LL(
                        order.destinationLat,
                        order.destinationLng
                    ), R.mipmap.main_lbs_end
                )
                routeOverlay.addToMap()
                setRoutePadding()
                routeOverlay.zoomToSpan()
            }
        } else {//当前有接单位置
            val ll = viewModel.lastEmployeeLL!!
            // This path passes true as the third argument, while onReceiveEmployee uses the
            // default.
            viewModel.calculateRouteIfNecessary(ll.latitude, ll.longitude, true)
        }

        // Status 10 or 15 shows the call button and the tip text. Status 20 shows only the call
        // button. Status 25 or 28 hides the call button and shows the fare and a different tip.
        // Any other status leaves the views as they were.
        when (order.status) {
            10, 15 -> {
                requireView().findViewById<TextView>(R.id.runMoney).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.callPhone).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.topTips).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.topTips).text = "司机正在火速前往，请耐心等待"
            }
            20 -> {
                requireView().findViewById<TextView>(R.id.callPhone).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.topTips).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.runMoney).visibility = View.GONE
            }
            25, 28 -> {
                requireView().findViewById<TextView>(R.id.callPhone).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.runMoney).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.topTips).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.topTips).text = "为了您的安全，请系好安全带"
            }
        }
        // The avatar URL is hostPic followed by the order's avatart, cropped to a circle, with the
        // default driver image used when loading fails.
        val rb = Glide.with(this)
            .load(XAPP.instance().hostPic + order.avatart)
            .error(R.mipmap.dj_default_driver)
        rb.bitmapTransform(CropCircleTransformation(XAPP.instance().ctx()))
        rb.into(requireView().findViewById<ImageView>(R.id.runHead))
        requireView().findViewById<TextView>(R.id.runName).text = order.employName
        requireView().findViewById<TextView>(R.id.runScore).text = order.score.toString()
        // Prints the count as a plain integer, e.g. 128 becomes "128单".
        requireView().findViewById<TextView>(R.id.runTotal).text =
            String.format(Locale.CHINESE, "%d单", order.totalOrders)

        // Set again on every update, so a tap dials the phone number of the most recent order.
        requireView().findViewById<TextView>(R.id.callPhone).setOnClickListener {
            SysUtil.callPhone(mActivity!!, order.phone)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEmployee(event: EventEmployee) {
        // Events that checkOrder rejects are dropped. Only an accepted event has its info
        // dereferenced.
        if (viewModel.checkOrder(event.info)) {
            val info = event.info!!
            // Prints the amount with one decimal, e.g. 23.46 becomes "¥23.5".
            requireView().findViewById<TextView>(R.id.runMoney).text =
                    String.format(Locale.CHINESE, "¥%.1f", info.totalamount)
            val lat = info.lat
            val lng = info.lng
            mover.update(lat, lng)
            viewModel.calculateRouteIfNecessary(lat, lng)
        }
    }

    /**
     * Undoes what onActivityCreated and update added to the shared map before the fragment leaves
     * the host.
     */
    override fun onDetach() {
        EventBus.getDefault().unregister(this)
        home().map.setInfoWindowAdapter(null)
        routeOverlay.removeFromMap()
        mover.removeForMap()
        super.onDetach()
    }

    /**
     * A property, so it already exists when onActivityCreated hands it to the map. onDetach later
     * replaces it with null.
     */
    private val infoWindowAdapter = object : AMap.InfoWindowAdapter {
        override fun getInfoWindow(marker: Marker?): View? {
            return null
        }

        override fun getInfoContents(marker: Marker?): View? {
            return null
        }
    }
}
