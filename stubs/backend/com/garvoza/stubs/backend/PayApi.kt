// Stand-in for the passenger API server: wallets, paying orders and recharging.
package com.garvoza.stubs.backend

class PayApi(private val backend: Backend) {
    /** Each passenger's wallet: present (real money) and non-present (gifted) balance. */
    val wallets = HashMap<Long, DoubleArray>()
    /** Each passenger's account flow: style, cost, time. */
    val flows = HashMap<Long, MutableList<Map<String, Any?>>>()
    /** Recharges asked for and waiting for the pay channel's answer: passenger, money, channel. */
    val pendingRecharges = ArrayList<Triple<Long, Double, String>>()

    fun wallet(passengerId: Long) = wallets.getOrPut(passengerId) { doubleArrayOf(0.0, 0.0) }

    /** What the app needs to start paying through a channel outside (its own SDK finishes it). */
    private fun channelAnswer(payType: String, no: String, money: Double): Map<String, Any?> = when (payType) {
        "weixin" -> mapOf("weixinResult" to mapOf("wx_app_id" to "wx-stand-in", "wx_mch_id" to "1000000001",
            "wx_pre_id" to "prepay-$no", "wx_app_pkg" to "Sign=WXPay", "wx_app_nonce" to no,
            "wx_app_ts" to (System.currentTimeMillis() / 1000).toString(), "wx_app_sign" to "stand-in"))
        "alipay" -> mapOf("aliPayResult" to mapOf("ali_app_url" to "out_trade_no=$no&total_amount=$money"))
        "unionpay" -> mapOf("unionResult" to mapOf("un_app_tn" to "tn$no"))
        else -> throw ApiError(20000, "请求参数无效: pay_type")
    }

    init {
        backend.on("PUT", "api/v1/finishOrder") { req ->
            val o = backend.order.order(req.long("id"))
            if (o["status"] != TO_PAY) throw ApiError(20012, "订单不是待支付状态")
            val fee = (o["real_pay"] as Number).toDouble()
            when (val type = req.str("pay_type")) {
                "balance" -> {
                    val w = wallet(o["passenger_id"] as Long)
                    if (w[0] + w[1] < fee) throw ApiError(20088, "当前客户余额不足")
                    // gifted money is spent first
                    val fromGift = minOf(w[1], fee)
                    w[1] -= fromGift
                    w[0] -= fee - fromGift
                    o["status"] = FINISHED
                    flows.getOrPut(o["passenger_id"] as Long) { ArrayList() } +=
                        mapOf("style" to "余额支付", "cost" to -fee, "time" to System.currentTimeMillis() / 1000)
                    emptyMap()
                }
                "sign" -> {
                    if (backend.account.get(o["passenger_id"] as Long).info["is_sign"] != 2) throw ApiError(20087, "当前客户不能签单")
                    o["status"] = FINISHED
                    emptyMap()
                }
                else -> channelAnswer(type, o["order_no"] as String, fee)
            }
        }
        backend.on("PUT", "api/v1/recharge") { req ->
            val id = backend.account.get(req.long("user_id")).id
            val money = req.double("money")
            if (money <= 0) throw ApiError(20000, "请求参数无效: money")
            pendingRecharges += Triple(id, money, req.str("pay_type"))
            channelAnswer(req.str("pay_type"), "R${backend.nextId()}", money)
        }
        backend.on("GET", "passenger/api/v1/customerPreSave") { req ->
            val w = wallet(backend.account.get(req.long("id")).id)
            mapOf("customerPreSave" to mapOf("present_balance" to w[0], "non_present_balance" to w[1], "customer_id" to req.long("id")))
        }
    }
}
