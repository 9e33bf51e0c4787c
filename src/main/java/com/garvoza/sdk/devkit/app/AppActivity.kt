package com.garvoza.sdk.devkit.app

import android.os.Bundle
import android.support.annotation.LayoutRes
import android.support.v7.app.AppCompatActivity

/**
 * Base of every screen: shows getLayoutResId(), then hands on to onCreateProxy. Live activities are
 * kept in ActManager.
 */
abstract class AppActivity : AppCompatActivity() {

    @LayoutRes
    abstract fun getLayoutResId(): Int

    /**
     * Runs in onCreate after the layout is set, so views can be looked up here.
     */
    abstract fun onCreateProxy(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered first, so finishAll reaches it even while it is still being set up.
        ActManager.instance().add(this)
        setContentView(getLayoutResId())
        onCreateProxy(savedInstanceState)
    }

    override fun onDestroy() {
        // Removed before super.onDestroy, so ActManager keeps no destroyed activity.
        ActManager.instance().remove(this)
        super.onDestroy()
    }
}
