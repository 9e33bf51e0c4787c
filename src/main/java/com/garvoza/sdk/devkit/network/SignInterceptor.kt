/*
 * Signs outgoing OkHttp requests by rebuilding each one with a timeStamp parameter in whole
 * seconds and adding a "sign" header computed from its parameters. Requests with no body are
 * handled through the query string. Form-encoded bodies are rebuilt field by field, and any other
 * body is sent on unsigned. The SignSet holds both the rebuilt request and the collected
 * parameters, so the header is computed from the same values that go out.
 */
package com.garvoza.sdk.devkit.network

import android.util.Log
import com.garvoza.sdk.devkit.XAPP
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class SignInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response? {
        val originRequest = chain.request()

        val signSet = hookRequest(originRequest)
        val newResponse: Response?
        if (signSet?.request == null) {
            Log.d("intercept", "skip hook request interceptor")
            newResponse = chain.proceed(originRequest)
        } else {
            // The header goes on the rebuilt request, whose parameters already include the
            // appended timeStamp that the signature covers.
            val newRequest = signSet.request.newBuilder()
                .addHeader("sign", signSet.sign())
                .build()

            newResponse = chain.proceed(newRequest)

        }
        return newResponse
    }


    private fun hookRequest(originRequest: Request): SignSet? {
        val originBody = originRequest.body()
        val signSet: SignSet?
        if (originBody == null) {
            //get
            signSet = requestGet(originRequest)
        } else if (originBody is FormBody) {
            //参数为FormUrlEncoded
            signSet = requestPost(originRequest, originBody)
        } else {
            Log.d("hookRequest", "request body can't be support")
            signSet = null
        }
        return signSet

    }

    /**
     * Each form field is copied in its already-encoded form into both a new body and the SignSet,
     * so the signed values match the sent bytes; timeStamp is added last.
     */
    private fun requestPost(originRequest: Request, originBody: FormBody): SignSet {
        val path = originRequest.url().toString().replaceFirst(XAPP.instance().getHostUrl(), "")

        val signSet = SignSet(path)

        val builder = FormBody.Builder()
        //重建Post参数
        for (i in 0 until originBody.size()) {
            val key = originBody.encodedName(i)
            val value = originBody.encodedValue(i)
            builder.addEncoded(key, value)
            signSet.put(key, value)
        }

        //添加sign签名需要的timestamp
        val timeStamp = (System.currentTimeMillis() / 1000).toString()
        builder.addEncoded("timeStamp", timeStamp)
        signSet.put("timeStamp", timeStamp)

        //重建Request
        val newRequest = originRequest.newBuilder()
            .method(originRequest.method(), builder.build())
            .build()
        signSet.request = newRequest
        return signSet
    }

    /**
     * Because timeStamp is always appended, newUrl always contains "?", so splitting on "?" always
     * yields at least the path and a query part at index 1.
     */
    private fun requestGet(originRequest: Request): SignSet {
        val url = originRequest.url().toString()

        // 添加时间
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        val newUrl = url + (if (url.contains("?")) "&" else "?") + "timeStamp=" + timestamp

        //拆分url，取出path和参数列表
        //参数列表，以k1-v1、k2-v2、k3-v3的形式放入到Map
        val params = newUrl.split(Regex("[?]"))
        val path = params[0].replaceFirst(XAPP.instance().getHostUrl(), "")
        val signSet = SignSet(path)
        // A query part like "flag" with no "=" signs with an empty value. A value containing "="
        // is cut at the first one.
        val kv = params[1].split(Regex("&"))
        kv.map { it.split(Regex("=")) }
            .forEach {
                signSet.put(it[0], it.getOrElse(1) { "" })
            }

        //重新生成请求（使用新的url链接）
        val newRequest = originRequest.newBuilder().url(newUrl).build()
        signSet.request = newRequest
        return signSet
    }

}
