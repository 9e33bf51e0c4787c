package com.garvoza.sdk.devkit.app

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.app.FragmentManager

/**
 * Hands the back key to the visible fragments that implement FragmentBackHandler, newest added
 * first. When none of them consumes it, a non-empty back stack is popped once; false means the
 * caller (the activity) should handle the key itself.
 */
object FragmentBackHelper {

    fun handleBackPress(activity: FragmentActivity): Boolean = handleBackPress(activity.supportFragmentManager)

    fun handleBackPress(fragment: Fragment): Boolean = handleBackPress(fragment.childFragmentManager)

    private fun handleBackPress(manager: FragmentManager): Boolean {
        val fragments = manager.fragments
        // Reversed, so the fragment added last is asked first.
        for (i in fragments.indices.reversed()) {
            val fragment = fragments[i]
            // Hidden fragments are skipped, and so are those with userVisibleHint false, such as
            // off-screen pager pages.
            if (fragment is FragmentBackHandler && fragment.isVisible && fragment.userVisibleHint && fragment.onKeyBack()) {
                return true
            }
        }
        if (manager.backStackEntryCount > 0) {
            // Pops one entry per back press. The pop itself runs asynchronously.
            manager.popBackStack()
            return true
        }
        return false
    }
}
