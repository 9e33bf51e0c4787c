/*
 * Key-value store for login state, user and company details, payment switches, splash time,
 * language and four float amounts, kept in the SharedPreferences file "client_1". A session is
 * begin(), then any gets and chained puts, then apply(), which queues the writes and clears sp and
 * editor. Outside a session, getters return their defaults and puts are silently dropped. One
 * instance is shared through instance().
 */
package com.garvoza.sdk.repository

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import com.garvoza.sdk.devkit.XAPP

class DataLoader {

    private val SHARED_PREFERENCES_NAME = "client_1"
    private var sp: SharedPreferences? = null
    private var editor: SharedPreferences.Editor? = null
    /**
     * Example: instance().begin().putLogin(true).putUserId(42).apply() stores both values, but a
     * later isLogin() returns false until begin() runs again.
     */
    fun isLogin(): Boolean = sp?.getBoolean("isLogin", false) ?: false
    /**
     * This apply { } is Kotlin's scope function returning this DataLoader for chaining, not the
     * apply() method below.
     */
    fun putLogin(isLogin: Boolean) = apply { editor?.putBoolean("isLogin", isLogin) }
    fun getUserId(): Long = sp?.getLong("userId", 0L) ?: 0L
    fun putUserId(userId: Long) = apply { editor?.putLong("userId", userId) }

    fun getCompanyId(): Long = sp?.getLong("companyId", 0L) ?: 0L
    fun putCompanyId(companyId: Long) = apply { editor?.putLong("companyId", companyId) }

    fun getCompanyName(): String = sp?.getString("companyName", "") ?: ""
    /**
     * Passing null removes the key, after which getCompanyName returns "".
     */
    fun putCompanyName(companyName: String?) = apply { editor?.putString("companyName", companyName) }

    fun getCompanyPhone(): String = sp?.getString("companyPhone", "") ?: ""
    fun putCompanyPhone(phone: String?) = apply { editor?.putString("companyPhone", phone) }

    fun getUserPhone(): String = sp?.getString("phone", "") ?: ""
    fun putUserPhone(phone: String?) = apply { editor?.putString("phone", phone) }
    fun getUserName(): String = sp?.getString("userName", "") ?: ""
    fun putUserName(name: String?) = apply { editor?.putString("userName", name) }
    /**
     * These three fields stay in memory only, are never written to preferences, and work without
     * begin().
     */
    var longitude = 0.0
    var latitude = 0.0
    var city: String? = null
    fun aliPayEnable(): Boolean = sp?.getBoolean("aliPay", false) ?: false
    fun putAliPay(enable: Boolean) = apply { editor?.putBoolean("aliPay", enable) }
    fun unionPayEnable(): Boolean = sp?.getBoolean("unionPay", false) ?: false
    fun putUnion(enable: Boolean) = apply { editor?.putBoolean("unionPay", enable) }
    fun wxPayEnable(): Boolean = sp?.getBoolean("wxPay", false) ?: false
    fun putWxPay(enable: Boolean) = apply { editor?.putBoolean("wxPay", enable) }
    fun getSplashTime(): Long = sp?.getLong("splashTime", 0L) ?: 0L
    fun putSplashTime(time: Long) = apply { editor?.putLong("splashTime", time) }
    /**
     * Falls back to "zh" when nothing is stored or no session is open.
     */
    fun getLanguage(): String = sp?.getString("language", "zh") ?: "zh"
    fun putLanguage(language: String) = apply { editor?.putString("language", language) }


    fun getMoney1(): Float = getMoney("money1")
    fun putMoney1(money: Float): DataLoader = putMoney("money1", money)

    fun getMoney2(): Float = getMoney("money2")
    fun putMoney2(money: Float): DataLoader = putMoney("money2", money)

    fun getMoney3(): Float = getMoney("money3")
    fun putMoney3(money: Float): DataLoader = putMoney("money3", money)

    fun getMoney4(): Float = getMoney("money4")
    fun putMoney4(money: Float): DataLoader = putMoney("money4", money)

    /**
     * Backs the four money slots, keyed "money1" to "money4", each defaulting to 0f.
     */
    private fun getMoney(key: String): Float {
        return sp?.getFloat(key, 0f) ?: 0f
    }

    private fun putMoney(key: String, money: Float): DataLoader {
        editor?.putFloat(key, money)
        return this
    }

    /**
     * The editor is opened here but committed later in apply(). Calling begin() again before
     * apply() replaces the editor and loses its pending puts.
     */
    @SuppressLint("CommitPrefEdits")
    fun begin(): DataLoader {
        sp = XAPP.instance().ctx().getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)
        editor = sp?.edit()
        return this
    }

    /**
     * Writes are applied asynchronously; nulling both fields ends the session.
     */
    fun apply() {
        editor?.apply()
        editor = null
        sp = null
    }

    /**
     * The holder object creates the instance on its first access to instance().
     */
    private object SingletonHolder {
        val INSTANCE = DataLoader()
    }

    companion object {
        fun instance(): DataLoader = SingletonHolder.INSTANCE
    }
}
