/*
 * Supplies the track points for an order, either from a cached file named after the order id in
 * the app's external files directory or from the API. A network result is written to that file, so
 * later queries for the same order read it locally. Both paths run on the io scheduler and deliver
 * on the Android main thread.
 */
package com.garvoza.service.main.order

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.network.JsonUtil
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.pojo.Pathway
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import okhttp3.internal.Util
import okio.BufferedSink
import okio.BufferedSource
import okio.Okio

object OrderUtil {
    /**
     * 获取轨迹
     */
    fun queryPathway(orderId: Long): Observable<List<Pathway.Point>> {
        // The presence of the cache file alone picks the source, so once a file exists the network
        // is not asked again for that order.
        return if (existsPoint(orderId)) {
            Observable.create<List<Pathway.Point>> { e ->
                val list = readPoint(orderId)
                if (list != null) {
                    e.onNext(list)
                } else {
                    // Raised when the file exists but readPoint returns null, with code -1000,
                    // rather than falling back to the network.
                    e.onError(NetException(BaseRes().apply {
                        code = -1000
                        msg = "读取本地轨迹异常"
                    }))
                }
            }
        } else {
            // The map step writes gspPoints to disk before passing them downstream.
            Api.instance().service.queryPathway(orderId, XAPP.instance().appKey)
                    .map {
                        it ?: throw NetException(it)
                        writeLocal(orderId, it.gspPoints)
                        it.gspPoints
                    }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }

    private fun writeLocal(orderId: Long, pointList: List<Pathway.Point>?) {
        // getExternalFilesDir can return null when storage is unavailable, and in that case
        // nothing is cached.
        val path = XAPP.instance().ctx().getExternalFilesDir(null) ?: return
        // A null or empty point list is not cached, so the next query goes to the network again.
        if (!path.exists() || pointList.isNullOrEmpty()) {
            return
        }

        var buffer: BufferedSink? = null
        try {
            // The file name is just the order id, for example order 42 becomes "<files dir>/42".
            val file = File("${path.absolutePath}/$orderId")
            if (file.exists() && !file.delete() && !file.createNewFile()) {
                return
            }
            buffer = Okio.buffer(Okio.sink(file))
            // If toJson returns null, nothing is written and the finally block still closes the
            // sink.
            buffer.writeUtf8(JsonUtil.toJson(pointList) ?: return)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on every exit, including the early returns inside try, and accepts a null
            // buffer.
            Util.closeQuietly(buffer)
        }
    }

    private fun readPoint(orderId: Long): List<Pathway.Point>? {
        // Each failure, whether from a missing directory, a missing file or a read or parse
        // exception, ends in null.
        val path = XAPP.instance().ctx().getExternalFilesDir(null) ?: return null
        if (!path.exists()) return null

        var buffer: BufferedSource? = null
        try {
            val file = File("${path.absolutePath}/$orderId")
            if (!file.exists()) return null
            buffer = Okio.buffer(Okio.source(file))
            val json = buffer.readUtf8()
            return JsonUtil.parseToList(json, Array<Pathway.Point>::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            Util.closeQuietly(buffer)
        }
        return null
    }

    /**
     * Only checks that the file exists, so an empty or unreadable file still routes queryPathway
     * to readPoint.
     */
    private fun existsPoint(orderId: Long): Boolean {
        try {
            val path = XAPP.instance().ctx().getExternalFilesDir(null) ?: return false
            return path.exists() && File("${path.absolutePath}/$orderId").exists()
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }
}
