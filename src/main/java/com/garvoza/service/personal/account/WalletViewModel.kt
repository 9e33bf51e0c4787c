/*
 * Loads the wallet through WalletModel and publishes it in walletInfo for observers. Nothing loads
 * until queryWallet is called, and each call adds its subscription to mRxManager.
 */
package com.garvoza.service.personal.account

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.repository.pojo.Wallet
import io.reactivex.functions.Consumer

class WalletViewModel(
    application: Application
) : BaseViewModel(application) {

    private val mModel = WalletModel()

    internal val walletInfo = MutableLiveData<Wallet>()

    internal fun queryWallet() {
        // Errors are only printed, so walletInfo keeps its earlier value when a load fails.
        val disposable = mModel.walletInfo().subscribe(
            Consumer { wallet ->
                walletInfo.value = wallet
            },
            Consumer<Throwable> { e -> e.printStackTrace() }
        )
        mRxManager.add(disposable)
    }

}
