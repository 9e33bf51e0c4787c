/*
 * Shows one message in full. newInstance packs the record into the arguments under "msg_data", and
 * onActivityCreated reads it back under the same key to fill the title, date and content.
 */
package com.garvoza.service.personal.msg

import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.service.personal.R

class MessageDetailFragment : AppFragment() {

    companion object {
        fun newInstance(msgData: MsgRecords.Record): MessageDetailFragment {
            val detailFragment = MessageDetailFragment()
            val args = Bundle()
            args.putParcelable("msg_data", msgData)
            detailFragment.arguments = args
            return detailFragment
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_message_detail
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).text = "消息详情"
        // Popping the back stack returns to the list fragment, which hid itself when it opened
        // this one.
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { fragmentManager?.popBackStack() }
        // With no arguments the toolbar is still set up, but the message fields stay as the layout
        // left them.
        arguments?.let {
            val msgData: MsgRecords.Record = it.getParcelable("msg_data")
            val msgTitle = view!!.findViewById<TextView>(R.id.msgTitle)
            msgTitle.text = msgData.title
            val time = view!!.findViewById<TextView>(R.id.time)
            // The stored time is in seconds; unlike the list, the detail always shows the full
            // date.
            time.text = CommonUtil.dateFormat(msgData.time * 1000, "yyyy-MM-dd HH:mm")
            val content = view!!.findViewById<TextView>(R.id.content)
            content.text = msgData.content
        }
    }
}
