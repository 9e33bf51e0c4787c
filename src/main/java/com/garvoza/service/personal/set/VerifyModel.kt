/*
 * Wraps the two SMS endpoints: getSmsCode requests a code for a phone number, and checkCode checks
 * the code the user typed. Both read the app key from XAPP, AES-encrypt the phone number before
 * sending it, and return the request through RxSchedulers.ts().
 */
package com.garvoza.service.personal.set

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.devkit.security.AesUtil
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.SmsRes

import io.reactivex.Observable

class VerifyModel {

    internal fun getSmsCode(phone: String, country: String): Observable<SmsRes> {
        val appKey = XAPP.instance().appKey
        val loader = DataLoader.instance().begin()
        val companyId = loader.getCompanyId()
        loader.apply()

        return Api.instance().service.getSmsCode(country, AesUtil.aesEncrypt(phone), companyId, appKey)
                .compose(RxSchedulers.ts())
    }

    /**
     * 验证短信验证码
     */
    internal fun checkCode(phone: String, country: String, code: String, type: String): Observable<BaseRes> {
        // Both the phone and the code are AES-encrypted here, while country and type are sent as
        // given. Unlike getSmsCode, no company id is read.
        val appKey = XAPP.instance().appKey
        return Api.instance().service
                .checkCode(country, AesUtil.aesEncrypt(phone), AesUtil.aesEncrypt(code), type, appKey)
                .compose(RxSchedulers.ts())
    }
}
