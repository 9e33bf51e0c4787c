/*
 * Presents a bottom sheet that asks whether the use is personal or business and reports the choice
 * to the type listener as 1 or 2. A separate status listener receives 1 when show runs and 0 when
 * the sheet is cancelled. Both listeners are set through chained setters before show.
 */
package com.garvoza.service.daijia.view

import android.content.Context
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View

import com.garvoza.service.daijia.R

/*
 * 用车原因
 *
 * */

class UseReasonDialog(context: Context) {
    private val mView: View
    private val bottomDialog: BottomSheetDialog
    private var onTypeClickListener: ((Int) -> Unit)? = null
    private var statusListener: ((Int) -> Unit)? = null

    init {
        mView = LayoutInflater.from(context).inflate(R.layout.dj_dialog_use_reason, null)
        // This button uses cancel() rather than dismiss(), so the cancel listener fires and
        // reports status 0.
        mView.findViewById<View>(R.id.cancel).setOnClickListener { cancel() }
        mView.findViewById<View>(R.id.personal).setOnClickListener {
            dismiss()
            onTypeClickListener?.invoke(1)
        }
        mView.findViewById<View>(R.id.business).setOnClickListener {
            dismiss()
            onTypeClickListener?.invoke(2)
        }
        bottomDialog = BottomSheetDialog(context)
        bottomDialog.setContentView(mView)
        bottomDialog.setCanceledOnTouchOutside(true)
        // Only cancellation reports 0: the cancel button, a touch outside or the back key. The
        // personal and business buttons close with dismiss, which does not fire this listener.
        bottomDialog.setOnCancelListener { statusListener?.invoke(0) }

    }

    fun setOnTypeClickListener(listener: (Int) -> Unit): UseReasonDialog {
        onTypeClickListener = listener;
        return this
    }

    /*
     *  对话框显示/关闭 监听
     * 0关闭 1显示
     * */
    fun setStatusListener(listener: (Int) -> Unit): UseReasonDialog {
        statusListener = listener;
        return this
    }

    fun show() {
        val parent = mView.parent as View
        val behavior = BottomSheetBehavior.from(parent)
        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        behavior.isHideable = false
        bottomDialog.show()
        statusListener?.invoke(1)
    }

    private fun dismiss() {
        bottomDialog.dismiss()
    }

    private fun cancel() {
        bottomDialog.cancel()
    }
}
