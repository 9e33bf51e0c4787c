/*
 * The first test sends a GET, a GET with a bare flag and a lone "%", and a form POST through
 * SignInterceptor to a MockWebServer. For each, the received parameters must be the sent ones plus
 * timeStamp, and the sign header must equal expectedSign over them. The second test checks that
 * NetDataUtil maps a server error code and a timeout to their texts and codes.
 */
package com.garvoza.sdk.devkit.network

import com.garvoza.sdk.devkit.XAPP
import java.net.SocketTimeoutException
import java.net.URLDecoder
import java.net.URLEncoder
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    /**
     * SignSet's rule, written out again: upper-case hex HMAC-SHA1 of "/path?k=v&..." sorted by key, each
     * value decoded and encoded again (a value that is not percent-encoded is encoded as it is).
     */
    private fun expectedSign(path: String, params: Map<String, String>): String {
        // The sorted map orders by key, e.g. name, page, timeStamp.
        val text = "/$path?" + params.toSortedMap().entries.joinToString("&") {
            // Decoding throws on a "%" that starts no escape; the value is then encoded as it is,
            // so "100%" becomes "100%25".
            it.key + "=" + URLEncoder.encode(runCatching { URLDecoder.decode(it.value, "utf-8") }.getOrDefault(it.value), "utf-8")
        }
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec("SIGN_SECRET_PLACEHOLDER".toByteArray(), "HmacSHA1"))
        // Two upper-case hex digits per byte: 40 characters for SHA-1's 20 bytes.
        return mac.doFinal(text.toByteArray()).joinToString("") { "%02X".format(it) }
    }

    @Test
    fun signInterceptorSignsGetAndFormPost() {
        // XAPP must be set up before getHostUrl is read.
        XAPP.instance().init(RuntimeEnvironment.getApplication())
        val server = MockWebServer()
        // A fixed port, so requests built on getHostUrl() must reach 18080 for takeRequest to see
        // them.
        server.start(18080)
        try {
            val client = OkHttpClient.Builder().addInterceptor(SignInterceptor()).build()
            val host = XAPP.instance().getHostUrl()
            // One queued answer for each of the three calls below.
            repeat(3) { server.enqueue(MockResponse().setBody("{}")) }

            // The space in "张 三" is percent-encoded by OkHttp on the way out.
            client.newCall(Request.Builder().url(host + "api/list?page=2&name=张 三").build()).execute().close()
            val get = server.takeRequest()
            // queryParameter gives decoded values; expectedSign decodes again, which leaves them
            // unchanged.
            val query = get.requestUrl!!.let { url -> url.queryParameterNames().associateWith { url.queryParameter(it)!! } }
            // The interceptor adds timeStamp to the query.
            assertEquals(setOf("page", "name", "timeStamp"), query.keys)
            assertEquals(expectedSign("api/list", query), get.getHeader("sign"))

            // a bare flag signs with an empty value; a "%" that starts no escape is signed as itself
            client.newCall(Request.Builder().url(host + "api/list?all&rate=100%").build()).execute().close()
            val flagged = server.takeRequest()
            // The raw query is split by hand, because a bare "all" has no "=" and substringAfter
            // then gives "".
            val pairs = flagged.requestUrl!!.encodedQuery()!!.split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
            assertEquals(setOf("all", "rate", "timeStamp"), pairs.keys)
            assertEquals(expectedSign("api/list", pairs), flagged.getHeader("sign"))

            val form = FormBody.Builder().add("phone", "13800000000").add("code", "a b").build()
            client.newCall(Request.Builder().url(host + "api/login").post(form).build()).execute().close()
            val post = server.takeRequest()
            // Form values are split raw and stay encoded; expectedSign decodes and encodes them
            // again.
            val fields = post.body.readUtf8().split("&").map { it.split("=") }.associate { it[0] to it[1] }
            assertEquals(setOf("phone", "code", "timeStamp"), fields.keys)
            assertEquals(expectedSign("api/login", fields), post.getHeader("sign"))
        } finally {
            // In finally, so the port is freed even when an assertion fails.
            server.shutdown()
        }
    }

    @Test
    fun netDataUtilGivesTextAndCode() {
        // Code 20046 with a server text that the checks below ignore.
        val res = BaseRes().apply { code = 20046; msg = "server text" }
        // The text comes from the code, not from msg.
        assertEquals("密码错误", NetDataUtil.message(NetException(res)))
        assertEquals(20046, NetDataUtil.errorCode(NetException(res)))
        assertEquals("网络连接超时", NetDataUtil.message(SocketTimeoutException()))
        // A throwable that is not a NetException gives code -1.
        assertEquals(-1, NetDataUtil.errorCode(SocketTimeoutException()))
    }
}
