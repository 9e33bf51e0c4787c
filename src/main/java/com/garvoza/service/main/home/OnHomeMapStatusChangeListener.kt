package com.garvoza.service.main.home

import com.amap.api.maps.model.CameraPosition

/**
 * Callback pair for home map camera moves, during and after each change.
 */
interface OnHomeMapStatusChangeListener {

    fun onChange(cameraPosition: CameraPosition)

    fun onChangeFinish(cameraPosition: CameraPosition)
}
