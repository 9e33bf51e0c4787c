/*
 * Loads, deletes and updates usual addresses through UsualModel and publishes the results as
 * LiveData for the screen to observe. Each request's subscription goes into mRxManager, so
 * clearing the view model disposes any request still running. A failure only shows an error toast
 * with NetDataUtil's message. A successful update is posted on EventBus and then reloads the whole
 * list.
 */
package com.garvoza.sdk.address.usual

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.event.EventSite
import com.garvoza.sdk.repository.pojo.UsualSite
import org.greenrobot.eventbus.EventBus

class UsualViewModel(application: Application) : BaseViewModel(application) {

    internal val mUsualAddress = MutableLiveData<List<UsualSite.Address>>()

    internal val mDeletePosition = MutableLiveData<Int>()

    private val mModel = UsualModel()

    internal fun queryUsual() {
        mModel.queryAddress().subscribe({
            // A null address list from the server is published as an empty list, so observers
            // never receive null.
            mUsualAddress.value = it.addresses ?: emptyList()
        }, {
            Toastly.e(NetDataUtil.message(it))
        }).apply { mRxManager.add(this) }
    }

    internal fun deleteUsual(position: Int, id: Long) {
        mModel.deleteAddress(id).subscribe({
            mDeletePosition.value = position
        }, {
            Toastly.e(NetDataUtil.message(it))
        }).apply { mRxManager.add(this) }
    }

    /**
     * A new home (0) or company (1) address is also handed to a site chooser that is open.
     */
    internal fun updateUsual(type: Int, location: XLocation) {
        mModel.updateAddress(type, location).subscribe({
            EventBus.getDefault().post(EventSite().apply { this.type = type; loc = location })
            queryUsual()
        }, {
            Toastly.e(NetDataUtil.message(it))
        }).apply { mRxManager.add(this) }
    }
}
