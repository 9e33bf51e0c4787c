package com.garvoza.service.daijia.home

import android.view.View
import com.garvoza.service.main.widget.NumberPicker

/**
 * Lets the company user choose how many drivers to call.
 */
class DriverNoClickListener(private val fragment: CreateFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // A new picker is made on each tap; its result goes to CreateFragment.setNum.
        NumberPicker(v.context).setOnCompleteListener { fragment.setNum(it) }.show()
    }
}
