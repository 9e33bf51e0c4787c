// Stand-in for the passenger API server: orders, the tags of cancel reasons and ratings, coupons.
package com.garvoza.stubs.backend

/** The order statuses: running, to pay, finished, cancelled (as the app's lists ask for them). */
val RUNNING = listOf(1, 5, 10, 15, 20, 25, 28)
const val TO_PAY = 30
const val FINISHED = 35
const val RATED = 40
const val CANCELLED = 45

class OrderApi(private val backend: Backend) {
    /** Every order, as the Order keys the app reads, plus its passenger and fee. */
    val orders = ArrayList<MutableMap<String, Any?>>()
    /** Tags by type (e.g. "daijiaOrderCancel", "daijiaOrderRate"): the rating they go with, and the text. */
    val tags = hashMapOf(
        "daijiaOrderCancel" to listOf("0" to "司机迟到", "0" to "行程有变", "0" to "等待时间太长", "0" to "信息填写错误", "0" to "其他原因"),
        "daijiaOrderRate" to listOf("5" to "驾驶平稳", "5" to "服务热情", "4" to "准时到达", "3" to "路线不熟", "2" to "态度一般", "1" to "迟到很久")
    )
    /** Each passenger's coupons. */
    val coupons = HashMap<Long, MutableList<MutableMap<String, Any?>>>()

    fun order(id: Long): MutableMap<String, Any?> = orders.firstOrNull { it["id"] == id } ?: throw ApiError(20006, "无效id")

    fun ofPassenger(id: Long) = orders.filter { it["passenger_id"] == id }.sortedByDescending { it["book_time"] as Long }

    /** A new order for a passenger, waiting for a driver. */
    fun add(passengerId: Long, from: String, to: String?, lat: Double, lng: Double): MutableMap<String, Any?> {
        val id = backend.nextId()
        return mutableMapOf<String, Any?>(
            "id" to id, "order_no" to "DJ$id", "status" to 1, "book_time" to System.currentTimeMillis() / 1000,
            "business" to "daijia", "orderTypeName" to "代驾", "isBookOrder" to 0, "book_address" to from,
            "destination" to to, "book_address_lat" to lat, "book_address_lng" to lng, "destination_lat" to 0.0,
            "destination_lng" to 0.0, "total_fee" to 0.0, "real_pay" to 0.0, "passenger_id" to passengerId
        ).also { orders += it }
    }


    init {
        backend.on("GET", "passenger/api/v1/runingOrders") { req ->
            mapOf("orders" to req.page(ofPassenger(req.long("passenger_id")).filter { it["status"] in RUNNING }))
        }
        backend.on("GET", "passenger/api/v1/orders") { req ->
            val statuses = req.str("status").split(",").map { it.trim().toInt() }
            val list = ofPassenger(req.long("passenger_id")).filter { it["status"] in statuses }
            val (key, total) = when {
                TO_PAY in statuses -> "unpaidOrders" to "unpaidTotal"
                FINISHED in statuses -> "finishOrders" to "finnishTotal"
                CANCELLED in statuses -> "cancelOrders" to "cancelTotal"
                else -> "runOrders" to "runTotal"
            }
            mapOf(key to req.page(list), total to list.size)
        }
        backend.on("PUT", "passenger/api/v1/cancelOrder") { req ->
            val o = order(req.long("order_id"))
            if (o["passenger_id"] != req.long("passenger_id")) throw ApiError(20013, "无效客户id")
            // once the driver drives, the order can no longer be cancelled
            if (o["status"] as Int > 20) throw ApiError(20012, "订单已开始服务，不能取消")
            o["status"] = CANCELLED
            o["cancel_reason"] = req.str("remark")
            emptyMap()
        }
        backend.on("PUT", "passenger/api/v1/rateOrder") { req ->
            val o = order(req.long("order_id"))
            if (o["passenger_id"] != req.long("passenger_id")) throw ApiError(20013, "无效客户id")
            if (o["status"] != FINISHED) throw ApiError(20012, "订单未完成")
            val score = req.int("score")
            if (score !in 1..5) throw ApiError(20000, "请求参数无效")
            o["status"] = RATED
            o["rate_score"] = score
            o["rate_content"] = req.opt("remark")
            o["rate_sign"] = req.opt("rate_sign")
            emptyMap()
        }
        backend.on("GET", "passenger/api/v1/tags") { req ->
            val list = (tags[req.str("type")] ?: emptyList()).map { (rate, tag) -> mapOf("type" to req.str("type"), "rate" to rate, "tag" to tag) }
            mapOf("tags" to req.page(list))
        }
        backend.on("GET", "passenger/api/v1/coupons") { req ->
            val now = System.currentTimeMillis() / 1000
            var list: List<Map<String, Any?>> = coupons[req.long("passenger_id")] ?: emptyList()
            // with a service type, only the coupons usable now (unused, in their time)
            if (req.opt("service_type") != null) list = list.filter { it["state"] == 1 && (it["end_time"] as Long) > now }
            mapOf("coupon" to req.page(list), "total" to list.size)
        }
    }
}
