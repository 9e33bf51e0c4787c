package com.garvoza.sdk.devkit.app

import android.support.v4.app.Fragment

/**
 * A fragment that gets the back key before its activity (see FragmentBackHelper); true means it was
 * consumed. By default the key goes on to the fragment's own visible child fragments, then pops its
 * child back stack.
 */
interface FragmentBackHandler {

    /**
     * A handler that is not a Fragment never consumes the key.
     */
    fun onKeyBack(): Boolean = (this as? Fragment)?.let { FragmentBackHelper.handleBackPress(it) } ?: false
}
