/*
 * Glide bitmap transformation that redraws an image at its own width and height with rounded
 * corners, using a corner radius converted to pixels once when the transformation is built.
 */
package com.garvoza.sdk.devkit.glide

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

class RoundTransform:BitmapTransformation{

    private var mRadius=0f
    constructor(dp:Int, context: Context):super(context){
        // Converts dp to pixels with the system display density; e.g. 8 dp at density 3 gives a 24
        // px corner radius.
        this.mRadius=dp*Resources.getSystem().displayMetrics.density
    }

    constructor(dp:Int, bitmapPool: BitmapPool):super(bitmapPool){
        this.mRadius=dp*Resources.getSystem().displayMetrics.density
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap? {
        val width=toTransform.width
        val height=toTransform.height
        var bitmap: Bitmap? = pool[width, height, Bitmap.Config.ARGB_8888]
        if(bitmap==null){
            bitmap= Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888)
        }
        val canvas=Canvas(bitmap)
        val paint=Paint()
        paint.isAntiAlias=true
        paint.shader= BitmapShader(toTransform,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP)
        // The shader paints the source across a rect covering the whole output, so only the corner
        // areas outside the rounded outline are left undrawn.
        canvas.drawRoundRect(RectF(0f,0f,width.toFloat(),height.toFloat()),mRadius,mRadius,paint)
        return bitmap
    }

    override fun getId(): String {
        // The radius is part of the id, so transformations with different radii don't share a
        // cached result.
        return javaClass.name+mRadius
    }
}
