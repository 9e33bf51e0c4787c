/*
 * Supplies each State's title, the pinyin initial set in StateActivity, as the header text for
 * AdrDecoration.
 */
package com.garvoza.sdk.address.state

import android.content.Context

import com.garvoza.sdk.address.decoration.AdrDecoration
import com.garvoza.sdk.repository.pojo.State

class StateDecoration(context: Context, mStickyHeight: Int, mDividerHeight: Int) : AdrDecoration<State>(context, mStickyHeight, mDividerHeight) {

    override fun getTitle(data: State): String? {
        return data.title
    }
}
