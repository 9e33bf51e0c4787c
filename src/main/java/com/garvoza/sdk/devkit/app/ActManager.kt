package com.garvoza.sdk.devkit.app

import android.app.Activity

/**
 * The live activities, so that all of them can be closed at once (log out, language change).
 */
class ActManager private constructor() {

    private val activities = ArrayList<Activity>()

    fun add(activity: Activity) {
        activities.add(activity)
    }

    fun remove(activity: Activity) {
        activities.remove(activity)
    }

    fun finishAll() {
        // Loops over a copy, so a remove made while finishing cannot break the loop.
        ArrayList(activities).forEach { it.finish() }
        // Emptied at once. A later remove from onDestroy then finds nothing to remove.
        activities.clear()
    }

    companion object {
        private val INSTANCE = ActManager()

        fun instance(): ActManager = INSTANCE
    }
}
