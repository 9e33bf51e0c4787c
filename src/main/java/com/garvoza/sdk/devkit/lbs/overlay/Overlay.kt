/*
 * Map overlay contract: add, remove, zoom to span, toggle visibility.
 */
package com.garvoza.sdk.devkit.lbs.overlay

interface Overlay {

    fun addToMap()

    fun removeFromMap()

    fun zoomToSpan()

    fun setVisible(visible: Boolean)
}
