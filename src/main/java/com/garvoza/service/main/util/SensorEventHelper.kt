/*
 * Turns a map Marker to follow the device heading, using the orientation sensor. The constructor
 * looks up the SensorManager and the default TYPE_ORIENTATION sensor. registerSensorListener and
 * unRegisterSensorListener add and remove this object as the listener. onSensorChanged throttles
 * updates, adds the screen rotation, brings the angle into [-180, 180], ignores changes under 3
 * degrees and sets the marker's rotateAngle. The marker can be swapped or cleared at any time;
 * while it is null, the angle is still tracked but nothing is rotated.
 */
package com.garvoza.service.main.util

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import android.view.WindowManager

import com.amap.api.maps.model.Marker

/**
* 用方向传感器旋转地图标记,达到指南针效果
*/
class SensorEventHelper(context: Context) : SensorEventListener {
    private var mSensorManager: SensorManager? = null
    private var mSensor: Sensor? = null
    private val context: Context
    private var marker: Marker? = null
    private var mAngle: Float = 0f
    private var lastTime: Long = 0

    /**
     * Minimum gap in milliseconds between applied updates.
     */
    private val TIME_SENSOR = 50

    /**
     * 传感器管理对象
     *
     * @param context
     */
    init {
        this.context = context
        // The safe cast leaves mSensorManager null if the service is unavailable, and both
        // register calls then do nothing.
        mSensorManager = context.getSystemService(Context.SENSOR_SERVICE) as? SensorManager
        mSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_ORIENTATION)
    }

    fun getMarker(): Marker? {
        return marker
    }

    fun setMarker(marker: Marker?) {
        this.marker = marker
    }

    /**
     * 注册传感器监听器
     */
    fun registerSensorListener() {
        if (mSensorManager != null) {
            mSensorManager!!.registerListener(this, mSensor,
                    SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    /**
     * 取消传感器监听器
     */
    fun unRegisterSensorListener() {
        if (mSensorManager != null) {
            mSensorManager!!.unregisterListener(this, mSensor)
        }
    }

    override fun onSensorChanged(event: SensorEvent?) {
        if (event == null) return
        val curTime = System.currentTimeMillis()
        // lastTime only advances when an angle is applied, so readings that are skipped do not
        // restart this window.
        if (curTime - lastTime < TIME_SENSOR) {
            return
        }
        val sensor = event.sensor
        if (sensor.type == Sensor.TYPE_ORIENTATION) {
            var x = event.values[0]

            x += getScreenRotationOnPhone(context).toFloat()
            // Example: heading 350 with screen rotation 90 gives 440, which becomes 80; heading
            // 300 with rotation 0 gives 300, which becomes -60.
            x %= 360.0f
            if (x > 180.0f)
                x -= 360.0f
            else if (x < -180.0f)
                x += 360.0f

            // A NaN reading fails this comparison, so it falls through and the next line stores it
            // as 0.
            if (Math.abs(mAngle - x) < 3.0f) {
                return
            }

            mAngle = if (java.lang.Float.isNaN(x)) 0f else x
            val marker = this.marker
            if (marker != null) {
                // Example: mAngle -60 gives rotateAngle 420, and mAngle 80 gives 280.
                marker.rotateAngle = 360 - mAngle
            }
            lastTime = System.currentTimeMillis()
        }

    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    /**
     * 获取手机屏幕方向
     * @param context
     * @return 屏幕旋转角度(0、90、180 或 -90)
     */
    private fun getScreenRotationOnPhone(context: Context): Int {
        val display = (context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay
        val rotation: Int = display.rotation
        when (rotation) {
            Surface.ROTATION_0 -> return 0
            Surface.ROTATION_90 -> return 90
            Surface.ROTATION_180 -> return 180
            // 270 is returned as -90; both give the same angle once onSensorChanged normalizes the
            // sum.
            Surface.ROTATION_270 -> return -90
            else -> return 0
        }

    }

}
