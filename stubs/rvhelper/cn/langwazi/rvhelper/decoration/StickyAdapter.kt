// Stand-in for the rvhelper library (not served by any registry): only the members the app calls.
package cn.langwazi.rvhelper.decoration

/**
 * Implemented by an adapter whose items fall into groups, for [StickyDecoration].
 */
interface StickyAdapter {
    /** The item at [position], or null where there is none. */
    fun getSticky(position: Int): Sticky?
}
