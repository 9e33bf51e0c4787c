/*
 * Shows the paged activity list. Setup runs in onActivityCreated, after the synthetic views exist:
 * it gets an EventViewModel, sets the toolbar title and back action, and builds an EventAdapter
 * whose clicks open WebActivity. It then passes the refresh, multi-state and list views, the
 * adapter and the view model to LoadMoreView.
 */
package com.garvoza.service.personal.event

import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.pojo.Actives.Active
import com.garvoza.service.main.util.LoadMoreView
import com.garvoza.service.main.web.WebActivity
import com.garvoza.service.personal.R
import kotlinx.android.synthetic.main.p_fragment_event.*

@Route(path = "/personal/event")
class EventFragment : AppFragment() {

    private lateinit var viewModel: EventViewModel

    override fun getLayoutResId() = R.layout.p_fragment_event

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to this fragment, so its page counter survives configuration
        // changes.
        viewModel = ViewModelProviders.of(this).get(EventViewModel::class.java)
        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_ad)
        // Back pops the fragment back stack, and the click does nothing while no fragment manager
        // is attached.
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        val adapter = EventAdapter(this, R.layout.p_item_active)
        // Items with a link open their detail page in the web view
        adapter.setOnItemClickListener { _: Int, data: Active ->
            if (!TextUtils.isEmpty(data.url)) {
                val intent = Intent(activity, WebActivity::class.java)
                intent.putExtra("web_title", "活动详情")
                intent.putExtra("web_url", data.url)
                startActivity(intent)
            }
        }

        LoadMoreView<Active>()
            .initViews(
                this,
                refresh,
                multiStateView,
                adapter,
                viewModel,
                more
            )
    }
}
