package com.garvoza.sdk.devkit.qr.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRUtil {

    /** Side of the drawn code in pixels (ZXing may make it a little larger for a long content). */
    private const val SIDE = 500
    /** Quiet zone around the code, in modules. */
    private const val MARGIN = 2

    /**
     * Encodes [content] as a QR code (ZXing, error correction H, UTF-8), black on white in an
     * ARGB_8888 bitmap about [SIDE] pixels wide, with [logo] on a white square in the middle.
     *
     * [logoPercent] is the width of that square as a percentage of the code's side.
     * 0 or a null logo draws the code alone.
     *
     * Returns null for null or empty content, or content too long for a QR code.
     */
    fun createCode(content: String?, logo: Bitmap?, logoPercent: Int): Bitmap? {
        // The check comes first because ZXing throws IllegalArgumentException for empty content.
        if (content.isNullOrEmpty()) {
            return null
        }

        // Level H restores up to about 30% of the modules. That margin is what lets the logo cover
        // the middle.
        val hints = mapOf(
                EncodeHintType.ERROR_CORRECTION to ErrorCorrectionLevel.H,
                EncodeHintType.CHARACTER_SET to "UTF-8",
                EncodeHintType.MARGIN to MARGIN)
        val matrix = try {
            // WriterException means the content does not fit in any QR version.
            QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIDE, SIDE, hints)
        } catch (e: WriterException) {
            return null
        }

        val width = matrix.width
        val height = matrix.height
        // For a 500 × 500 matrix: 250,000 ints, about 1 MB as ARGB_8888.
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            for (x in 0 until width) {
                pixels[y * width + x] = if (matrix.get(x, y)) Color.BLACK else Color.WHITE
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)

        // Example: side 500 and logoPercent 20 give box 100, frame 10 and an 80 px logo. A percent
        // of 0 or less gives box ≤ 0, and nothing is drawn.
        val box = minOf(width, height) * logoPercent / 100
        if (logo != null && box > 0) {
            // A white frame of a tenth of the box keeps the logo apart from the modules around it.
            val left = (width - box) / 2
            // Integer division centres the box to within one pixel.
            val top = (height - box) / 2
            val frame = box / 10
            val canvas = Canvas(bitmap)
            canvas.drawRect(Rect(left, top, left + box, top + box), Paint().apply { color = Color.WHITE })
            // A null source rect scales the whole logo into the inner square. A logo that is not
            // square is stretched.
            canvas.drawBitmap(logo, null, Rect(left + frame, top + frame, left + box - frame, top + box - frame),
                    Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG))
        }
        return bitmap
    }
}
