/*
 * Turns a bitmap into PNG bytes in memory, or writes it as a PNG file in a given directory. Both
 * methods compress to PNG, which is lossless, so their quality arguments do not change the output.
 */
package com.garvoza.sdk.devkit.util

import android.content.Context
import android.graphics.Bitmap
import android.os.Environment
import android.text.TextUtils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object BitmapUtil {

    private const val TAG = "BitmapUtil"

    /**
     * Compression runs before the optional recycle, so the bytes are complete by then. Callers
     * that pass true must not draw the bitmap afterwards.
     */
    fun bitmapToByteArray(bitmap: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output)

        if (needRecycle) {
            bitmap.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Fails silently. Null or empty arguments, unmounted storage, a directory that cannot be
     * created, or an old file that cannot be deleted all return without writing anything.
     */
    fun saveBitmap(context: Context?, path: String, picName: String, bm: Bitmap?) {
        if (context == null || TextUtils.isEmpty(path) || TextUtils.isEmpty(picName) || bm == null) {
            return
        }

        if (!TextUtils.equals(Environment.getExternalStorageState(), Environment.MEDIA_MOUNTED)) {
            return  //外部存储未挂载
        }

        val file = File(path)
        if (!file.exists()) {
            if (!file.mkdirs()) {
                return
            }
        }

        val imageFile = File(file, picName)
        if (imageFile.exists()) {
            if (!imageFile.delete()) {
                return
            }
        }
        try {
            FileOutputStream(imageFile).use { fos ->
                bm.compress(Bitmap.CompressFormat.PNG, 90, fos)
                fos.flush()
            }

        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
