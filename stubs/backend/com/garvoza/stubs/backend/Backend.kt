// Stand-in for the passenger API server (not available here): a small working replacement on OkHttp's
// MockWebServer that keeps its data in memory. Tests and the start example run it on the host and port
// of the app's settings (res/values/settings.xml).
package com.garvoza.stubs.backend

import android.content.Context
import com.garvoza.sdk.devkit.R
import com.google.gson.Gson
import okhttp3.HttpUrl
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import java.net.InetAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Base64
import java.util.concurrent.atomic.AtomicLong
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/** A refusal the real server would send: its code and text in the envelope, with any payload. */
class ApiError(val code: Int, message: String, val payload: Map<String, Any?> = emptyMap()) : Exception(message)

/** One call: its form fields or query parameters, decoded, and the files of a multipart body. */
class Req(val params: Map<String, String>, private val backend: Backend, val files: Map<String, ByteArray> = emptyMap()) {
    fun str(key: String): String = params[key] ?: throw ApiError(20000, "请求参数无效: $key")
    fun opt(key: String): String? = params[key]
    fun long(key: String): Long = str(key).toLongOrNull() ?: throw ApiError(20000, "请求参数无效: $key")
    fun int(key: String): Int = str(key).toIntOrNull() ?: throw ApiError(20000, "请求参数无效: $key")
    fun double(key: String): Double = str(key).toDoubleOrNull() ?: throw ApiError(20000, "请求参数无效: $key")

    /** The page the call asks for ("page" from 1, "limit") of [list]. */
    fun <T> page(list: List<T>): List<T> {
        val limit = int("limit")
        return list.drop((int("page").coerceAtLeast(1) - 1) * limit).take(limit)
    }

    /** A value the app sends AES-encrypted. */
    fun secret(key: String): String = backend.decrypt(str(key)) ?: throw ApiError(20000, "请求参数无效: $key")
}

class Backend private constructor(val appKey: String, aesKey: String, private val host: String, private val port: Int) {

    private val server = MockWebServer()
    private val routes = HashMap<String, (Req) -> Map<String, Any?>>()
    /** Routes outside the signed API (the update check), which the app calls with a plain client. */
    private val unsigned = HashSet<String>()
    private val key = SecretKeySpec(aesKey.toByteArray(), "AES")
    private val ids = AtomicLong(1000)
    val gson = Gson()
    lateinit var account: AccountApi
        private set
    lateinit var address: AddressApi
        private set
    lateinit var order: OrderApi
        private set
    lateinit var info: InfoApi
        private set
    lateinit var pay: PayApi
        private set
    lateinit var article: ArticleApi
        private set
    lateinit var daijia: DaijiaApi
        private set
    lateinit var personal: PersonalApi
        private set

    fun nextId(): Long = ids.incrementAndGet()

    /** Registers the handler of "METHOD path" (path without the leading slash). */
    fun on(method: String, path: String, signed: Boolean = true, handler: (Req) -> Map<String, Any?>) {
        routes["$method $path"] = handler
        if (!signed) unsigned += "$method $path"
    }

    val baseUrl get() = "http://$host:$port/"

    fun encrypt(plain: String): String =
        Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(plain.toByteArray()))

    fun decrypt(text: String): String? = try {
        String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(text)))
    } catch (e: Exception) {
        null
    }

    private fun cipher(mode: Int) = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(mode, key) }

    fun shutdown() = server.shutdown()

    @Synchronized
    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl
        val path = url.encodedPath().removePrefix("/")
        if (request.method == "GET" && path.startsWith("pic/")) {
            val picture = pictures[path.removePrefix("pic/")] ?: return MockResponse().setResponseCode(404)
            return MockResponse().setHeader("Content-Type", "image/jpeg").setBody(okio.Buffer().write(picture))
        }
        val handler = routes["${request.method} $path"] ?: return MockResponse().setResponseCode(404)
        val raw = request.body.readByteArray()
        val type = request.getHeader("Content-Type") ?: ""
        val files = HashMap<String, ByteArray>()
        val encoded = when {
            type.startsWith("application/x-www-form-urlencoded") -> String(raw)
            type.startsWith("multipart/form-data") -> multipart(raw, type.substringAfter("boundary="), files)
            else -> url.encodedQuery() ?: ""
        }
        val pairs = encoded.split("&").filter { it.isNotEmpty() }.map { it.substringBefore("=") to it.substringAfter("=", "") }
        val answer: Map<String, Any?> = try {
            val params = pairs.associate { (k, v) -> URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8") }
            if ("${request.method} $path" !in unsigned) {
                if (request.getHeader("sign") != sign(path, pairs)) throw ApiError(20074, "无效签名")
                if (params["app_key"] != appKey) throw ApiError(20001, "appkey无效")
            }
            mapOf("code" to 1, "msg" to "ok") + handler(Req(params, this, files))
        } catch (e: ApiError) {
            mapOf("code" to e.code, "msg" to e.message) + e.payload
        }
        return MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(answer))
    }

    /** Pictures uploaded, by hash; served under pic/. */
    val pictures = HashMap<String, ByteArray>()

    /** The text parts of a multipart body as an encoded query; its file parts go to [files]. */
    private fun multipart(raw: ByteArray, boundary: String, files: MutableMap<String, ByteArray>): String {
        val text = String(raw, Charsets.ISO_8859_1)
        return text.split("--$boundary").filter { it.contains("\r\n\r\n") }.mapNotNull { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            if (head.contains("filename=")) {
                files[name] = content.toByteArray(Charsets.ISO_8859_1)
                null
            } else {
                name + "=" + URLEncoder.encode(String(content.toByteArray(Charsets.ISO_8859_1)), "UTF-8")
            }
        }.joinToString("&")
    }

    /** The app's signing rule: HMAC-SHA1 of "/path?k=v&..." with the keys sorted, upper-case hex. */
    private fun sign(path: String, pairs: List<Pair<String, String>>): String {
        val first = LinkedHashMap<String, String>()
        pairs.forEach { (k, v) -> first.putIfAbsent(k, v) }
        val query = first.keys.sorted().joinToString("&") { k ->
            k + "=" + URLEncoder.encode(URLDecoder.decode(first[k], "utf-8"), "utf-8")
        }
        val mac = Mac.getInstance("HmacSHA1").apply { init(SecretKeySpec(SIGN_SECRET.toByteArray(), "HmacSHA1")) }
        return mac.doFinal("/$path?$query".toByteArray()).joinToString("") { "%02X".format(it) }
    }

    companion object {
        private const val SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER"

        /** Starts the server where the app's settings point, with every endpoint registered. */
        fun start(context: Context): Backend {
            val res = context.resources
            val url = HttpUrl.get(res.getString(R.string.xapp_host_url))
            val backend = Backend(res.getString(R.string.xapp_app_key), res.getString(R.string.xapp_aes_key), url.host(), url.port())
            backend.account = AccountApi(backend)
            backend.address = AddressApi(backend)
            backend.order = OrderApi(backend)
            backend.info = InfoApi(backend)
            backend.pay = PayApi(backend)
            backend.article = ArticleApi(backend)
            backend.daijia = DaijiaApi(backend)
            backend.personal = PersonalApi(backend)
            backend.server.setDispatcher(object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = backend.handle(request)
            })
            backend.server.start(InetAddress.getByName(backend.host), backend.port)
            return backend
        }
    }
}
