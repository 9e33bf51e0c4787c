/*
 * Shows a two-column grid of tags the user can toggle, then submits the chosen ids. On creation it
 * wires the toolbar, adapter and observers, then calls queryTags. The mTags observer sets the
 * MultiStateView status and fills the adapter. The commit button sends the adapter's id string
 * through commitTags, and the mCommitRes observer resets the button and leaves the screen on
 * success.
 */
package com.garvoza.service.personal.favor

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView

import cn.langwazi.loadingbutton.LoadingButton

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.MultiStateView
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.service.personal.R

@Route(path = "/personal/favor")
class FavorFragment : AppFragment() {

    private lateinit var viewModel: FavorViewModel

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_favor
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.p_favor)
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }

        viewModel = ViewModelProviders.of(this).get(FavorViewModel::class.java)

        //rv
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(mActivity!!, 2)
        val adapter = FavorAdapter(R.layout.p_item_favor).apply {
            setOnItemClickListener { _, data ->
                data.apply {
                    // Flips between 1 and 2, so any value other than 1, including 0, becomes 1.
                    // notifyDataSetChanged then redraws every row so the new style shows.
                    if (isChoose == 1) {
                        isChoose = 2
                    } else {
                        isChoose = 1
                    }
                }
                notifyDataSetChanged()
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = adapter

        //commit
        view!!.findViewById<LoadingButton>(R.id.commit).setOnClickListener {
            // The button enters status 1 for the request, and the mCommitRes observer sets it back
            // to 2 whether the commit succeeded or failed.
            view!!.findViewById<LoadingButton>(R.id.commit).setStatus(1)
            viewModel.commitTags(adapter.getTags())
        }

        //getTags
        viewModel.mTags.observe(this@FavorFragment, Observer {
            // The ViewModel posts null when the query fails, and an empty list gets its own
            // status. Only a non-empty list reaches the adapter.
            if (it == null) {
                view!!.findViewById<MultiStateView>(R.id.multiStateView).status = 10004
            } else if (it.isEmpty()) {
                view!!.findViewById<MultiStateView>(R.id.multiStateView).status = 10005
            } else {
                view!!.findViewById<MultiStateView>(R.id.multiStateView).status = 10001
                adapter.resetData(it)
            }
        })

        //commitTags
        viewModel.mCommitRes.observe(this@FavorFragment, Observer {
            view!!.findViewById<LoadingButton>(R.id.commit).setStatus(2)
            // Comparing with true also covers a null value. On false the ViewModel has already
            // shown an error toast, so the screen stays open.
            if (it == true) {
                Toastly.i("保存成功")
                fragmentManager?.popBackStack()
            }
        })

        //click
        view!!.findViewById<MultiStateView>(R.id.multiStateView).setOnClickStateListener { status, _ ->
            if (status == 10004) {
                view!!.findViewById<MultiStateView>(R.id.multiStateView).status = 10001
                viewModel.queryTags()
            }
        }

        //getTags
        viewModel.queryTags()

    }

}
