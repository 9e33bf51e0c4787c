// Stand-in for the rvhelper library (not served by any registry): only what the app calls.
package cn.langwazi.rvhelper.decoration;

/**
 * A list item that belongs to a group; items of one group share a sticky header.
 */
public interface Sticky {
    String getGroupTag();
}
