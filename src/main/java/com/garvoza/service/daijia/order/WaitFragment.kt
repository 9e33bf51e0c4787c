/*
 * Shows the host map for an order still waiting. The camera centres on the booking point, a ripple
 * is drawn there, and a route overlay gets start and end markers but no path. The map then follows
 * the host's location updates. The order comes in the arguments under "order", set by newInstance.
 * The host activity must implement IHome. Overlays are created lazily and removed on detach.
 */
package com.garvoza.service.daijia.order

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.widget.ImageView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.overlay.DrivingRouteOverlay
import com.garvoza.sdk.devkit.lbs.overlay.RippleOverlay
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.daijia.R
import com.garvoza.service.main.home.IHome

class WaitFragment : AppFragment() {
    /**
     * Lazy creation delays home() until the fragment is attached. The first use is in setViews.
     */
    private val rippleOverlay by lazy { RippleOverlay(home().map) }
    private val routeOverlay by lazy {
        DrivingRouteOverlay(home().map).apply { setAnchor(0.5f, 1f) }
    }

    override fun getLayoutResId(): Int = R.layout.dj_fragment_wait

    /**
     * The cast throws if the activity does not implement IHome.
     */
    private fun home() = mActivity as IHome

    companion object {
        fun newInstance(order: Order): WaitFragment {
            val fragment = WaitFragment()
            val args = Bundle()
            // This key must match the one read in onActivityCreated.
            args.putParcelable("order", order)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        arguments?.let {
            val order = it.getParcelable<Order>("order")
            // With no order, the overlays and click listener are never set, but location observing
            // still starts.
            if (order != null) {
                setViews(order)
            }
        }

        // Observing with this fragment as lifecycle owner stops updates when it is destroyed.
        home().currentLatLng.observe(this, Observer {
            if (it != null) {
                updateLatLng(it)
            }
        })
    }

    private fun setViews(order: Order) {
        // The marker starts at DataLoader's stored coordinates, before any live update arrives.
        home().updateLocMarker(DataLoader.instance().latitude,
                DataLoader.instance().longitude)
        home().map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(order.bookLat,
                order.bookLng), 14f))
        rippleOverlay.setLatLng(order.bookLat, order.bookLng)
        rippleOverlay.addToMap()
        routeOverlay.removeFromMap()
        routeOverlay.setStart(LL(order.bookLat, order.bookLng), R.mipmap.main_lbs_start)
        // Zero coordinates mean no destination, so the end marker is left unset.
        if (order.destinationLat != 0.0 && order.destinationLng != 0.0) {
            routeOverlay.setEnd(LL(order.destinationLat, order.destinationLng), R.mipmap.main_lbs_end)
        }
        routeOverlay.setPath(null)
        routeOverlay.addToMap()
        view!!.findViewById<ImageView>(R.id.djLoc).setOnClickListener {
            home().requestLocation()
        }
    }

    private fun updateLatLng(ll: LL) {
        // A hidden fragment leaves the shared map camera and marker alone.
        if (isVisible && userVisibleHint) {
            home().map.animateCamera(CameraUpdateFactory.newLatLng(LatLng(ll.latitude, ll.longitude)))
            home().updateLocMarker(ll.latitude, ll.longitude)
        }
    }

    override fun onDetach() {
        // If setViews never ran, these calls first create the lazy overlays and then remove them.
        rippleOverlay.removeFromMap()
        routeOverlay.removeFromMap()
        super.onDetach()
    }
}
