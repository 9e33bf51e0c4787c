/*
 * Sends profile edits to the server and reads the user back. When putInfo is given an existing
 * local file, it uploads it first and then sends the profile update with the returned hash as the
 * avatar. Otherwise it sends the update with the current avatar path. putInfo stores the user that
 * uploadInfo reads, so uploadInfo is reached only through putInfo.
 */
package com.garvoza.service.personal.account

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.BaseRes
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.service.main.util.EMUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class AccountModel {

    private lateinit var user: User

    fun putInfo(user: User, avatar: String?, name: String?, gender: Int, urgentName: String?, urgentPhone: String?): Observable<BaseRes> {
        this.user = user

        // Null, an empty string or a path with no file behind it all skip the upload, and the
        // current avatar is kept.
        if (avatar?.isNotEmpty() == true) {
            val file = File(avatar)
            if (file.exists()) {
                val uploadFile = RequestBody.create(MediaType.parse("image/jpg"), file)
                // A user without qiniuToken sends an empty key part.
                val key = RequestBody.create(MediaType.parse("multipart/form-data"), user.qiniuToken
                        ?: "")
                val multipartBodyPart = MultipartBody.Part.createFormData("file", file.name, uploadFile)
                // The upload runs on the io scheduler, its hashCode becomes the avatar value for
                // the info request, and results are delivered on the main thread.
                return Api.instance().service.uploadPic(XAPP.instance().hostUpPic, key, multipartBodyPart).subscribeOn(Schedulers.io())
                        .flatMap { pic ->
                            uploadInfo(pic.hashCode, name, gender, urgentName, urgentPhone)
                        }
                        .observeOn(AndroidSchedulers.mainThread())
            }
        }

        // hostPic is used as a regular expression, so characters such as '.' in it match any
        // character when the host is stripped.
        return uploadInfo(user.userAvatar?.replace(XAPP.instance().hostPic.toRegex(), ""), name, gender, urgentName, urgentPhone)
    }

    private fun uploadInfo(avatar: String?, name: String?, gender: Int, urgentName: String?, urgentPhone: String?): Observable<BaseRes> {
        return Api.instance().service.putInfo(user.userId, XAPP.instance().appKey, user.version, avatar, name, gender, urgentName, urgentPhone).compose(RxSchedulers.ts())
    }

    fun queryUser(): Observable<User> {
        // begin and apply bracket the read of the stored user id.
        val loader = DataLoader.instance().begin()
        val userId = loader.getUserId()
        loader.apply()
        return Api.instance().service.queryUserInfo(userId, XAPP.instance().appKey)
                .compose(EMUtil.passenger2User())
    }

}
