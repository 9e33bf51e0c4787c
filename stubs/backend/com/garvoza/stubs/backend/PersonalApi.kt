// Stand-in for the passenger API server: the drawer pages' endpoints (account flow, events, help, feedback,
// recommend, favourite tags, coupon codes) and the picture upload host.
package com.garvoza.stubs.backend

import java.security.MessageDigest

/** A coupon code handed out: its key, what it gives, and who bound it. */
class CouponCode(val code: String, val key: String, val discount: Float, val deductible: Float, var boundBy: Long? = null)

class PersonalApi(private val backend: Backend) {
    /** The events the company shows: show_location 1 in the home popup, 2 in the activity list. */
    val actives = mutableListOf<Map<String, Any?>>(
        mapOf("id" to 1L, "center_image" to "", "business_image" to "", "sort" to 1, "service_type" to 1,
            "address" to "", "begin_time" to 0L, "end_time" to 4102444800L, "show_location" to 2)
    )
    val feedbacks = ArrayList<Map<String, String>>()
    /** Who each passenger recommended: phone, money earned, time. */
    val relations = HashMap<Long, MutableList<Map<String, Any?>>>()
    /** The favourite tags offered, and each passenger's choice. */
    val likes = mutableListOf(1L to "安静", 2L to "车内整洁", 3L to "准时", 4L to "熟悉路线")
    val chosenLikes = HashMap<Long, Set<Long>>()
    val couponCodes = mutableListOf(CouponCode("GZ2026", "1234-5678-9012", 0f, 20f))


    init {
        backend.on("GET", "passenger/api/v1/customerPreSaveSerials") { req ->
            val list = backend.pay.flows[backend.account.get(req.long("cid")).id] ?: emptyList<Map<String, Any?>>()
            mapOf("customerPreSaveSerials" to req.page(list.reversed()), "total" to list.size)
        }
        backend.on("GET", "passenger/api/v1/activesInfo") { req ->
            val list = actives.filter { it["show_location"] == req.int("show_location") }
            mapOf("active" to req.page(list), "total" to list.size)
        }
        backend.on("GET", "passenger/api/v1/articles") { req ->
            val list = backend.article.articles.filter { it.categoryId == req.long("category_id") }
                .map { mapOf("id" to it.id, "title" to it.title, "alias" to it.alias, "describe" to it.title) }
            mapOf("articles" to req.page(list))
        }
        backend.on("POST", "api/v5/feedback") { req ->
            if (req.str("content").isBlank()) throw ApiError(20000, "请求参数无效: content")
            feedbacks += mapOf("phone" to req.str("phone"), "user_id" to req.str("user_id"), "content" to req.str("content"))
            emptyMap()
        }
        backend.on("GET", "passenger/api/v1/queryMyRelation") { req ->
            val list = relations[req.long("referee_id")] ?: emptyList<Map<String, Any?>>()
            mapOf("relation" to req.page(list), "total" to list.size, "totalMoney" to list.sumOf { (it["money"] as Number).toDouble() })
        }
        backend.on("GET", "api/v1/shareLink") { req ->
            mapOf("url" to "${backend.baseUrl}share?referee=${backend.account.get(req.long("id")).id}")
        }
        backend.on("GET", "passenger/api/v1/tag") { req ->
            val chosen = chosenLikes[backend.account.get(req.long("id")).id] ?: emptySet()
            mapOf("likes" to likes.map { (id, text) -> mapOf("id" to id, "content" to text, "path" to "", "is_choose" to if (id in chosen) 1 else 0) })
        }
        backend.on("POST", "passenger/api/v1/tag") { req ->
            val ids = req.str("ids").split(",").filter { it.isNotBlank() }.map { it.trim().toLong() }
            if (ids.any { id -> likes.none { it.first == id } }) throw ApiError(20006, "无效id")
            chosenLikes[backend.account.get(req.long("id")).id] = ids.toSet()
            emptyMap()
        }
        backend.on("PUT", "passenger/api/v1/couponCodeKey") { req ->
            val passengerId = backend.account.get(req.long("passenger_id")).id
            val c = couponCodes.firstOrNull { it.code == req.str("code") } ?: throw ApiError(20056, "无效优惠券编码")
            if (c.key != req.str("code_key")) throw ApiError(20046, "密码错误")
            if (c.boundBy != null) throw ApiError(31005, "该优惠券已绑定")
            c.boundBy = passengerId
            backend.order.coupons.getOrPut(passengerId) { ArrayList() } += mutableMapOf("id" to backend.nextId(), "code" to c.code,
                "begin_time" to System.currentTimeMillis() / 1000, "end_time" to System.currentTimeMillis() / 1000 + 30 * 86400,
                "discount" to c.discount, "deductible" to c.deductible, "state" to 1, "coupon_type" to if (c.discount > 0) 1 else 2, "main_service_type" to "daijia")
            emptyMap()
        }
        backend.on("POST", "upload/pic", signed = false) { req ->
            val token = req.str("token")
            if (backend.account.accounts.values.none { "upload-token-${it.id}" == token }) throw ApiError(20074, "无效签名")
            val file = req.files["file"] ?: throw ApiError(20000, "请求参数无效: file")
            val hash = MessageDigest.getInstance("SHA-1").digest(file).joinToString("") { "%02x".format(it) }
            backend.pictures[hash] = file
            mapOf("hash" to hash)
        }
    }
}
