/*
 * Builds a 300x200 bitmap whose left 50 columns are red and runs it through
 * CropCircleTransformation. It checks for a 200x200 result, a transparent corner, and blue where
 * the centred square lies.
 */
package com.garvoza.sdk.devkit.glide

import android.graphics.Bitmap
import android.graphics.Color
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CropCircleTransformationTest {

    @Test
    fun cropsCentredSquareToCircle() {
        // BitmapPoolAdapter keeps no bitmaps, so the transformation always draws into a new one.
        val pool = BitmapPoolAdapter()
        // left 50 px red, the rest blue: the centred 200x200 square holds only blue
        val source = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)
        source.eraseColor(Color.BLUE)
        for (x in 0 until 50) for (y in 0 until 200) source.setPixel(x, y, Color.RED)

        // Asked for 300x200; the result is the square of the shorter side, 200.
        val result = CropCircleTransformation(pool).transform(BitmapResource.obtain(source, pool), 300, 200).get()

        assertEquals(200, result.width)
        assertEquals(200, result.height)
        // The corner lies outside the circle, so its alpha is 0.
        assertEquals(0, Color.alpha(result.getPixel(0, 0)))
        assertEquals(Color.BLUE, result.getPixel(100, 100))
        // The centred crop starts at source x (300-200)/2 = 50, so result x 3 is source x 53,
        // which is blue; a left-aligned crop would give red here.
        assertEquals(Color.BLUE, result.getPixel(3, 100))
    }
}
