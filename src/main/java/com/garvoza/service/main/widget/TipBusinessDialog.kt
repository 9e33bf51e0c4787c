/*
 * Shows a bottom sheet whose one button closes the sheet and starts CompanyActivity for a result,
 * so the result reaches the given activity under the caller's request code. The sheet is built
 * once in init; callers then only call show.
 */
package com.garvoza.service.main.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.garvoza.sdk.address.company.CompanyActivity
import com.garvoza.service.main.R

class TipBusinessDialog(activity: Activity, requestCode: Int) {

    private val bottomDialog: BottomSheetDialog

    init {
        // Inflated with a null parent because the bottom sheet supplies the container when the
        // view is set on it.
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.main_layout_no_business, null)
        contentView.findViewById<View>(R.id.toCity).setOnClickListener {
            // Closes the sheet before starting the activity, so it is already gone when the result
            // comes back.
            dismiss()
            activity.startActivityForResult(
                Intent(activity, CompanyActivity::class.java),
                requestCode
            )
        }

        bottomDialog = BottomSheetDialog(activity).apply {
            setContentView(contentView)
            setCancelable(true)
            // The back key still cancels, but a tap outside the sheet does not.
            setCanceledOnTouchOutside(false)
        }
    }

    fun show() {
        // Repeated calls while the sheet is open do nothing.
        if (!bottomDialog.isShowing) {
            bottomDialog.show()
        }
    }

    private fun dismiss() {
        bottomDialog.dismiss()
    }

}
