package com.garvoza.service.daijia.home

import android.Manifest
import android.view.View
import com.tbruyelle.rxpermissions2.RxPermissions

/**
 * Picks the passenger's phone from the contacts, once the contacts permission is granted.
 */
class ToContractClickListener(private val fragment: CreateFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        // Nothing happens while the fragment has no activity; the grant result, yes or no, goes to
        // ToContractPermissionConsumer.
        fragment.mActivity?.let {
            RxPermissions(it).request(Manifest.permission.READ_CONTACTS).subscribe(ToContractPermissionConsumer(fragment))
        }
    }
}
