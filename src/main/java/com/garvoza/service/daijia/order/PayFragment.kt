/*
 * Shows the payment screen for a finished order: it draws the order's route on the host activity's
 * map, fills in driver details and the fee, and opens the pay and fee-detail screens. The order
 * comes in through the arguments set by newInstance. OrderViewModel is taken from the parent
 * fragment, so onActivityCreated must assign it before setViews and observe run. The route comes
 * from the view model's cached pathWay or from a fresh fetch. A successful pay result posts
 * EventOrder on the default EventBus, and detaching removes the route from the shared map.
 */
package com.garvoza.service.daijia.order

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.LatLng
import com.bumptech.glide.Glide
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.glide.CropCircleTransformation
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.overlay.PathOverlay
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.event.EventOrder
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.Pathway
import com.garvoza.service.daijia.R
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.pay.FeeDetailActivity
import com.garvoza.service.main.pay.PayActivity
import org.greenrobot.eventbus.EventBus
import java.io.Serializable
import java.util.Locale

class PayFragment : AppFragment() {
    /**
     * Request code that onActivityResult matches to recognise the return from PayActivity.
     */
    private val REQUEST_PAY_DJ = 1
    private lateinit var orderViewModel: OrderViewModel

    companion object {
        fun newInstance(order: Order): PayFragment =
            PayFragment().apply {
                arguments = Bundle().apply {
                    // Stored under the "order" key, which onActivityCreated reads back.
                    putParcelable("order", order)
                }
            }
    }

    /**
     * Lazy, so the overlay binds to the host map on first use; the host must implement IHome.
     */
    private val routeOverlay: PathOverlay by lazy {
        PathOverlay(home().map).apply {
            setAnchor(0.5f, 1f)
            setLineWidth(35f)
            setTexture(R.mipmap.main_lbs_texture)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.dj_fragment_pay
    }

    private fun home(): IHome {
        // Throws ClassCastException if the host activity does not implement IHome.
        return mActivity as IHome
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping the view model to the parent fragment lets sibling fragments share the path and
        // fee items; with no parent fragment, nothing is set up.
        parentFragment?.apply {
            this@PayFragment.orderViewModel = ViewModelProviders.of(this).get(OrderViewModel::class.java)
        } ?: return
        val order = arguments?.getParcelable<Order>("order") ?: return
        setViews(order)
        observe(order)
    }

    private fun observe(order: Order) {
        // If the path is already loaded it is drawn at once; only a null value falls through to
        // the lambda, which the trailing () invokes.
        orderViewModel.pathWay.value?.let {
            showPath(order, it)
        } ?: {
            // The observer is registered before the fetch so the result is not missed; null
            // emissions are ignored.
            orderViewModel.pathWay.observe(this, Observer {
                it?.apply {
                    showPath(order, it)
                }
            })
            orderViewModel.getPathway(order.id)
        } ()
    }

    private fun showPath(order: Order, list: List<Pathway.Point>) {
        // A 0.0 coordinate means no destination, so if either coordinate is zero the end marker is
        // skipped.
        val dstExits = order.destinationLat != 0.0 && order.destinationLng != 0.0
        routeOverlay.apply {
            // Removing first keeps repeated calls from stacking overlays.
            removeFromMap()
            setStart(LL(order.bookLat, order.bookLng), R.mipmap.main_lbs_start)
            if (dstExits) {
                setEnd(LL(order.destinationLat, order.destinationLng), R.mipmap.main_lbs_end)
            }
            setPath(list.map { LL(it.lat, it.lng) })
            addToMap()
        }
        view!!.findViewById<RelativeLayout>(R.id.root).apply {
            // Posting waits for layout so root has a measured height; the bottom padding is the
            // panel height plus 10dp, and on a 1080px-wide screen each side gets 216px.
            post {
                val paddingTop = UIDisplayHelper.dp2px(XAPP.instance().ctx(), 90)
                val paddingBottom = view!!.findViewById<RelativeLayout>(R.id.root).height + UIDisplayHelper.dp2px(XAPP.instance().ctx(), 10)
                val paddingLR = (UIDisplayHelper.getScreenWidth(XAPP.instance().ctx()) * 0.2f).toInt()
                routeOverlay.setPadding(paddingLR, paddingTop, paddingLR, paddingBottom)
                routeOverlay.zoomToSpan()
            }
        }
    }

    private fun setViews(order: Order) {
        home().map.animateCamera(CameraUpdateFactory.newLatLngZoom(
            LatLng(order.bookLat, order.bookLng), 14f))

        Glide.with(this)
            .load(XAPP.instance().hostPic + order.avatart)
            .error(R.mipmap.dj_default_driver)
            .apply {
                bitmapTransform(CropCircleTransformation(XAPP.instance().ctx()))
            }
            .into(view!!.findViewById<ImageView>(R.id.payHead))
        view!!.findViewById<TextView>(R.id.payName).apply {
            text = order.employName
        }
        view!!.findViewById<TextView>(R.id.payScore).apply {
            text = order.score.toString()
        }
        view!!.findViewById<TextView>(R.id.payTotal).apply {
            text = String.format(Locale.CHINESE, "%d单", order.totalOrders)
        }
        // With realFee 25.0 this gives "¥25.0"; the spans set the first character "¥" and the last
        // digit to 16dp.
        val money = String.format(Locale.CHINESE, "¥%.1f", order.realFee)
        val span = SpannableString(money)
        span.setSpan(AbsoluteSizeSpan(16, true), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.setSpan(AbsoluteSizeSpan(16, true), money.length - 1, money.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        view!!.findViewById<TextView>(R.id.payMoney).apply {
            text = span
        }
        view!!.findViewById<Button>(R.id.payButton).apply {
            setOnClickListener {
                val intent = Intent(activity, PayActivity::class.java)
                intent.putExtra("order_id", order.id)
                intent.putExtra("order_amount", order.realFee)
                // Detail items are read when the button is clicked, so they reflect what the
                // shared view model holds at that moment.
                intent.putExtra("order_details", orderViewModel.getDetailItems() as Serializable)
                intent.putExtra("order_type", "daijia")
                this@PayFragment.startActivityForResult(intent, REQUEST_PAY_DJ)
            }
        }
        view!!.findViewById<TextView>(R.id.payDetails).apply {
            setOnClickListener {
                val intent = Intent(activity, FeeDetailActivity::class.java)
                intent.putExtra("fee_detail", orderViewModel.getDetailItems() as Serializable)
                intent.putExtra("fee_amount", order.realFee)
                intent.putExtra("fee_rules", "DaijiaCutomerPricingRules")
                startActivity(intent)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_PAY_DJ) {
            // Tells EventBus subscribers that the order changed after payment.
            EventBus.getDefault().post(EventOrder())
        }
    }

    override fun onDetach() {
        // The map belongs to the activity and outlives this fragment, so the route must be removed
        // here.
        routeOverlay.removeFromMap()
        super.onDetach()
    }
}
