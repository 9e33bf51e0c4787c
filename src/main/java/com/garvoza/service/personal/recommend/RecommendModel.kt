/*
 * Fetches the data for the invite screen. `loadData` asks the API for a share link and turns its
 * URL into a QR bitmap with the launcher icon embedded. It saves that bitmap to external storage
 * and emits it with the file path. `queryRelation` fetches the award summary. Both use the user
 * and company ids read once at construction.
 */
package com.garvoza.service.personal.recommend

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Environment
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.network.NetException
import com.garvoza.sdk.devkit.qr.utils.QRUtil
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.devkit.util.BitmapUtil
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.MyAward
import com.garvoza.service.personal.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecommendModel {
    private val QR_FILE_NAME = "qr_img.png"
    private val PATH = "/emdj/picture"
    private var userId: Long = 0
    private var companyId: Long = 0

    init {
        // The ids are read between `begin()` and `apply()` on the loader, so that pair must stay
        // around the reads.
        val instance = DataLoader.instance().begin()
        userId = instance.getUserId()
        companyId = instance.getCompanyId()
        instance.apply()
    }

    internal fun loadData(): Observable<ShareContent> =
            Api.instance().service.shareLink(userId, companyId, 2, XAPP.instance().appKey)
                    .subscribeOn(Schedulers.io())
                    .map {
                        if (it == null)
                            throw NetException(it)
                        var bitmap: Bitmap? = null
                        // When the URL is null no bitmap is created or saved, and `ShareContent`
                        // carries a null bitmap, which the fragment rejects.
                        if (it.url != null) {
                            val logo = BitmapFactory.decodeResource(XAPP.instance().ctx().resources, R.mipmap.ic_launcher)
                            bitmap = QRUtil.createCode(it.url, logo, 30)
                            BitmapUtil.saveBitmap(XAPP.instance().ctx(), Environment.getExternalStorageDirectory().absolutePath + PATH, QR_FILE_NAME, bitmap)
                        }
                        // This path must match the directory and file name passed to `saveBitmap`
                        // above, since QQ sharing reads the image from it.
                        val localImgUrl = (Environment.getExternalStorageDirectory().absolutePath + PATH + "/") + QR_FILE_NAME
                        ShareContent(it.url, bitmap, localImgUrl)
                    }
                    .observeOn(AndroidSchedulers.mainThread())

    internal fun queryRelation(): Observable<MyAward> {
        return Api.instance().service.queryMyRelation(userId, 1, 80, 1, XAPP.instance().appKey)
                .compose(RxSchedulers.ts())
    }
}
