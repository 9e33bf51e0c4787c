/*
 * Shows a titled list of the awards handed in through a Bundle. `newInstance` copies the awards
 * into the arguments, and `onActivityCreated` reads them back to fill the count line and a
 * vertical list. The back arrow pops this fragment off the back stack, so it expects to have been
 * added with a back-stack entry.
 */
package com.garvoza.service.personal.recommend

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.Award
import com.garvoza.service.personal.R
import kotlinx.android.synthetic.main.p_fragment_award_detail.*
import kotlinx.android.synthetic.main.p_fragment_award_detail.view.*
import java.util.ArrayList
import java.util.Locale

class AwardDetailFragment : AppFragment() {
    companion object {
        fun newInstance(awardList: List<Award>): AwardDetailFragment {
            val awardDetailFragment = AwardDetailFragment()
            // `putParcelableArrayList` accepts only an `ArrayList`, so any `List` is copied into
            // one first.
            val list = ArrayList<Award>()
            list.addAll(awardList)
            val argument = Bundle()
            argument.putParcelableArrayList("list_award", list)
            awardDetailFragment.arguments = argument
            return awardDetailFragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_award_detail
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        toolbar.toolbar_title.setText(R.string.p_award_detail)
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        // If the arguments or the list are missing, only the toolbar is set up, and the tip text
        // and list stay empty.
        val awardList: ArrayList<Award> = arguments?.getParcelableArrayList<Award>("list_award") ?: return
        awardTips.text = String.format(Locale.CHINESE, "已成功邀请%d位好友", awardList.size)

        val adapter = AwardAdapter(R.layout.p_item_award)
        rv.layoutManager = LinearLayoutManager(mActivity)
        rv.adapter = adapter
        adapter.resetData(awardList)
    }

    private class AwardAdapter internal constructor(layoutResId: Int) : EasyAdapter<Award>(layoutResId) {

        override fun convert(holder: HelperHolder, position: Int, data: Award) = holder.run {
            // `time` is multiplied by 1000 before formatting, so it is read as seconds and passed
            // on as milliseconds.
            findView<TextView>(R.id.date).text = CommonUtil.dateFormat(data.time * 1000L, "yyyy-MM-dd")
            findView<TextView>(R.id.phoneNo).text = getPhoneStr(data.phone)
            findView<TextView>(R.id.money).text = CommonUtil.d2s(data.money.toDouble(), "0.0")
        }

        // Masks the four middle characters of the phone number
        private fun getPhoneStr(phone: String?): String? {
            if (phone == null)
                return null
            if (phone.length <= 6)
                return phone
            // Example: "13812345678" has length 11 and center 5, so start is "138", end is "5678"
            // and the result is "138****5678". Inputs of 6 characters or fewer are returned
            // unmasked.
            val center = phone.length / 2
            val start = phone.substring(0, center - 2)
            val end = phone.substring(center + 2, phone.length)
            return "$start****$end"
        }
    }
}
