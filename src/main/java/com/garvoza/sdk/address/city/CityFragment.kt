/*
 * Screen for picking a city. onActivityCreated gets CityViewModel, pipes its city list into the
 * adapter, builds the views and then asks the view model to load. Typing filters through the view
 * model, and the letter side bar scrolls to the first city with that letter. Tapping a city
 * returns its name to the target fragment and pops the back stack.
 */
package com.garvoza.sdk.address.city

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView

import com.garvoza.sdk.address.R
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.devkit.widget.SideBarView
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.City

class CityFragment() : AppFragment() {
    override fun getLayoutResId(): Int {
        return R.layout.address_fragment_city
    }

    companion object {
        fun newInstance() = CityFragment()
    }

    private lateinit var viewModel: CityViewModel
    private lateinit var adapter: CityAdapter
    private lateinit var layoutManager: LinearLayoutManager

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(CityViewModel::class.java)
        // The adapter is only assigned in initView, but LiveData delivers values once the fragment
        // is started, and that happens after this method returns.
        viewModel.cities.observe(this, Observer<List<City>> { t: List<City>? ->
            if (t != null) {
                adapter.resetData(t)
            }
        })
        initView()
        viewModel.queryCities()
    }

    @SuppressLint("SetTextI18n")
    private fun initView() {
        view!!.findViewById<TextView>(R.id.locName).text =
            "当前定位城市:${DataLoader.instance().city}"
        view!!.findViewById<TextView>(R.id.cancel).setOnClickListener {
            fragmentManager?.popBackStack()
        }
        adapter = CityAdapter(R.layout.address_item_city)
        // The chosen name goes back under the key city_name with RESULT_OK through the target
        // fragment's onActivityResult. If no target is set, only the back stack pop happens.
        adapter.onItemClickListener = { _: Int, t: City ->
            val intent = Intent()
            intent.putExtra("city_name", t.cityName)
            targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
            fragmentManager?.popBackStack()
        }
        layoutManager = LinearLayoutManager(mActivity)
        view!!.findViewById<RecyclerView>(R.id.rvCity).layoutManager = layoutManager
        val context = mActivity!!
        val stickyHeight = UIDisplayHelper.dp2px(context, 40)
        // The divider height is in raw pixels, while the sticky header height is converted from 40
        // dp.
        val dividerHeight = 1
        val decoration = CityDecoration(
            context,
            stickyHeight,
            dividerHeight
        )
        view!!.findViewById<RecyclerView>(R.id.rvCity).addItemDecoration(decoration)
        view!!.findViewById<RecyclerView>(R.id.rvCity).adapter = adapter
        view!!.findViewById<EditText>(R.id.etSearch).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The trimmed text is passed on every change, and blank input restores the full
                // list in CityViewModel.search.
                viewModel.search(s?.toString()?.trim())
            }
        })
        view!!.findViewById<SideBarView>(R.id.letter).setOnLetterChangeListener {
            val index = viewModel.indexLetter(it)
            // Hot cities take the first five positions and have no letter title, so a letter match
            // lands at index 5 or later. -1 means no match, and the scroll position is left as it
            // is.
            if (index > 0) {
                layoutManager.scrollToPositionWithOffset(index, 0)
            }
        }
    }

}
