/*
 * Bundles an optional URL, QR bitmap and local image path.
 */
package com.garvoza.service.personal.recommend

import android.graphics.Bitmap

data class ShareContent(
        internal val url: String?,
        internal val qrBitmap: Bitmap?,
        internal val localImgPath: String?)
