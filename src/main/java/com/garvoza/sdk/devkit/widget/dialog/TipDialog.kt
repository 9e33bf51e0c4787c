/*
 * Builds a rounded, translucent black box as the dialog's content: a white indeterminate spinner
 * for icon type 1, then the tip word if it is neither null nor empty. The setters only store
 * values, and nothing is built until create(). create() stacks the parts in a vertical
 * LinearLayout and strips the window's title and background so that only the box shows.
 */
package com.garvoza.sdk.devkit.widget.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.Window
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.garvoza.sdk.devkit.util.UIDisplayHelper

private const val ICON_TYPE_LOADING = 1

/**
 * A small dark tip box in the middle of the screen: a spinner (icon type 1) above the tip word.
 * It cannot be cancelled by the user; the caller dismisses it.
 */
class TipDialog(context: Context) : Dialog(context) {

    class Builder(private val context: Context) {

        /**
         * 0 means no icon. Only 1 adds the spinner; any other value also adds nothing.
         */
        private var iconType = 0
        private var tipWord: CharSequence? = null

        fun setIconType(iconType: Int): Builder {
            this.iconType = iconType
            return this
        }

        fun setTipWord(tipWord: CharSequence): Builder {
            this.tipWord = tipWord
            return this
        }

        fun create(): TipDialog {
            val padding = UIDisplayHelper.dp2px(context, 20)
            val content = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
                // The minimum width keeps a short word or a lone spinner from giving a narrow box.
                minimumWidth = UIDisplayHelper.dp2px(context, 120)
                setPadding(padding, padding, padding, padding)
                background = GradientDrawable().apply {
                    cornerRadius = UIDisplayHelper.dp2px(context, 12).toFloat()
                    // Alpha 204 of 255 makes the black about 80 percent opaque.
                    setColor(Color.argb(204, 0, 0, 0))
                }
            }
            if (iconType == ICON_TYPE_LOADING) {
                val size = UIDisplayHelper.dp2px(context, 32)
                val spinner = ProgressBar(context).apply {
                    isIndeterminate = true
                    // The null-safe call skips tinting when there is no indeterminate drawable;
                    // SRC_IN paints the drawable's shape white.
                    indeterminateDrawable?.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN)
                }
                content.addView(spinner, LinearLayout.LayoutParams(size, size))
            }
            if (!tipWord.isNullOrEmpty()) {
                val word = TextView(context).apply {
                    text = tipWord
                    gravity = Gravity.CENTER
                    setTextColor(Color.WHITE)
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                }
                val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // The margin is added only when the spinner is already above, so a box with text
                // alone has no gap at its top.
                if (content.childCount > 0) params.topMargin = UIDisplayHelper.dp2px(context, 12)
                content.addView(word, params)
            }

            val dialog = TipDialog(context)
            // requestWindowFeature must run before setContentView, or Android throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.setContentView(content)
            // Clearing the window background removes the default dialog frame around the rounded
            // box.
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            return dialog
        }
    }
}
