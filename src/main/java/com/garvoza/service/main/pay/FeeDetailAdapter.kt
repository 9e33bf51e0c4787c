/*
 * Binds each FeeItem to a title and value row, where zero in a color or size field means it is
 * unset.
 */
package com.garvoza.service.main.pay

import android.graphics.Color
import android.widget.TextView
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.repository.pojo.FeeItem
import com.garvoza.service.main.R

class FeeDetailAdapter(layoutResId: Int) : EasyAdapter<FeeItem>(layoutResId) {

    override fun convert(holder: HelperHolder, position: Int, data: FeeItem) {
        val title = holder.findView(R.id.title) as TextView

        val value = holder.findView(R.id.value) as TextView

        title.text = data.title

        value.text = data.value

        // Colors are set in both branches, falling back to #666666, so a recycled row never keeps
        // another item's color.
        if (data.titleColor != 0) title.setTextColor(data.titleColor)
        else title.setTextColor(Color.parseColor("#666666"))

        if (data.valueColor != 0) value.setTextColor(data.valueColor)
        else value.setTextColor(Color.parseColor("#666666"))

        // Sizes are applied in sp only when nonzero; otherwise the view keeps the size it already
        // has.
        if (data.valueSize != 0f) value.textSize = data.valueSize

        if (data.titleSize != 0f) title.textSize = data.titleSize
    }
}
