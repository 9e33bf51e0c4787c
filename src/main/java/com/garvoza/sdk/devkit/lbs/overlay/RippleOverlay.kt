/*
 * Draws a pulsing ring effect at one point. A background Timer ticks every 60 ms, starts a new
 * circle once each period, and redraws every live circle so that its radius grows and its opacity
 * fades linearly over duration. The tick and removeFromMap both lock on the overlay because the
 * timer thread and the caller share ripples. setLatLng must be called before addToMap, since each
 * Ripple reads the lateinit position when it is created.
 */
package com.garvoza.sdk.devkit.lbs.overlay

import android.graphics.Color
import android.os.SystemClock
import android.support.annotation.ColorInt
import android.view.animation.LinearInterpolator
import com.amap.api.maps.AMap
import com.amap.api.maps.model.Circle
import com.amap.api.maps.model.CircleOptions
import com.amap.api.maps.model.LatLng
import java.util.Timer
import java.util.TimerTask

class RippleOverlay(private val map: AMap) : Overlay {

    private lateinit var latlng: LatLng

    fun setLatLng(lat: Double, lon: Double) {
        latlng = LatLng(lat, lon)
    }

    /**
     * Changing it also sets initialRadius to 20 percent of the new value. Live ripples read both
     * values on every draw, so running rings pick up the change.
     */
    var maxRadius = 2000.0
        set(value) {
            field = value
            initialRadius = maxRadius * ratio
        }

    @ColorInt
    var color = Color.rgb(174, 213, 233)

    private val ratio = 0.2f

    private var initialRadius = maxRadius * ratio

    private val period = 1500L      //波纹重叠时间
    private val duration = 3000L    //波纹消失时间
    private val ripples = ArrayList<Ripple>()
    private val timer = Timer()
    private val interpolator = LinearInterpolator()
    private var drawTask: TimerTask? = null
    private var lastCreateTime: Long = 0

    /**
     * Each ripple owns one Circle, added to the map when the ripple is created. The ripple lives
     * until duration has passed since createTime.
     */
    private inner class Ripple {
        private val circle: Circle
        private val createTime: Long = SystemClock.uptimeMillis()
        private var isEnd: Boolean = false
        private var alpha: Int = 0
        private var radius: Double = 0.0
        private var currentTime: Long = 0

        /**
         * Also records currentTime, which getAlpha and getRadius then use, so draw has to follow
         * this call in the same tick.
         */
        internal fun isEnd(): Boolean {
            currentTime = SystemClock.uptimeMillis()
            return currentTime - createTime >= duration
        }

        init {

            val options = CircleOptions().center(latlng).fillColor(color).radius(initialRadius).strokeWidth(0f)
            this.circle = map.addCircle(options)
            this.alpha = 255
            this.radius = maxRadius
        }

        private fun getAlpha(): Int {
            val input = (currentTime - createTime) * 1.0f / duration
            val factor = 1.0f - interpolator.getInterpolation(input)
            return (255.0f * factor).toInt()
        }

        /**
         * Example with the default maxRadius of 2000: initialRadius is 400. At 1500 ms the input
         * is 0.5, giving a radius of 400 + 1600 * 0.5 = 1200 and an alpha of 127.
         */
        private fun getRadius(): Double {
            val input = (currentTime - createTime) * 1.0f / duration
            val factor = interpolator.getInterpolation(input)
            return initialRadius + (maxRadius - initialRadius) * factor
        }

        private fun setEnd(end: Boolean) {
            isEnd = end
        }

        internal fun draw() {
            val radius = getRadius()
            val r = Color.red(color)
            val g = Color.green(color)
            val b = Color.blue(color)
            val alpha = getAlpha()
            circle.fillColor = Color.argb(alpha, r, g, b)
            circle.radius = radius
        }

        internal fun remove() {
            circle.remove()
        }
    }

    override fun removeFromMap() {
        // A cancelled Timer can't schedule tasks again, so this instance can't be shown again
        // through addToMap after this call.
        timer.cancel()
        if (drawTask != null) {
            drawTask!!.cancel()
        }
        drawTask = null
        synchronized(this) {
            for (ripple in ripples) {
                ripple.remove()
            }
            ripples.clear()
        }

    }

    override fun addToMap() {
        drawTask = object : TimerTask() {
            override fun run() {
                synchronized(this@RippleOverlay) {
                    val current = SystemClock.uptimeMillis()
                    // lastCreateTime starts at 0, so the first tick creates a ripple at once.
                    // After that, a new ring starts only when period has passed since the last
                    // one.
                    if (current - lastCreateTime >= period) {
                        ripples.add(Ripple())
                        lastCreateTime = current
                    }

                    val iterator = ripples.iterator()
                    while (iterator.hasNext()) {
                        val ripple = iterator.next()

                        if (ripple.isEnd()) {
                            ripple.remove()
                            iterator.remove()
                            continue
                        }
                        ripple.draw()
                    }
                }
            }
        }

        timer.schedule(drawTask, 0, 60)
    }

    override fun zoomToSpan() {
    }

    override fun setVisible(isVisible: Boolean) {
    }


}
