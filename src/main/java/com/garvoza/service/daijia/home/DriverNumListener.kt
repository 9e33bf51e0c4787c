package com.garvoza.service.daijia.home

import android.view.View
import com.garvoza.service.main.widget.NumberPicker

/**
 * Lets the passenger choose how many drivers to call.
 */
class DriverNumListener(private val fragment: HomeFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // A new picker is made on each tap; its result goes to HomeFragment.setNum.
        NumberPicker(v.context).setOnCompleteListener { fragment.setNum(it) }.show()
    }
}
