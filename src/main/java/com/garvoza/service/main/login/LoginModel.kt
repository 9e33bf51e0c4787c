/*
 * Every call encrypts the phone number with AesUtil, along with the password or code where there
 * is one, and sends it with appKey through Api's service. The one plain call, checkUser, and the
 * other non-login calls compose RxSchedulers.ts(). login and register compose
 * EMUtil.passenger2User() instead. modifyAndLogin chains modifyPs into login, so login runs only
 * after the password change succeeds. Company id and name come from DataLoader in a
 * begin()/apply() session.
 */
package com.garvoza.service.main.login

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.devkit.security.AesUtil
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.CkUser
import com.garvoza.sdk.repository.pojo.PicCode
import com.garvoza.sdk.repository.pojo.SmsRes
import com.garvoza.service.main.util.EMUtil
import io.reactivex.Observable

/**
 * The login and register calls. Phone numbers, passwords and codes go AES-encrypted; results
 * arrive on the main thread, a logged-in passenger saved as the User.
 */
object LoginModel {

    /**
     * A getter, so XAPP is asked for the key on every call rather than once when the object is
     * first used.
     */
    private val appKey get() = XAPP.instance().appKey

    /**
     * Opens a DataLoader session, reads the id, and closes the session with apply() before the id
     * is returned; getSmsCode uses it.
     */
    private fun companyId(): Long {
        val loader = DataLoader.instance().begin()
        return loader.getCompanyId().also { loader.apply() }
    }

    /**
     * Only the phone number is encrypted; appKey goes as it is.
     */
    fun checkUser(phone: String): Observable<CkUser> =
        Api.instance().service.checkUser(AesUtil.aesEncrypt(phone), appKey).compose(RxSchedulers.ts())

    /**
     * A null password stays null and is sent unencrypted; a non-null one is encrypted. The result
     * is composed with passenger2User, not ts().
     */
    fun login(phone: String, password: String?): Observable<User> =
        Api.instance().service.login(AesUtil.aesEncrypt(phone), appKey, password?.let { AesUtil.aesEncrypt(it) })
            .compose(EMUtil.passenger2User())

    /**
     * The argument order differs from login: phone, password, then appKey.
     */
    fun checkPs(phone: String, password: String): Observable<BaseRes> =
        Api.instance().service.checkPs(AesUtil.aesEncrypt(phone), AesUtil.aesEncrypt(password), appKey)
            .compose(RxSchedulers.ts())

    /**
     * Company id and name are read in one DataLoader session, closed by apply() before the request
     * is built.
     */
    fun register(phone: String, country: String, password: String?): Observable<User> {
        val loader = DataLoader.instance().begin()
        val companyId = loader.getCompanyId()
        val companyName = loader.getCompanyName()
        loader.apply()
        // Password comes first here, ahead of the phone number; the literal "app" is the last
        // argument.
        return Api.instance().service.register(password?.let { AesUtil.aesEncrypt(it) }, AesUtil.aesEncrypt(phone),
            appKey, country, companyId, companyName, "app").compose(EMUtil.passenger2User())
    }

    /**
     * Sets the new password (the phone passed the SMS code), then logs in with it.
     */
    fun modifyAndLogin(password: String, phone: String): Observable<User> =
        Api.instance().service.modifyPs(AesUtil.aesEncrypt(phone), AesUtil.aesEncrypt(password), appKey)
            .compose(RxSchedulers.ts()).flatMap { login(phone, password) }

    /**
     * country goes unencrypted and first; the company id is read fresh on each call.
     */
    fun getSmsCode(phone: String, country: String): Observable<SmsRes> =
        Api.instance().service.getSmsCode(country, AesUtil.aesEncrypt(phone), companyId(), appKey)
            .compose(RxSchedulers.ts())

    /**
     * The code is encrypted like the phone number; country and type go as given.
     */
    fun checkCode(phone: String, country: String, code: String, type: String): Observable<BaseRes> =
        Api.instance().service.checkCode(country, AesUtil.aesEncrypt(phone), AesUtil.aesEncrypt(code), type, appKey)
            .compose(RxSchedulers.ts())

    /**
     * Only the phone number is sent, encrypted, with appKey.
     */
    fun getPicCode(phone: String): Observable<PicCode> =
        Api.instance().service.getPicCode(AesUtil.aesEncrypt(phone), appKey).compose(RxSchedulers.ts())
}
