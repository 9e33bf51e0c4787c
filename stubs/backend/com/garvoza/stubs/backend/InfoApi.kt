// Stand-in for the passenger API server: system config, app settings, devices, notices and the update check.
package com.garvoza.stubs.backend

class InfoApi(private val backend: Backend) {
    /** The pay channels the system offers the app. */
    var payChannels = "CHANNEL_APP_ALI,CHANNEL_APP_WECHAT,CHANNEL_APP_UNION"
    /** The recharge amounts offered to passengers. */
    var rechargeAmounts = listOf(50, 100, 200, 500)
    /** The push device registered for each passenger. */
    val devices = HashMap<Long, Map<String, String>>()
    /** Each passenger's notices: id, title, content, state (1 unread, 0 read), created. */
    val notices = HashMap<Long, MutableList<MutableMap<String, Any?>>>()
    /** The newest version of the app that the update check offers. */
    var latestVersion = 1

    fun notice(id: Long): MutableMap<String, Any?> =
        notices.values.flatten().firstOrNull { it["id"] == id } ?: throw ApiError(20006, "无效id")

    init {
        backend.on("GET", "passenger/api/v1/systemConfig") { _ ->
            mapOf("passenger_pay_channel" to payChannels, "system" to emptyMap<String, Any>())
        }
        backend.on("GET", "api/v1/appSetting") { _ ->
            val setting = (1..4).associate { "passenger_money_$it" to rechargeAmounts[it - 1] }
            // a JSON text holding a JSON list, each setting again a JSON text
            mapOf("app_settings" to backend.gson.toJson(listOf(mapOf("business_type" to "daijia", "setting" to backend.gson.toJson(setting)))))
        }
        backend.on("PUT", "passenger/api/v1/device") { req ->
            val id = backend.account.get(req.long("id")).id
            devices[id] = mapOf("device_type" to req.str("device_type"), "app_version" to req.str("app_version"), "information" to req.str("information"))
            emptyMap()
        }
        backend.on("GET", "api/v1/checkForUpdates", signed = false) { req ->
            if (req.opt("appkey") != backend.appKey) throw ApiError(20001, "appkey无效")
            mapOf("version_code" to latestVersion, "version_name" to "1.$latestVersion.0",
                "url" to "${backend.baseUrl}download/passenger.apk", "notes" to "修复已知问题")
        }
        backend.on("GET", "passenger/api/v1/notice") { req ->
            val list = notices[req.long("passenger_id")] ?: emptyList<Map<String, Any?>>()
            mapOf("noticeRecords" to req.page(list), "total" to list.size)
        }
        backend.on("GET", "passenger/api/v1/readNotice") { req ->
            val n = notice(req.long("id"))
            n["state"] = 0
            mapOf("noticeRecord" to n)
        }
    }
}
