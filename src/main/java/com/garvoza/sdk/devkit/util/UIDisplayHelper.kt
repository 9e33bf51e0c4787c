/*
 * Size helpers that read the context's display metrics.
 */
package com.garvoza.sdk.devkit.util

import android.content.Context

object UIDisplayHelper {

    /**
     * Adding 0.5 before truncating rounds the result. For example, at density 2.75, 8 dp is 22.0 +
     * 0.5 = 22.5, which gives 22 px.
     */
    fun dp2px(context: Context, dp: Int): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    fun sp2px(context: Context, sp: Int): Int =
        (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
