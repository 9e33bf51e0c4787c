/*
 * The init block fills two index-aligned lists, times and labels, with 49 entries. It shows labels
 * on a non-cyclic wheel inside a bottom sheet. Confirm passes the entry at the wheel's current
 * index to the listener and dismisses; Cancel only dismisses.
 */
package com.garvoza.service.main.widget

import android.content.Context
import android.support.design.widget.BottomSheetDialog
import android.view.LayoutInflater
import android.view.View
import com.garvoza.sdk.devkit.widget.wheelview.WheelView
import com.garvoza.sdk.devkit.widget.wheelview.adapter.AbstractWheelTextAdapter
import com.garvoza.service.main.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Description : booking time picker, a sibling of NumberPicker. The first choice is "现在出发"
 * (time 0), then every half hour of the next day; a time is in epoch milliseconds.
 */
class TimePicker(context: Context) : BottomSheetDialog(context) {

    /**
     * Stays null until setOnSelectListener is called; Confirm then only dismisses.
     */
    private var onSelectListener: ((time: Long, timeStr: String) -> Unit)? = null
    /**
     * Index-aligned with labels: entry 0 is 0L, then one epoch-millisecond value per slot.
     */
    private val times = ArrayList<Long>()
    private val labels = ArrayList<String>()

    init {
        labels.add("现在出发")
        times.add(0L)
        // The first slot is more than 30 and at most 60 minutes away. At 10:10, adding 30 gives
        // 10:40; the minute is not below 30, so it is set to 0, giving 10:00, then pushed to
        // 11:00. At 10:50, adding 30 gives 11:20, which becomes 11:30.
        val slot = Calendar.getInstance().apply {
            add(Calendar.MINUTE, 30)
            set(Calendar.MINUTE, if (get(Calendar.MINUTE) < 30) 30 else 0)
            // A minute of 0 means the set moved back within the hour, so the hour is moved on.
            if (get(Calendar.MINUTE) == 0) add(Calendar.HOUR_OF_DAY, 1)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // Any slot whose day-of-year differs from now is labelled "明天", including across a new
        // year.
        val today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        val format = SimpleDateFormat("HH:mm", Locale.CHINESE)
        // 48 slots of 30 minutes cover 24 hours from the first slot, so the last label is always
        // "明天".
        repeat(48) {
            val day = if (slot.get(Calendar.DAY_OF_YEAR) == today) "今天" else "明天"
            labels.add(day + " " + format.format(slot.time))
            times.add(slot.timeInMillis)
            slot.add(Calendar.MINUTE, 30)
        }

        val view = LayoutInflater.from(context).inflate(R.layout.main_layout_picker_number, null)
        val wheelView = view.findViewById<WheelView>(R.id.wheelView)
        view.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.btn_confirm).setOnClickListener {
            // Index 0 hands back time 0 with the label "现在出发".
            onSelectListener?.invoke(times[wheelView.currentItem], labels[wheelView.currentItem])
            dismiss()
        }
        val adapter = object : AbstractWheelTextAdapter(context) {
            override fun getItemText(index: Int): CharSequence = labels[index]
            override fun getItemsCount(): Int = labels.size
        }
        adapter.setItemResource(R.layout.main_item_picker)
        adapter.setItemTextResource(R.id.tvContent)
        // Not cyclic, so scrolling past the last slot does not wrap back to index 0.
        wheelView.setCyclic(false)
        wheelView.setCurrentItem(0)
        wheelView.setViewAdapter(adapter)
        setContentView(view)
    }

    /**
     * Returns this so the call can be chained before show().
     */
    fun setOnSelectListener(listener: (time: Long, timeStr: String) -> Unit): TimePicker {
        onSelectListener = listener
        return this
    }
}
