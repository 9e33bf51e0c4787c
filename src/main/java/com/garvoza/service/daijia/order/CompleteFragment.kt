/*
 * Shows a finished order as a driver card, rating, fee, rating tags and the trip route drawn on
 * the host activity's map. onActivityCreated reads the Parcelable "order" argument and takes
 * OrderViewModel from the parent fragment. It then fills the views through setView and hands the
 * route to observe. observe draws a pathway already cached in the view model, or watches for it
 * and requests it. showPath redraws the shared route overlay and fits the camera once layout is
 * done, and onDetach removes the overlay from the map.
 */
package com.garvoza.service.daijia.order

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.glide.CropCircleTransformation
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.overlay.PathOverlay
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.devkit.widget.RatingBar
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.Pathway
import com.garvoza.sdk.repository.pojo.Tag
import com.garvoza.service.daijia.R
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.order.TagAdapter
import com.garvoza.service.main.pay.FeeDetailActivity
import java.io.Serializable
import java.util.Locale

class CompleteFragment : AppFragment() {

    /**
     * Built lazily, so home().map is read only once the fragment sits in an activity implementing
     * IHome. The 0.5/1.0 anchor puts each marker's bottom centre on its coordinate.
     */
    private val routeOverlay: PathOverlay by lazy {
        PathOverlay(home().map).apply {
            setAnchor(0.5f, 1.0f)
            setLineWidth(35f)
            setTexture(R.mipmap.main_lbs_texture)
        }
    }

    /**
     * Scoped to the parent fragment, so its pathway and fee details are shared with it. It is
     * assigned only when a parent fragment exists, and every later use depends on that.
     */
    private lateinit var orderViewModel: OrderViewModel

    override fun getLayoutResId() = R.layout.dj_fragment_complete

    companion object {
        /**
         * The order is stored under the key "order", which onActivityCreated reads back.
         */
        fun newInstance(order: Order): CompleteFragment {
            val fragment = CompleteFragment()
            Bundle().apply {
                putParcelable("order", order)
            }.let {
                fragment.arguments = it
            }
            return fragment
        }
    }

    private fun home() = mActivity as IHome

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Without a parent fragment or an order argument, nothing is filled in or drawn.
        parentFragment?.let {
            orderViewModel = ViewModelProviders.of(it).get(OrderViewModel::class.java)
            arguments?.getParcelable<Order>("order")?.let { order ->
                setView(order)
                observe(order)
            }
        }
    }

    private fun observe(order: Order) {
        // A cached pathway is drawn at once with no new request. Otherwise a lifecycle-bound
        // observer waits for the result of getPathway and ignores null emissions.
        if (orderViewModel.pathWay.value != null) {
            showPath(order, orderViewModel.pathWay.value!!)
        } else {
            orderViewModel.pathWay.observe(
                this,
                Observer { pathWay ->
                    if (pathWay != null) {
                        showPath(order, pathWay)
                    }
                }
            )
            orderViewModel.getPathway(order.id)
        }
    }

    private fun showPath(order: Order, path: List<Pathway.Point>) {
        // A zero latitude or longitude counts as no destination, so only the start marker and the
        // path are drawn.
        val hasDestination =
            order.destinationLat != 0.0 && order.destinationLng != 0.0
        // 绘制路线覆盖物
        routeOverlay.removeFromMap()
        routeOverlay.setStart(LL(order.bookLat, order.bookLng), R.mipmap.main_lbs_start)
        if (hasDestination) {
            routeOverlay.setEnd(
                LL(order.destinationLat, order.destinationLng),
                R.mipmap.main_lbs_end
            )
        }
        routeOverlay.setPath(path.map { LL(it.lat, it.lng) })
        routeOverlay.addToMap()
        view!!.findViewById<RelativeLayout>(R.id.croot)?.run {
            // Posting defers the fit until croot has been laid out, so its height is known. The
            // bottom padding is that height plus 10dp, which keeps the route clear of the panel.
            // On a 1080px-wide screen each side gets 216px.
            post {
                val verticalPadding = UIDisplayHelper.dp2px(XAPP.instance().ctx(), 100)
                val horizontalPadding = UIDisplayHelper.getScreenWidth(XAPP.instance().ctx()) * 0.2f
                val bottomPadding = this.height + UIDisplayHelper.dp2px(XAPP.instance().ctx(), 10)
                routeOverlay.setPadding(
                    horizontalPadding.toInt(),
                    verticalPadding,
                    horizontalPadding.toInt(),
                    bottomPadding
                )
                // Runs after setPadding so the fit respects those margins.
                routeOverlay.zoomToSpan()
            }
        }
    }

    private fun setView(order: Order) {
        // The avatar URL is the host prefix joined with avatart. A failed load shows the default
        // driver image, and successful loads are cropped to a circle.
        val glide = Glide
            .with(this)
            .load(XAPP.instance().getHostPic() + order.avatart)
            .error(R.mipmap.dj_default_driver)
        glide.bitmapTransform(CropCircleTransformation(XAPP.instance().ctx()))
            .into(view!!.findViewById<ImageView>(R.id.completeHead))
        view!!.findViewById<TextView>(R.id.cName).text = order.employName
        view!!.findViewById<TextView>(R.id.cScore).text = order.score.toString()
        view!!.findViewById<RatingBar>(R.id.rateStar).mark = order.orderScore
        view!!.findViewById<TextView>(R.id.cTotal).text =
                String.format(Locale.CHINESE, "%d单", order.totalOrders)
        view!!.findViewById<TextView>(R.id.rateMoney).text =
                String.format(Locale.CHINESE, "¥%.1f", order.realFee)
        // Each case is an upper bound checked in order. A score of 4 gives "比较满意", and any score
        // above 5 leaves the text empty.
        view!!.findViewById<TextView>(R.id.rateContent).text = when {
            order.orderScore <= 1 -> "非常不满意"
            order.orderScore <= 2 -> "不满意"
            order.orderScore <= 3 -> "一般"
            order.orderScore <= 4 -> "比较满意"
            order.orderScore <= 5 -> "非常满意"
            else -> ""
        }
        view!!.findViewById<TextView>(R.id.rateMoneyDetails).setOnClickListener {
            val intent = Intent(activity, FeeDetailActivity::class.java)
            // Passes the view model's fee items, the paid amount and a pricing-rules key to
            // FeeDetailActivity.
            intent.putExtra("fee_detail", orderViewModel.getDetailItems() as Serializable)
            intent.putExtra("fee_amount", order.realFee)
            intent.putExtra("fee_rules", "DaijiaCutomerPricingRules")
            startActivity(intent)
        }
        // rateSign is split on commas, so "a,b" becomes two tags shown in a two-column grid. When
        // rateSign is null, the list is not set up at all.
        order.rateSign
            ?.split(",")
            ?.map {
                Tag().apply {
                    tag = it
                }
            }
            ?.run {
                view!!.findViewById<RecyclerView>(R.id.rv)
                    .layoutManager = GridLayoutManager(mActivity, 2)
                val tagAdapter = TagAdapter(R.layout.main_item_tag, true)
                view!!.findViewById<RecyclerView>(R.id.rv).adapter = tagAdapter
                tagAdapter.resetData(this)
            }
    }

    override fun onDetach() {
        // Takes the route off the shared map so it does not outlive this fragment.
        routeOverlay.removeFromMap()
        super.onDetach()
    }
}
