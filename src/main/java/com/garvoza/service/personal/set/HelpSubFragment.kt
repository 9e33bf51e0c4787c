/*
 * Loads one help category's articles through HelpSubViewModel, lists their titles, and opens
 * RichTxtActivity with the tapped article's id and title. The category id arrives only through the
 * arguments bundle that newInstance fills. onActivityCreated registers an observer on the view
 * model's LiveData and then starts the request. Each non-null list the LiveData emits rebuilds the
 * adapter.
 */
package com.garvoza.service.personal.set

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.widget.TextView
import cn.langwazi.rvhelper.adapter.EasyAdapter
import cn.langwazi.rvhelper.adapter.HelperHolder
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.pojo.Articles
import com.garvoza.service.main.web.RichTxtActivity
import com.garvoza.service.personal.R
import kotlinx.android.synthetic.main.p_fragment_help_sub.*

class HelpSubFragment : AppFragment() {

    private lateinit var viewModel: HelpSubViewModel


    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_help_sub
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Because the view model is scoped to this fragment, it and its subscriptions outlive
        // configuration changes but not the fragment itself.
        viewModel = ViewModelProviders.of(this).get(HelpSubViewModel::class.java)

        toolbar.findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_guild)
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        // If there are no arguments, nothing is observed or loaded and the list stays empty. If
        // the key is missing, getLong returns 0.
        arguments?.let {
            val categoryId = it.getLong("categoryId")


            viewModel.articleList.observe(this, Observer {
                // Null emissions are skipped, so the list is only set from a real value.
                it?.let { showArticleList(it) }
            })

            viewModel.getArticleList(categoryId)

        }
    }

    private fun showArticleList(articels: List<Articles.Article>) {
        // Every emission creates a new adapter and layout manager and replaces the old ones
        // instead of updating them.
        val adapter = HelpAdapter(R.layout.p_itme_title)
        adapter.setOnItemClickListener { _, data ->
            val intent = Intent(context, RichTxtActivity::class.java)
            intent.putExtra(RichTxtActivity.TXT_ID, data.id)
            intent.putExtra(RichTxtActivity.TITLE, data.title)
            mActivity?.startActivity(intent)
        }

        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL

        rv.layoutManager = layoutManager
        rv.adapter = adapter

        adapter.resetData(articels)
    }

    private class HelpAdapter(layoutResId: Int) : EasyAdapter<Articles.Article>(layoutResId) {
        override fun convert(holder: HelperHolder, position: Int, data: Articles.Article) {
            holder.findView<TextView>(R.id.title).text = data.title
        }
    }

    companion object {
        fun newInstance(categoryId: Long): HelpSubFragment {
            return HelpSubFragment().apply {
                arguments = Bundle().apply {
                    putLong("categoryId", categoryId)
                }
            }
        }
    }
}
