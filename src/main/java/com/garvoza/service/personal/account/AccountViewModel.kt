/*
 * Connects the account screen to AccountModel, exposing the stored user from the database and two
 * integer LiveData codes. A save sets mLoadingRes to 1, and then to 2 whether the request succeeds
 * or fails. On success it refreshes the user with updateUser(true), which posts mUpRes so the
 * fragment closes. Every subscription is added to mRxManager.
 */
package com.garvoza.service.personal.account

import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.devkit.network.NetDataUtil
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.dao.User

class AccountViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = AccountModel()
    /**
     * Posted only by a successful updateUser(true), never by the initial load.
     */
    internal val mUpRes = MutableLiveData<Int>()
    internal val mLoadingRes = MutableLiveData<Int>()

    internal fun getUser(): LiveData<User> {
        return AppDatabase.instance.userDao().getUser()
    }

    internal fun putInfo(user: User?, avatarUrl: String?, name: String?, gender: Int, urgentName: String?, urgentPhone: String?) {
        // A null user means the database has not emitted yet, so no request is sent and the dialog
        // is not shown.
        if (user == null) {
            return
        }

        mLoadingRes.value = 1
        mRxManager.add(mModel.putInfo(user, avatarUrl, name, gender, urgentName, urgentPhone)
                .subscribe({
                    mLoadingRes.value = 2
                    Toastly.i("修改成功")
                    // The true flag makes the refresh close the screen once the new user data has
                    // been read.
                    updateUser(true)
                }, {
                    mLoadingRes.value = 2
                    it.printStackTrace()
                    Toastly.e(NetDataUtil.message(it))
                }))

    }

    /**
     * needExit is false for the first load on screen open, so a failure then is only logged and no
     * toast is shown.
     */
    internal fun updateUser(needExit: Boolean) {
        mRxManager.add(mModel.queryUser()
                .subscribe({
                    // If the refresh fails, nothing is posted to mUpRes, and the screen stays open
                    // with the error shown, though the save went through.
                    if (needExit) {
                        mUpRes.value = 1
                    }
                }, {
                    it.printStackTrace()
                    if (needExit) Toastly.e(NetDataUtil.message(it))
                }))
    }

}
