/*
 * Dialog fragment that reports a number of unpaid orders, drawing the count in a highlight color,
 * and runs an optional callback when its confirm button closes it. newInstance puts the count into
 * the arguments and the callback into a field. onCreateView builds the text from those arguments.
 * onStart then makes the window background transparent and centers it.
 */
package com.garvoza.service.main.widget

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garvoza.service.main.R
import java.util.Locale

class TipPayDialog : DialogFragment() {
    companion object {

        /**
         * The count is stored under "order_num", which onCreateView reads back; a null listener
         * makes the button only dismiss.
         */
        fun newInstance(payNum: Int, onClickListener: (() -> Unit)?): TipPayDialog {
            return TipPayDialog().apply {
                val bundle = Bundle()
                bundle.putInt("order_num", payNum)
                arguments = bundle
                mOnClickListener = onClickListener
            }
        }
    }

    /**
     * Set only by newInstance and kept in a field, not in the arguments bundle.
     */
    private var mOnClickListener: (() -> Unit)? = null

    override fun onStart() {
        super.onStart()
        // Hide the system title divider, if the platform provides one
        try {
            // If no matching view is found, divider is null and nothing changes; any exception is
            // printed and ignored so the window setup below still runs.
            val dividerID = resources.getIdentifier("android:id/titleDivider", null, null)
            val divider = dialog!!.findViewById<View>(dividerID)
            divider?.setBackgroundColor(Color.TRANSPARENT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val window = dialog!!.window
        if (window != null) {
            val params = window.attributes
            // With a transparent window background, only what the inflated layout draws itself is
            // visible.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            params.gravity = Gravity.CENTER
            window.attributes = params
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.main_layout_tip_pay, container, false)
        view.findViewById<View>(R.id.btnSure).setOnClickListener {
            // Dismisses first, then runs the callback.
            dismiss()
            mOnClickListener?.invoke()
        }

        val tvMsg = view.findViewById<TextView>(R.id.title)
        arguments?.let { bundle ->
            val count = bundle.getInt("order_num", 0)
            // A fixed locale keeps the digits in the formatted text the same as count.toString(),
            // which the span's end index relies on.
            val text = String.format(Locale.CHINESE, "您有%d个订单未支付", count)
            val spanText = SpannableString(text)
            // The span covers the count's digits from index 2: "3" for 3, "12" for 12.
            spanText.setSpan(
                ForegroundColorSpan(Color.parseColor("#007ccb")),
                2,
                2 + count.toString().length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Without arguments the title keeps whatever text the layout gives it.
            tvMsg.text = spanText
        }
        return view
    }


}
