/*
 * Location event holding an XLocation and an Int type, where -1 means no type was set.
 */
package com.garvoza.sdk.repository.event

import com.garvoza.sdk.devkit.lbs.XLocation

/**
 * 描述: 站点定位地址获取后回调
 */
class EventSite{
    var loc : XLocation? = null;

    /**
     * 事件类型，默认 -1
     */
    var type: Int = -1;
}
