// Stand-in for the passenger API server: saved addresses and the operating cities (companies).
package com.garvoza.stubs.backend

/** An operating company: the service in one city. */
class Company(val id: Long, val name: String, val city: String, val cityCode: String, val adCode: String,
              val area: String, val telephone: String, val lat: Double, val lng: Double) {
    val info get() = mapOf(
        "id" to id, "company_name" to name, "company_short_name" to name, "latitude" to lat, "longitude" to lng,
        "adcode" to adCode, "city" to city, "citycode" to cityCode, "telephone" to telephone
    )
}

class AddressApi(backend: Backend) {
    /** The operating cities. */
    val companies = mutableListOf(
        Company(1, "杭州代驾", "杭州市", "0571", "330100", "西湖区", "0571-88880000", 30.2741, 120.1551),
        Company(2, "上海代驾", "上海市", "021", "310100", "黄浦区", "021-66660000", 31.2304, 121.4737),
        Company(3, "北京代驾", "北京市", "010", "110100", "东城区", "010-55550000", 39.9042, 116.4074)
    )
    /** Each passenger's saved addresses. */
    val saved = HashMap<Long, MutableList<MutableMap<String, Any?>>>()

    init {
        backend.on("GET", "passenger/api/v1/companyAddress") { _ ->
            mapOf("addresss" to companies.map {
                mapOf("company_id" to it.id, "ad_code" to it.adCode, "city" to it.city, "area" to it.area, "city_code" to it.cityCode)
            })
        }
        backend.on("GET", "passenger/api/v1/company") { req ->
            // a city with no company: no company and no business, and the app offers another city
            val c = companies.firstOrNull { it.cityCode == req.str("city_code") } ?: return@on emptyMap()
            mapOf("companyinfo" to c.info, "business" to listOf(
                mapOf("company_id" to c.id, "business_id" to 1, "business" to "daijia", "business_name" to "代驾", "sort" to 1)))
        }
        backend.on("GET", "passenger/api/v1/address") { req ->
            mapOf("addresses" to (saved[backend.account.get(req.long("passenger_id")).id] ?: emptyList<Any>()))
        }
        backend.on("POST", "passenger/api/v1/address") { req ->
            val list = saved.getOrPut(backend.account.get(req.long("passenger_id")).id) { ArrayList() }
            val type = req.int("address_type")
            if (type !in 0..2) throw ApiError(20017, "无效地址类")
            // one home and one company: a new one replaces the old
            if (type != 2) list.removeAll { it["address_type"] == type }
            list += mutableMapOf("id" to backend.nextId(), "address_type" to type, "lat" to req.double("lat"),
                "lng" to req.double("lng"), "address" to req.str("address"), "detail" to req.opt("detail"))
            emptyMap()
        }
        backend.on("DELETE", "passenger/api/v1/address") { req ->
            val id = req.long("id")
            if (saved.values.none { list -> list.removeAll { it["id"] == id } }) throw ApiError(30018, "收藏地址不存在")
            emptyMap()
        }
    }
}
