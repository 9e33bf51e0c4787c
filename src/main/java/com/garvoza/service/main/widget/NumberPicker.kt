/*
 * Shows a bottom sheet with a non-cyclic wheel listing 1 to maxNum, each followed by the unit
 * text, and reports the chosen number through a listener. The constructor builds the whole view
 * once. show() stops the sheet from being swiped away. Confirm turns the zero-based wheel position
 * back into a count.
 */
package com.garvoza.service.main.widget

import android.content.Context
import android.support.design.widget.BottomSheetBehavior
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.garvoza.sdk.devkit.widget.wheelview.WheelView
import com.garvoza.sdk.devkit.widget.wheelview.adapter.AbstractWheelTextAdapter
import com.garvoza.service.main.R

/**
 * Description : PickerView
 */
class NumberPicker
constructor(
    context: Context,
    maxNum: Int = 999,
    unit: String = "位"
) : BottomSheetDialog(context) {

    private var onCompleteListener: ((num: Int) -> Unit)? = null
    private lateinit var mView: View
    private lateinit var wheelView: WheelView

    init {
        initViews(context, maxNum,unit)
    }

    private fun initViews(context: Context, maxNum: Int, unit: String) {
        mView = LayoutInflater.from(context).inflate(R.layout.main_layout_picker_number, null)
        mView.findViewById<View>(R.id.btn_cancel).setOnClickListener {
            dismiss()
        }
        mView.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            // The wheel index starts at 0 while the list starts at 1, so index 4, showing "5位",
            // yields 5.
            onCompleteListener?.invoke(wheelView.currentItem+1)
            dismiss()
        }

        val list = ArrayList<String>()
        // For maxNum 3 this gives "1位", "2位", "3位"; a maxNum below 1 leaves the list empty.
        for (index in 1..maxNum) {
            list.add("$index$unit")
        }

        val adapter = WheelTextAdapter(context, list)
        adapter.setItemResource(R.layout.main_item_picker)
        adapter.setItemTextResource(R.id.tvContent)
        wheelView = mView.findViewById<WheelView>(R.id.wheelView)
        wheelView.setCyclic(false)
        wheelView.setCurrentItem(0)
        wheelView.setViewAdapter(adapter)

        setCancelable(true)
        setContentView(mView)
    }

    override fun show() {
        // 禁止下滑隐藏弹窗
        val parent = mView.parent as? View
        parent?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.isHideable = false
        }
        super.show()
    }

    private class WheelTextAdapter(context: Context, private val dataList: List<String>)
        : AbstractWheelTextAdapter(context) {
        override fun getItemText(index: Int): CharSequence = dataList[index]
        override fun getItemsCount(): Int = dataList.size
    }

    // Returns the dialog so setting the listener can be chained before show().
    fun setOnCompleteListener(listener:(num:Int)->Unit):NumberPicker{
        onCompleteListener = listener
        return this
    }
}
