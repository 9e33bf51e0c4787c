// Stand-in for the passenger API server: the designated-driver business (drivers near by, budget, orders,
// the track) and the dispatch that moves an order through its states as drivers would.
package com.garvoza.stubs.backend

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/** Metres between two points (haversine). */
fun distance(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
    val r = Math.toRadians(1.0)
    val a = sin((lat2 - lat1) * r / 2).let { it * it } +
            cos(lat1 * r) * cos(lat2 * r) * sin((lng2 - lng1) * r / 2).let { it * it }
    return 6371000 * 2 * atan2(sqrt(a), sqrt(1 - a))
}

/** A driver on duty: where, free or not (10 = free), the score passengers gave and the orders served. */
class Driver(val id: Long, val name: String, val phone: String, var lat: Double, var lng: Double, var status: Int = 10,
             val score: Float = 4.8f, val totalOrders: Int = 120)

class DaijiaApi(private val backend: Backend) {
    /** Drivers on duty (status 10 = free). */
    val drivers = mutableListOf(
        Driver(501, "王师傅", "13700000501", 30.2762, 120.1650),
        Driver(502, "李师傅", "13700000502", 30.2700, 120.1580),
        Driver(503, "张师傅", "13700000503", 30.2810, 120.1700)
    )
    /** The price rule: start price covers this many kilometres, then so much per further 5 km. */
    var startPrice = 38.0
    var startKm = 10.0
    var per5Km = 20.0
    /** The track of each order: lat, lng, status, time. */
    val tracks = HashMap<Long, MutableList<Map<String, Any?>>>()

    fun price(metres: Double): Double {
        val km = metres / 1000
        return if (km <= startKm) startPrice else startPrice + Math.ceil((km - startKm) / 5) * per5Km
    }

    /**
     * The dispatch: moves the order to [status] as a driver would: 10 accepted (a free driver near by
     * is assigned), 15 on the way, 20 arrived, 25 driving, 30 arrived at the destination (the fee is
     * charged by the distance, less what the order's coupon takes off), 45 cancelled by the driver side.
     */
    fun dispatch(orderId: Long, status: Int) {
        val o = backend.order.order(orderId)
        if (status == 10) {
            val d = drivers.filter { it.status == 10 }
                .minByOrNull { distance(it.lat, it.lng, o["book_address_lat"] as Double, o["book_address_lng"] as Double) }
                ?: throw IllegalStateException("no free driver")
            d.status = 20
            o += mapOf("employ_id" to d.id, "employ_name" to d.name, "employ_phone" to d.phone, "employ_head_path" to "",
                "score" to d.score, "employ_total_orders" to d.totalOrders,
                "company_phone" to backend.address.companies.firstOrNull { it.id == o["company_id"] }?.telephone)
        }
        val point = if (status >= 30 && o["destination_lat"] as Double != 0.0) "destination" else "book_address"
        tracks.getOrPut(orderId) { ArrayList() } += mapOf("lat" to o["${point}_lat"], "lng" to o["${point}_lng"],
            "order_id" to orderId, "status" to status, "position_time" to System.currentTimeMillis() / 1000)
        if (status == TO_PAY) {
            val metres = tracks[orderId]!!.zipWithNext { a, b ->
                distance(a["lat"] as Double, a["lng"] as Double, b["lat"] as Double, b["lng"] as Double)
            }.sum()
            val fee = price(metres)
            o["total_fee"] = fee
            o["distance"] = (metres / 100).roundToInt() / 10.0
            val coupon = backend.order.coupons[o["passenger_id"]]?.firstOrNull { it["id"] == o["coupon_id"] }
            val due = when {
                coupon == null -> fee
                coupon["coupon_type"] == 1 -> (coupon["discount"] as Number).toDouble() * fee / 100
                else -> fee - (coupon["deductible"] as Number).toDouble()
            }.coerceAtLeast(0.0)
            o["coupon_fee"] = fee - due
            o["real_pay"] = due
        }
        if (status >= TO_PAY) drivers.firstOrNull { it.id == o["employ_id"] }?.status = 10
        o["status"] = status
    }

    init {
        backend.on("GET", "passenger/api/v1/getBusiness") { req ->
            mapOf("categories" to listOf(
                mapOf("id" to 11, "name" to "酒后代驾", "company_id" to req.long("company_id"), "seq" to 1, "business" to req.str("business")),
                mapOf("id" to 12, "name" to "商务代驾", "company_id" to req.long("company_id"), "seq" to 2, "business" to req.str("business"))
            ))
        }
        backend.on("GET", "passenger/api/v1/getNearDrivers") { req ->
            val lat = req.double("lat")
            val lng = req.double("lng")
            val near = drivers.map { it to distance(lat, lng, it.lat, it.lng) }.filter { it.second <= req.double("distance") }
            mapOf("emploies" to near.map { (d, m) ->
                mapOf("employ_id" to d.id, "employ_name" to d.name, "employ_phone" to d.phone, "lat" to d.lat, "lng" to d.lng,
                    "status" to d.status, "distance" to m, "employ_company_id" to req.long("company_id"))
            })
        }
        backend.on("GET", "passenger/api/v1/getBudgetPrice") { req ->
            val fee = price(req.double("distance") * 1000) // the app sends kilometres
            mapOf("budgetFee" to mapOf("startPrice" to startPrice, "memo" to "起步价含${startKm.toInt()}公里", "total" to fee))
        }
        backend.on("POST", "passenger/api/v1/createOrder") { req ->
            val passengerId = backend.account.get(req.long("passenger_id")).id
            val unpaid = backend.order.ofPassenger(passengerId).count { it["status"] == TO_PAY }
            if (unpaid > 0) throw ApiError(2000, "您有未支付的订单", mapOf("payOrderTotal" to unpaid))
            if (backend.address.companies.none { it.id == req.long("company_id") }) throw ApiError(20003, "公司id无效")
            val ids = (1..req.int("number")).map {
                backend.order.add(passengerId, req.opt("book_address") ?: "", req.opt("destination"),
                    req.double("book_address_lat"), req.double("book_address_lng")).apply {
                    this["book_time"] = req.long("book_time")
                    this["company_id"] = req.long("company_id")
                    this["destination_lat"] = req.opt("destination_lat")?.toDouble() ?: 0.0
                    this["destination_lng"] = req.opt("destination_lng")?.toDouble() ?: 0.0
                    this["total_fee"] = req.double("budget_fee")
                    this["user_phone"] = req.opt("user_phone")
                    this["coupon_id"] = req.opt("coupon_id")?.toLong()
                }["id"] as Long
            }
            mapOf("ids" to ids)
        }
        backend.on("GET", "passenger/api/v1/orderFindOne") { req ->
            val o = backend.order.order(req.long("order_id"))
            mapOf("order" to o, "orderFee" to mapOf("id" to o["id"], "order_no" to o["order_no"], "total_fee" to o["total_fee"],
                "start_price" to startPrice, "distance" to (o["distance"] ?: 0.0), "distance_fee" to ((o["total_fee"] as Double) - startPrice).coerceAtLeast(0.0), "coupon_fee" to o["coupon_fee"]))
        }
        backend.on("GET", "passenger/api/v1/gpsPoint") { req ->
            mapOf("gps_points" to (tracks[backend.order.order(req.long("order_id"))["id"]] ?: emptyList<Any>()))
        }
    }
}
