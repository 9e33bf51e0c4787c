/*
 * Fills each list row with an activity image loaded by Glide. The URL is the picture host followed
 * by centerImg, and the load is tied to the fragment's lifecycle.
 */
package com.garvoza.service.personal.event

import android.support.v4.app.Fragment
import android.widget.ImageView
import cn.langwazi.rvhelper.adapter.HelperHolder
import cn.langwazi.rvhelper.adapter.LoadMoreAdapter
import com.bumptech.glide.Glide
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.glide.RoundTransform
import com.garvoza.sdk.repository.pojo.Actives.Active
import com.garvoza.service.personal.R

class EventAdapter constructor(
    private val fragment: Fragment,
    layoutResId: Int
) : LoadMoreAdapter<Active>(layoutResId) {

    private val picHost = XAPP.instance().getHostPic()
    private val roundTransform = RoundTransform(4, XAPP.instance().ctx())

    override fun convert(holder: HelperHolder, position: Int, data: Active) {
        // itemView is cast to ImageView, so the row layout passed in must have an ImageView as its
        // root. The default picture is shown both while loading and on failure.
        Glide.with(fragment)
            .load(picHost + data.centerImg)
            .placeholder(R.mipmap.p_default_active)
            .error(R.mipmap.p_default_active)
            .bitmapTransform(roundTransform)
            .into(holder.itemView as ImageView)
    }
}
