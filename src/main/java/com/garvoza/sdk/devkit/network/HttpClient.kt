/*
 * Lazily builds one shared Retrofit instance over an OkHttp client that sends each request through
 * SignInterceptor, limits reads to 16 s and connects to 10 s, and caches responses on disk;
 * createApi turns service interfaces into implementations backed by Gson and RxJava2. XAPP must
 * already supply a context and host URL when instance() is first called.
 */
package com.garvoza.sdk.devkit.network

import com.garvoza.sdk.devkit.XAPP
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Retrofit
 *
 */

class HttpClient private constructor() {

    private val mRetrofit: Retrofit

    init {

        val cacheDir = File(XAPP.instance().ctx().cacheDir, "net_cache")
        // 2MB 网络缓存
        val cache = Cache(cacheDir, 1024 * 1024 * 2)

        val okHttpClient: OkHttpClient = OkHttpClient.Builder()
            .readTimeout(16000, TimeUnit.MILLISECONDS)
            .connectTimeout(10000, TimeUnit.MILLISECONDS)
            .addInterceptor(SignInterceptor())
            .cache(cache)
            .build()


        mRetrofit = Retrofit.Builder()
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(XAPP.instance().getHostUrl())
            .build()
    }


    fun <T> createApi(service: Class<T>): T {
        return mRetrofit.create(service)
    }


    companion object {
        fun instance() = SingletonHolder.INSTANCE
    }

    /**
     * The JVM runs this holder's initializer once, on first access.
     */
    private object SingletonHolder {
        val INSTANCE = HttpClient()
    }

}
