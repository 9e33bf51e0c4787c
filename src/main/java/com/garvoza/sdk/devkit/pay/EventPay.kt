package com.garvoza.sdk.devkit.pay

/**
 * 描述: 微信支付结果. transaction is the tag the payment was sent with; resCode 1 is paid.
 */
class EventPay {
    var transaction: String? = null
    /**
     * Unset stays 0, which counts as not paid.
     */
    var resCode: Int = 0
}
