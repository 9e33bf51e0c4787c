/*
 * Gson helpers that turn JSON strings or elements into objects or lists, and objects back into
 * JSON, each call with a fresh Gson; empty input returns null, and so does malformed JSON except
 * in parseToArrayList.
 */
package com.garvoza.sdk.devkit.network

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.util.ArrayList

/**
 * Gson工具类
 *
 */

object JsonUtil {

    fun <T> fromJson(json: String, cls: Class<T>): T? {
        // Empty input returns null before Gson is touched.
        if (TextUtils.isEmpty(json)) {
            return null
        }
        val gson = Gson()
        var result: T? = null
        try {
            result = gson.fromJson(json, cls)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return result
    }

    fun <T> fromElement(jsonElement: JsonElement?, cls: Class<T>): T? {
        if (jsonElement == null) {
            return null
        }
        val gson = Gson()
        var result: T? = null
        try {
            result = gson.fromJson(jsonElement, cls)
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }

        return result
    }

    fun toJson(src: Any?): String? {
        return if (src == null) {
            null
        } else Gson().toJson(src)
    }

    fun <T> parseToArrayList(json: String, clazz: Class<T>): ArrayList<T>? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        val gson = Gson()
        // Parses into generic JsonObjects first, then binds each to clazz; unlike the other
        // parsers, a JsonSyntaxException here reaches the caller.
        val jsonObjects = gson.fromJson<ArrayList<JsonObject>>(
            json,
            object : TypeToken<ArrayList<JsonObject>>() {}.type
        )
        return jsonObjects.map { Gson().fromJson(it, clazz) }.toCollection(ArrayList())
    }

    /**
     * json 转数组
     */
    fun <T> parseToList(json: String, clazz: Class<Array<T>>): List<T>? {
        if (TextUtils.isEmpty(json)) {
            return null
        }
        try {
            // clazz is an array type such as Array<Foo>::class.java; asList wraps the parsed array
            // as a fixed-size List.
            return Gson().fromJson(json, clazz).asList()
        } catch (e: JsonSyntaxException) {
            e.printStackTrace()
        }
        return null
    }
}
