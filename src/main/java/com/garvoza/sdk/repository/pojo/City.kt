/*
 * City row that passes its title to the Sticky interface as its group tag.
 */
package com.garvoza.sdk.repository.pojo

import cn.langwazi.rvhelper.decoration.Sticky

class City : Sticky{
    /**
     * These are lateinit, so reading any of them before assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit var title:String;
    lateinit var cityName:String;
    lateinit var pinyin:String;

    override fun getGroupTag(): String? {
        return title;
    }

}
