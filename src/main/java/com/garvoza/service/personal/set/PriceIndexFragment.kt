/*
 * Shows a fixed two-item list of pricing-rule entries. Tapping an entry opens the /main/richtxt
 * route through ARouter with that item's alias and a fixed title. onActivityCreated sets the
 * toolbar, builds the list, attaches an IndexAdapter with a vertical LinearLayoutManager to the
 * RecyclerView, then hands it the data.
 */
package com.garvoza.service.personal.set

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.service.personal.R


/**
 * Registered with ARouter so it can be opened by this path.
 */
@Route(path = "/personal/indexPrice")
class PriceIndexFragment : AppFragment() {

    override fun getLayoutResId() = R.layout.p_fragment_help_index

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_price)

        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { fragmentManager?.popBackStack() }

        // Each entry pairs a display name with the alias sent to the rich-text route, and the
        // order here is the order on screen.
        val indexs = listOf<IndexData>(
                IndexData("代驾", "DaijiaCutomerPricingRules"),
                IndexData("专车", "ZhuancheCutomerPricingRules")
                )


        val helpIndexAdapter = IndexAdapter(R.layout.p_itme_title)

        helpIndexAdapter.setOnItemClickListener{

            // The first argument is unused; data is the clicked IndexData, and its alias becomes
            // the txt_alias extra.
            _, data ->
            ARouter.getInstance().build("/main/richtxt").withString("txt_alias", data.alias).withString("title", "计价规则").navigation()
        }

        val manager = LinearLayoutManager(mActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<RecyclerView>(R.id.rv).run {
            layoutManager = manager
            adapter = helpIndexAdapter
        }

        helpIndexAdapter.resetData(indexs)

    }

    private class IndexAdapter(layoutResId: Int) : EasyAdapter<IndexData>(layoutResId) {
        /**
         * Binds only indexName, because alias is used only on click.
         */
        override fun convert(holder: HelperHolder, position: Int, data: IndexData) {
            holder.findView<TextView>(R.id.title)
                    .setText(data.indexName)
        }

    }

    data class IndexData(val indexName: String,

                         val alias: String)

}
