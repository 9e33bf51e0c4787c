/*
 * Holds two pricing inputs, both null until assigned and visible only within this module.
 */
package com.garvoza.service.daijia.home

import com.garvoza.sdk.repository.pojo.Budget
import com.garvoza.sdk.repository.pojo.Coupons

class Cost {
    /** 小卡报价  */
    internal var budget: Budget.Fee? = null

    /** 优惠券  */
    internal var coupon: Coupons.Coupon? = null
}
