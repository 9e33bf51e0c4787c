/*
 * Replaces the SiteAdapter's contents with each new XLocation list; a null value leaves the
 * current list shown.
 */
package com.garvoza.sdk.address.usual

import android.arch.lifecycle.Observer

import com.garvoza.sdk.address.SiteAdapter
import com.garvoza.sdk.devkit.lbs.XLocation

class SiteDataObserver(private val adapter: SiteAdapter) : Observer<List<XLocation>> {

    override fun onChanged(t: List<XLocation>?) {
        t?.also { adapter.resetData(it) }
    }
}
