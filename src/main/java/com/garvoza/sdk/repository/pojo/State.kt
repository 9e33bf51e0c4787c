/*
 * Sticky list item grouped by title; code and name are lateinit and throw if read unset.
 */
package com.garvoza.sdk.repository.pojo

import android.support.annotation.DrawableRes
import cn.langwazi.rvhelper.decoration.Sticky

class State : Sticky {
    lateinit var code: String
    lateinit var name: String
    @DrawableRes var flag: Int = 0
    var title: String? = null
    override fun getGroupTag() = title
}
