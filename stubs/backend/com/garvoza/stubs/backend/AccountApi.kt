// Stand-in for the passenger API server: login and account endpoints.
package com.garvoza.stubs.backend

import java.util.Random

/** A passenger account as the server stores it. */
class Account(val id: Long, var phone: String, var password: String) {
    val info = linkedMapOf<String, Any?>(
        "id" to id, "phone" to phone, "name" to "", "country" to "中国", "gender" to 0, "version" to 0,
        "avatar" to "", "urgent_name" to "", "urgent_phone" to "", "company_id" to 0L, "company_name" to "",
        "passenger_type" to 1, "is_sign" to 0, "enterprise_name" to "", "enterprise_id" to 0L,
        "is_deduction" to 0, "enterprise_member_deduction" to 0.0, "grade_name" to "普通会员"
    )
}

class AccountApi(private val backend: Backend) {
    val accounts = LinkedHashMap<Long, Account>()
    /** The last SMS code sent to each phone (what the phone receives). */
    val smsCodes = HashMap<String, String>()
    private val picCodes = HashMap<String, String>()
    /** Phones whose SMS code was checked, so that they may register or set a new password. */
    private val verified = HashSet<String>()
    private val random = Random()

    fun byPhone(phone: String): Account? = accounts.values.firstOrNull { it.phone == phone }

    fun get(id: Long): Account = accounts[id] ?: throw ApiError(30016, "乘客不存在")

    private fun answer(a: Account) = mapOf(
        "passenger" to a.info, "grade" to mapOf("single_order" to 3, "parallel_order" to 3),
        "token" to mapOf("Qiniu" to "upload-token-${a.id}")
    )

    private fun checkPassword(req: Req): Account {
        val a = byPhone(req.secret("phone")) ?: throw ApiError(30044, "数据不存在")
        if (a.password != req.secret("password")) throw ApiError(20046, "密码错误")
        return a
    }

    init {
        backend.on("GET", "passenger/api/v1/check") { req ->
            // a new phone passes the picture and SMS codes before it sets its password
            if (byPhone(req.secret("phone")) == null) throw ApiError(30044, "数据不存在", mapOf("is_factor" to true))
            mapOf("is_factor" to false)
        }
        backend.on("GET", "passenger/api/v1/picCode") { req ->
            val code = (1..4).map { "ABCDEFGHJKMNPQRSTUVWXY3456789"[random.nextInt(29)] }.joinToString("")
            picCodes[req.secret("phone")] = code
            mapOf("data" to backend.encrypt(code))
        }
        backend.on("GET", "passenger/api/v1/smsCode") { req ->
            smsCodes[req.secret("phone")] = String.format("%06d", random.nextInt(1000000))
            mapOf("downTime" to 60)
        }
        backend.on("POST", "passenger/api/v1/checkCode") { req ->
            val phone = req.secret("phone")
            val sent = if (req.str("code_type") == "pic") picCodes[phone] else smsCodes[phone]
            if (sent == null || !sent.equals(req.secret("code"), ignoreCase = true)) throw ApiError(20047, "无效的短信验证码")
            if (req.str("code_type") == "sms") verified += phone
            emptyMap()
        }
        backend.on("POST", "passenger/api/v1/register") { req ->
            val phone = req.secret("phone")
            if (byPhone(phone) != null) throw ApiError(30013, "电话号码已存在")
            if (!verified.remove(phone)) throw ApiError(20047, "无效的短信验证码")
            val a = Account(backend.nextId(), phone, req.secret("password"))
            a.info["country"] = req.str("country")
            a.info["company_id"] = req.long("company_id")
            a.info["company_name"] = req.opt("company_name") ?: ""
            accounts[a.id] = a
            answer(a)
        }
        backend.on("POST", "passenger/api/v1/login") { req -> answer(checkPassword(req)) }
        backend.on("PUT", "passenger/api/v1/checkPassword") { req -> checkPassword(req); emptyMap() }
        backend.on("PUT", "passenger/api/v1/changePassword") { req ->
            val phone = req.secret("phone")
            val a = byPhone(phone) ?: throw ApiError(30044, "数据不存在")
            if (!verified.remove(phone)) throw ApiError(20047, "无效的短信验证码")
            a.password = req.secret("password")
            emptyMap()
        }
        backend.on("GET", "passenger/api/v1/passenger") { req -> answer(get(req.long("id"))) }
        backend.on("PUT", "passenger/api/v1/passenger") { req ->
            val a = get(req.long("id"))
            a.info["version"] = req.int("version")
            a.info["gender"] = req.int("gender")
            for (key in listOf("avatar", "name", "urgent_name", "urgent_phone")) req.opt(key)?.let { a.info[key] = it }
            emptyMap()
        }
    }
}
