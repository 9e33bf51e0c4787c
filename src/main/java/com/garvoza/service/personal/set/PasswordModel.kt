/*
 * Requests a password change: the phone and the new password are each AES-encrypted by AesUtil,
 * then sent with the app key through the Api service and composed with RxSchedulers.ts().
 */
package com.garvoza.service.personal.set

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.devkit.security.AesUtil
import com.garvoza.sdk.repository.Api

import io.reactivex.Observable

class PasswordModel {

    internal fun modifyPs(_phone: String, _password: String): Observable<BaseRes> {
        val phone = AesUtil.aesEncrypt(_phone)
        val password = AesUtil.aesEncrypt(_password)
        return Api.instance().service.modifyPs(phone, password, XAPP.instance().appKey).compose(RxSchedulers.ts())
    }
}
