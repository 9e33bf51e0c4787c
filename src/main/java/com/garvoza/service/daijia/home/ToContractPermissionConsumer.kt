/*
 * Handles the answer to a contacts permission request for CreateFragment. If permission is
 * granted, it opens contact picking with REQUSET_CONTACTS. Otherwise, while the fragment still has
 * an activity, it shows a toast and opens the app's settings.
 */
package com.garvoza.service.daijia.home

import android.widget.Toast

import com.garvoza.sdk.devkit.util.ContactsHelper
import com.garvoza.sdk.devkit.util.SysUtil

import io.reactivex.functions.Consumer

class ToContractPermissionConsumer(private val fragment: CreateFragment)  : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        if (granted) {
            ContactsHelper.getContacts(fragment, fragment.REQUSET_CONTACTS)
        } else {
            val activity = fragment.mActivity
            activity?.let {
                Toast.makeText(it, "请开启应用权限", Toast.LENGTH_SHORT).show()
                SysUtil.toSelfSetting(it)
            }
        }
    }
}
