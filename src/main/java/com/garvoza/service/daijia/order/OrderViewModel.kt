/*
 * Keeps the state of an order detail screen: the viewable order ids, the index last shown, the
 * loaded order and its fee, and the route points. queryOrder fetches one order through OrderModel.
 * It stores the fee for getDetailItems, which turns it into display rows, and publishes the order
 * to LiveData. A failed fetch retries every 2 seconds through mErrorHandle. getPathway fills
 * pathWay on its own, and each new query first clears it. The view model registers with EventBus
 * on creation so order events re-run the current query, and it unregisters in onCleared.
 */
package com.garvoza.service.daijia.order

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.graphics.Color
import android.os.Handler

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.repository.event.EventOrder
import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.sdk.repository.pojo.OrderFee
import com.garvoza.sdk.repository.pojo.Pathway
import io.reactivex.disposables.Disposable

import java.util.Locale

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 订单ViewModel
 *
 */
internal class OrderViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = OrderModel()

    /**
     * Bound to the looper of the thread that builds the view model. It only carries the retry
     * posts, so clearing all its callbacks cancels every pending retry.
     */
    internal val mErrorHandle = Handler()
    /**
     * 订单费用
     */
    private var orderFee: OrderFee? = null
    /**
     * 可查看的订单ID列表
     */
    internal var orderIds: LongArray? = null
    /**
     * 最后查询的订单下标
     */
    private var shownIndex = 0
    /**
     * The order request in flight; a newer query disposes it, so its late answer is dropped.
     */
    private var orderQuery: Disposable? = null
    /**
     * 显示订单
     */
    internal var order: MutableLiveData<Order> = MutableLiveData()
    /**
     * 显示行驶路线
     */
    internal var pathWay: MutableLiveData<List<Pathway.Point>> = MutableLiveData()

    init {
        EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveOrder(event: EventOrder) {
        // Any order event reloads the index last shown; nothing happens while orderIds is null or
        // empty.
        queryOrder(shownIndex)
    }

    /**
     * 查询订单
     * @param index Int 要查询的订单在orderIds中的下标
     */
    internal fun queryOrder(index: Int) {
        // Cancels any pending 2-second retry and any request still running first, so a newer
        // query (or an event-driven reload) replaces them instead of running beside them.
        mErrorHandle.removeCallbacksAndMessages(null)
        orderQuery?.dispose()
        val ids = orderIds

        // An unset list or an out-of-range index returns after the cancellation above, leaving
        // shownIndex unchanged; with 3 ids, index 3 or -1 stops here.
        if (ids == null) {
            return
        } else if (index < 0 || ids.size <= index) {
            return
        }
        shownIndex = index
        // Drops the previous order's route so it is not drawn with the new order; getPathway has
        // to be called again for this order.
        pathWay.value = null
        val disposable = mModel
                .findOne(ids[index])
                .subscribe(
                        {
                            // The fee is stored before order is set, because setValue notifies
                            // active observers at once, and one that calls getDetailItems then
                            // sees the matching fee.
                            this.orderFee = it.orderFee
                            this.order.value = it.order
                        },
                        {
                            it.printStackTrace()
                            // 失败后2秒重试
                            mErrorHandle.postDelayed({
                                // The retry reuses this index and goes back through queryOrder, so
                                // it is checked again against whatever orderIds holds by then.
                                queryOrder(index)
                            }, 2000)
                        }
                )
        // Kept so the next query can dispose it, and also added to the base class's mRxManager.
        orderQuery = disposable
        mRxManager.add(disposable)
    }

    /**
     * 查询行驶路线
     */
    internal fun getPathway(orderId: Long) {
        // Errors here are only logged; unlike queryOrder there is no retry.
        val disposable = mModel.queryPathway(orderId).subscribe(
                {
                    pathWay.value = it
                },
                {
                    it.printStackTrace()
                }
        )
        mRxManager.add(disposable)
    }

    /**
     * 生成费用明细列表
     */
    internal fun getDetailItems(): ArrayList<FeeItem>? {
        // Returns null until some query has succeeded and stored a fee.
        this.orderFee?.let {
            val feeItem = { titleStr: String, value: String ->
                val item = FeeItem()
                item.title = titleStr
                item.value = value
                item
            }

            val items = ArrayList<FeeItem>()
            // Amounts use one decimal, for example 8 gives "8.0元" and 12.34 gives "12.3元"; these
            // eight rows are always present.
            items.add(feeItem("起步价", String.format(Locale.CHINESE, "%.1f元", it.startPrice)))
            items.add(feeItem(String.format(Locale.CHINESE, "里程费(%.1f公里)", it.distance), String.format(Locale.CHINESE, "%.1f元", it.distanceFee)))
            items.add(feeItem("时间费(${it.time}分钟)", String.format(Locale.CHINESE, "%.1f元", it.timeFee)))
            items.add(feeItem("等待费用(${it.waitTime}分钟)", String.format(Locale.CHINESE, "%.1f元", it.waitFee)))
            items.add(feeItem("垫付费", String.format(Locale.CHINESE, "%.1f元", it.crossFee)))
            items.add(feeItem("已支付", String.format(Locale.CHINESE, "%.1f元", it.prePay)))
            items.add(feeItem("优惠券抵扣", String.format(Locale.CHINESE, "%.1f元", it.couponFee)))
            items.add(feeItem("附加费", String.format(Locale.CHINESE, "%.1f元", it.otherFee)))
            // Minimum cost and company deduction rows appear only when the amount is above zero.
            if (it.minCost > 0) {
                items.add(feeItem("最低消费", String.format(Locale.CHINESE, "%.1f元", it.minCost)))
            }
            if (it.qiyeDikouMoney > 0) {
                items.add(feeItem("企业优惠抵扣", String.format(Locale.CHINESE, "%.1f元", it.qiyeDikouMoney)))
            }
            // An unknown or missing pay type maps to null, and then no pay-type row is added.
            val typeDesc: String? = when (it.payType) {
                "alipay" -> "支付宝支付"
                "weixin" -> "微信支付"
                "balance" -> "余额支付"
                "unionpay" -> "银联支付"
                "sign" -> "签单支付"
                "helppay" -> "司机代付"
                else -> null
            }
            typeDesc?.let { typeStr ->
                val item = feeItem("支付类型", typeStr)
                // Both title and value of the pay-type row use the same highlight color.
                item.titleColor = Color.parseColor("#ffcc00")
                item.valueColor = Color.parseColor("#ffcc00")
                items.add(item)
            }
            return items
        }
        return null
    }

    /**
     * Unregistering stops event delivery, and clearing the handler keeps a pending retry from
     * calling queryOrder after the view model is cleared.
     */
    override fun onCleared() {
        EventBus.getDefault().unregister(this)
        mErrorHandle.removeCallbacksAndMessages(null)
        super.onCleared()
    }
}
