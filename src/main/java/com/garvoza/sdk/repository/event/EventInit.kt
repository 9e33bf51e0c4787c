package com.garvoza.sdk.repository.event

/**
 * 描述: 登录后初始化
 */
class EventInit
