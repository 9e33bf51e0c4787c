/*
 * Shows a star rating, a grid of tags and a free-text box for one order, and sends the rating
 * through EvaluateViewModel. The order and query type come in as fragment arguments and are copied
 * into the view model before tags for the default mark of 5 are loaded. Each change of mark
 * updates the label and reloads the tags for that mark. Submitting passes the text, the adapter's
 * tags and the mark to the view model, and its rateRes value drives the success hint and, one
 * second later, an EventOrder post on the default EventBus.
 */
package com.garvoza.service.main.order

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.event.EventOrder
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R
import kotlinx.android.synthetic.main.main_fragment_evaluate.*
import org.greenrobot.eventbus.EventBus
import java.util.Locale

/**
 * 订单评价页面
 */
class EvaluateFragment : AppFragment() {

    private lateinit var adapter: TagAdapter
    private lateinit var viewModel: EvaluateViewModel

    override fun getLayoutResId(): Int = R.layout.main_fragment_evaluate

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this)[EvaluateViewModel::class.java]
        arguments?.let {
            viewModel.order = it.getParcelable("order")
            viewModel.type = it.getString("queryType")
        }
        // setView must run before observe because the tags observer calls adapter, which is only
        // assigned inside setView; both run after the arguments are copied because
        // queryEvaluateTag reads the lateinit type.
        setView()
        observe()
        viewModel.queryEvaluateTag(5f)
    }

    private fun setView() {
        evaluation.setMinMark(1f)
        evaluation.mark = 5f
        evaluationText.text = "非常满意"
        // Labels are chosen by upper bound, so a mark of 3.5 shows the fourth label and queries
        // tags for 3, since the view model truncates the mark.
        evaluation.setOnMarkChangeListener { mark ->
            if (mark <= 1) evaluationText.text = "非常不满意"
            else if (mark <= 2) evaluationText.text = "不满意"
            else if (mark <= 3) evaluationText.text = "一般"
            else if (mark <= 4) evaluationText.text = "比较满意"
            else evaluationText.text = "非常满意"
            viewModel.queryEvaluateTag(mark)
        }
        etOther.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The counter shows the current length, so 12 typed characters show 12/255.
                tvLimit.text = String.format(Locale.CHINESE, "%d/255", s.length)
            }
        })
        close.setOnClickListener {
            // Pops the parent fragment's manager, not this fragment's own back stack.
            parentFragment?.fragmentManager?.popBackStack()
        }
        commit.setOnClickListener {
            viewModel.rate(etOther.text.toString(), adapter.getTags(), evaluation.mark)
        }
        adapter = TagAdapter(R.layout.main_item_tag)
        // A click only flips checked on the tag object, and getTags reads the choice back at
        // submit.
        adapter.setOnItemClickListener { _, tag ->
            tag.checked = !tag.checked
        }
        rv.layoutManager = GridLayoutManager(mActivity, 2)
        rv.adapter = adapter
    }

    private fun observe() {
        viewModel.tags.observe(this, android.arch.lifecycle.Observer {
            it?.let { adapter.resetData(it) }
        })
        // Only 2 (rated) shows the success hint; 1 (sent) and 3 (failed) do not.
        viewModel.rateRes.observe(this, android.arch.lifecycle.Observer {
            if (it == 2) rateSucceed()
        })
    }

    private fun rateSucceed() {
        rateHint.visibility = View.VISIBLE
        commit.visibility = View.INVISIBLE
        // The order event is posted one second after the hint appears, so the hint stays visible
        // for that second.
        rateHint.postDelayed({ EventBus.getDefault().post(EventOrder()) }, 1000)
    }

    companion object {

        fun newInstance(queryType: String, order: Order): EvaluateFragment {
            val fragment = EvaluateFragment()
            val bundle = Bundle()
            bundle.putParcelable("order", order)
            bundle.putString("queryType", queryType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
