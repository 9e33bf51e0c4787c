package com.garvoza.sdk.devkit.lbs

/**
 * 描述: 经纬度
 */
data class LL(
        /**
         *纬度
         */
        val latitude: Double,
        /**
         *经度
         */
        val longitude: Double
)
