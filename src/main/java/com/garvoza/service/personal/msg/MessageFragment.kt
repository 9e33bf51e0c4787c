/*
 * Hosts the message list, which the view model pages in and LoadMoreView wires to the refresh
 * layout, state view and adapter. Tapping a row marks it read locally and on the server, then
 * opens the detail fragment in the host activity's container.
 */
package com.garvoza.service.personal.msg

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.pojo.MsgRecords
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.util.LoadMoreView
import com.garvoza.service.personal.R

@Route(path = "/personal/message")
class MessageFragment : AppFragment() {
    private lateinit var viewModel: MessageViewModel
    /**
     * The host activity must implement IHome; the cast runs each time this is read.
     */
    private val home: IHome
        get() = mActivity as IHome

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_message
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(MessageViewModel::class.java)

        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_message)
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { fragmentManager?.popBackStack() }

        val adapter = MessageAdapter(R.layout.p_item_message)
        adapter.setOnItemClickListener { position: Int, data: MsgRecords.Record ->
            if (data.state != 0) {
                data.state = 0
                viewModel.readMessage(data.id.toInt())
                adapter.notifyDataSetChanged()
            }
            fragmentManager?.let {
                val transaction = it.beginTransaction()
                val detailFragment = MessageDetailFragment.newInstance(data)
                // Hiding instead of replacing keeps this fragment's view, and the back stack entry
                // lets popBackStack in the detail screen show it again.
                transaction.hide(this)
                        .add(home.containerId(), detailFragment, detailFragment.javaClass.name)
                transaction.addToBackStack(null)
                transaction.commitAllowingStateLoss()
            }
        }

        LoadMoreView<MsgRecords.Record> ().initViews(this,view!!.findViewById(R.id.refresh),
                view!!.findViewById(R.id.multiStateView),adapter,viewModel,view!!.findViewById(R.id.more))
    }
}
