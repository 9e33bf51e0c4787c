/*
 * Serves a replaceable list of AppFragments as pager pages, with the count equal to the list size.
 */
package com.garvoza.service.main.order

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import com.garvoza.sdk.devkit.app.AppFragment

class TravelFragmentAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm) {
    private var fragments = ArrayList<AppFragment>()

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    fun setData(fragments: ArrayList<AppFragment>) {
        // Keeps the caller's list itself rather than a copy.
        this.fragments = fragments
        notifyDataSetChanged()
    }
}
