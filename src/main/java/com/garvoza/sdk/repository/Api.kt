/*
 * Exposes one ApiService created through HttpClient. The holder builds the Api on the first
 * instance() call.
 */
package com.garvoza.sdk.repository

import com.garvoza.sdk.devkit.network.HttpClient

class Api private constructor() {
    val service: ApiService = HttpClient.instance().createApi(ApiService::class.java)

    private object SingletonHolder {
        val INSTANCE = Api()
    }

    companion object {
        fun instance() : Api = SingletonHolder.INSTANCE
    }
}
