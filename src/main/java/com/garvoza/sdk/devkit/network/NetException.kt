/*
 * Exception carrying the parsed response; null data gives message "数据异常" and code -999.
 */
package com.garvoza.sdk.devkit.network

/**
 * 携带接口响应数据的异常，没有数据时提示"数据异常"
 */
class NetException(val _data: BaseRes?) :
    RuntimeException(_data?.getMsg() ?: "数据异常") {

    val msg = _data?.getMsg() ?: "数据异常"

    val code = _data?.getCode() ?: -999

}
