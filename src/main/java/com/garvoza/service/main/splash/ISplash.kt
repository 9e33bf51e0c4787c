package com.garvoza.service.main.splash

/**
 * What the splash asks of the screen that hosts it.
 */
interface ISplash {
    /**
     * Permissions are granted: locate and load the operating company.
     */
    fun loadAppInfo()

    /**
     * The splash has ended and removed itself.
     */
    fun onSplashDismiss()
}
