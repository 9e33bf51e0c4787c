/*
 * Glide bitmap transformation that cuts the centered square out of an image and draws it as an
 * anti-aliased circle on an ARGB_8888 bitmap, taken from the pool when one is available or created
 * otherwise; transform passes the source straight to circleCrop.
 */
package com.garvoza.sdk.devkit.glide

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import kotlin.math.min

/**
 * 描述: 圆形glide变换器
 */
class CropCircleTransformation:BitmapTransformation {

    constructor(context: Context?) : super(context)
    constructor(bitmapPool: BitmapPool?) : super(bitmapPool)
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        return circleCrop(pool, toTransform)
    }

    private fun circleCrop(pool: BitmapPool,source:Bitmap?):Bitmap?{
        if(source==null){
            return null
        }
        // Side of the largest centered square; e.g. 300x200 gives size 200, x 50 and y 0, so 50
        // pixels are dropped from each side.
        val size=min(source.width,source.height)
        val x=(source.width-size)/2
        val y=(source.height-size)/2

        val squaredBitmap=Bitmap.createBitmap(source,x,y,size,size)
        // 优先复用缓存池中的位图，没有时再新建
        var result = pool[size, size, Bitmap.Config.ARGB_8888]
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        }
        val canvas = Canvas(result)
        val paint = Paint()
        paint.shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.isAntiAlias = true
        // The circle is centered in the square with radius half its side, e.g. 100 for size 200;
        // the shader maps pixels one to one because both bitmaps are size by size.
        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)
        return result
    }

    override fun getId(): String {
        return javaClass.name
    }
}
