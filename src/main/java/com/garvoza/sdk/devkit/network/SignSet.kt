/*
 * Collects one request's parameters under a path and turns them into an uppercase hex HMAC-SHA1
 * signature. sortUrl sorts the keys and re-encodes each value, then builds "/path?k1=v1&k2=v2",
 * which is hashed with the fixed secret. The interceptor also stores the rebuilt request here.
 */
package com.garvoza.sdk.devkit.network

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.LinkedHashMap
import java.util.LinkedList
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.Request

data class SignSet(private val path: String) {
    /**
     * Assigned by the interceptor after rebuilding; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var request: Request
    private val SECRET = "SIGN_SECRET_PLACEHOLDER"
    private val paramsMap: LinkedHashMap<String, String> = LinkedHashMap()

    /**
     * First value wins: a later put with the same key is ignored, so a duplicate query or form key
     * adds only its first value to the signature.
     */
    fun put(key: String, value: String) {
        if (paramsMap.containsKey(key)) {
            return
        }

        paramsMap[key] = value
    }

    fun sign(): String {
        val url = sortUrl()
        // On a crypto failure hmacSha1 returns null and the header is sent as an empty string.
        return hmacSha1(url.toByteArray(), SECRET.toByteArray()) ?: ""
    }

    private fun sortUrl(): String {
        val sortedKeys: MutableList<String> = LinkedList()
        sortedKeys.addAll(paramsMap.keys)
        // Keys sort in String natural order, so "B" comes before "a" and "k10" before "k2".
        sortedKeys.sort()

        //url汇总
        val buffer = StringBuilder("/")
        buffer.append(path)
        buffer.append("?")
        val size = sortedKeys.size
        var key: String
        var value: String?
        for (i in 0 until size) {
            key = sortedKeys[i]
            value = paramsMap[key]
            value = if (value != null) enCode(value) else null
            buffer.append(key)
                .append("=")
                .append(value)
            if (i < size - 1) {
                buffer.append("&")
            }
        }
        return buffer.toString()
    }

    private fun enCode(value: String): String {
        try {
            // Decoding before encoding makes values uniform: "a+b" and "a%20b" both decode to "a
            // b" and re-encode to "a+b", so query and form values sign the same whichever encoding
            // they arrived in.
            return URLEncoder.encode(URLDecoder.decode(value, "utf-8"), "utf-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            // Not percent-encoded (e.g. a bare "%"), so the raw value is encoded as it is.
            return URLEncoder.encode(value, "utf-8")
        }
        return value
    }

    private fun hmacSha1(data: ByteArray, key: ByteArray): String? {
        try {
            val signingKey = SecretKeySpec(key, "HmacSHA1")
            val mac = Mac.getInstance("HmacSHA1")
            mac.init(signingKey)
            val rawHmac = mac.doFinal(data)
            return byte2Hex(rawHmac)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        }
        return null
    }

    private fun byte2Hex(b: ByteArray): String {
        val sbDes = StringBuilder()
        for (n in b.indices) {
            val tmp =
                Integer.toHexString(b[n].toInt() and 0XFF)
            sbDes.append(if (tmp.length == 1) "0$tmp" else tmp)
        }
        return sbDes.toString().toUpperCase()
    }

}
