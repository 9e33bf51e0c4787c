package com.garvoza.sdk.repository.event

/**
 * 描述: 用户信息已更新
 */
class EventUser
