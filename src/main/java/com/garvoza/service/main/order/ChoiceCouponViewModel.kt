/*
 * Keeps the picker's state and loads coupons into couponList, which the activity observes.
 * getAllCoupon subscribes through mRxManager and keeps only coupons whose serviceType equals type.
 */
package com.garvoza.service.main.order

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.repository.pojo.Coupons

class ChoiceCouponViewModel(application: Application) : BaseViewModel(application) {
    internal var selectedId: Long = 0
    internal lateinit var type: String
    private val mModel = ChoiceCouponModel()
    internal val couponList: MutableLiveData<List<Coupons.Coupon>> = MutableLiveData()

    internal fun getAllCoupon() {
        mRxManager.add(mModel.coupons
                .subscribe({ coupons ->
                    couponList.value = coupons.couponList?.filter { (it.serviceType == type) }
                }, { throwable ->
                    throwable.printStackTrace()
                    // Posting null sends the activity into status 10005.
                    couponList.value = null
                }))
    }

}
