/*
 * Wraps the backend calls the home screen needs as Observables: business types, nearby employees,
 * price estimates, order creation and valid coupons. Methods that need the stored user or company
 * read them from DataLoader between begin() and apply() and only then build the request, so those
 * values are read when the method is called rather than when the Observable is subscribed. Every
 * request carries the app key and is composed with RxSchedulers.ts().
 */
package com.garvoza.service.daijia.home

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.rx.RxSchedulers
import com.garvoza.sdk.repository.Api
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Budget
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.sdk.repository.pojo.CreateOrderRes
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.sdk.repository.pojo.Employees

import io.reactivex.Observable

class HomeModel {

    fun queryBusiness(business: String, companyId: Long): Observable<DJBusiness> {
        return Api.instance().service.queryDJBusiness(business, companyId, XAPP.instance().appKey)
            .compose(RxSchedulers.ts())
    }

    fun queryEmployee(lat: Double, lng: Double): Observable<Employees> {
        val loader = DataLoader.instance().begin()
        // The company id comes from DataLoader rather than a parameter, so the caller supplies
        // only the coordinates.
        val companyId = loader.getCompanyId()
        loader.apply()

        return Api.instance().service.getNearEmployee(
            lat, lng, 20000f, "daijia", null, XAPP.instance().appKey,
            companyId
        )
            .compose(RxSchedulers.ts())
    }

    fun getCost(
        distance: Float,
        time: Int,
        orderTime: Long,
        typeId: Long
    ): Observable<Budget> {
        val loader = DataLoader.instance().begin()
        val userId = loader.getUserId()
        val companyId = loader.getCompanyId()
        loader.apply()

        // distance, time and orderTime are passed through unchanged; HomeViewModel supplies
        // kilometres, whole minutes and seconds since the epoch, so other callers must use the
        // same units.
        return Api.instance().service.getDJPrice(
            userId,
            companyId,
            distance,
            time,
            orderTime,
            "APP",
            typeId,
            XAPP.instance().appKey
        )
            .compose(RxSchedulers.ts())
    }

    fun createOrder(
        bookLoc: XLocation,
        descLoc: XLocation?,
        cid: Long,
        bookTime: Long,
        budgetFee: Float,
        couponId: Long?,
        num: Int,
        userPhone: String?,
        qiyeId: Long?,//个人用车企业id
        qiyeYouhuiMoney: Double?,//企业优惠金额
        orderType:Int //用车原因
    ): Observable<CreateOrderRes> {
        val loader = DataLoader.instance().begin()
        val userId = loader.getUserId()
        val companyId = loader.getCompanyId()
        val companyName = loader.getCompanyName()

        val userPhoneLoader = loader.getUserPhone()
        val userName = loader.getUserName()
        loader.apply()
        // The destination fields stay null when descLoc is null, so an order can be sent with only
        // a pickup location.
        var des: String? = null
        var desLat: Double? = null
        var desLng: Double? = null
        if (descLoc != null) {
            des = descLoc.adrName
            desLat = descLoc.latitude
            desLng = descLoc.longitude
        }


        // The phone read from DataLoader and the userPhone argument travel as separate fields, so
        // a null userPhone still leaves the stored phone in the request.
        return Api.instance().service.createDJOrder(
            userId, userName, userPhoneLoader,
            bookTime, bookLoc.adrName, bookLoc.latitude, bookLoc.longitude,
            des, desLat, desLng,
            companyId, companyName,
            budgetFee, XAPP.instance().appKey, cid, userName, userId,
            couponId, num, userPhone, qiyeId, qiyeYouhuiMoney, orderType
        ).compose(RxSchedulers.ts())

    }

    fun checkCoupon(passengerId: Long): Observable<Coupons> {
        return Api.instance().service.queryValidCoupons(passengerId, XAPP.instance().appKey, 1, 10,"app",1)
            .compose(RxSchedulers.ts())
    }
}
