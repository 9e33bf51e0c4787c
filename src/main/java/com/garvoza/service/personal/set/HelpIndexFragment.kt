/*
 * Shows a fixed two-row help category list and opens that category's article list when a row is
 * tapped. A tap builds a HelpSubFragment for the row's category id, hides this fragment, and adds
 * the new one to the host's container on the back stack. The toolbar back button on either screen
 * pops that stack, so the user returns here.
 */
package com.garvoza.service.personal.set

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.service.main.home.IHome
import com.garvoza.service.personal.R
import kotlinx.android.synthetic.main.p_fragment_help_index.*

@Route(path = "/personal/indexHelp")
class HelpIndexFragment : AppFragment() {

    // The host activity is cast without a check, so a host that does not implement IHome throws
    // ClassCastException on the first row tap.
    private fun home(): IHome = mActivity as IHome


    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_help_index
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_guild)
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        // Category ids are hard-coded: the first row passes 1 and the second passes 3.
        val dataList = listOf(IndexData("代驾", 1L), IndexData("专车", 3L))

        val adapter = IndexAdapter(R.layout.p_itme_title)
        adapter.setOnItemClickListener { _, data ->
            fragmentManager?.let {
                val fragment = HelpSubFragment.newInstance(data.categoryId)

                it.beginTransaction().apply {
                    // Hiding instead of replacing keeps this fragment's view, so popping the back
                    // stack shows the list again without rebuilding it.
                    hide(this@HelpIndexFragment)
                    add(home().containerId(), fragment, fragment.javaClass.name)
                    addToBackStack(null)
                }.commitAllowingStateLoss()
            }
        }

        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        rv.layoutManager = layoutManager
        rv.adapter = adapter

        adapter.resetData(dataList)
    }

    private class IndexAdapter(layoutResId: Int) : EasyAdapter<IndexData>(layoutResId) {
        override fun convert(holder: HelperHolder, position: Int, data: IndexData) {
            holder.findView<TextView>(R.id.title).text = data.indexName
        }
    }

    private data class IndexData(val indexName: String, val categoryId: Long)
}
