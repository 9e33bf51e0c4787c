/*
 * Lets the user pick a place and hands the chosen XLocation to SiteActivity.backSite.
 * onActivityCreated gets SiteViewModel, reads the arguments, wires the views, observes the view
 * model's LiveData and then starts the first queries. siteRes fills the list and saveRes ends the
 * screen. Typing asks for input tips, and clearing the text falls back to poi(): history when
 * isEnd is true, otherwise a POI search in the shown city. The city picker and the usual-places
 * screen are shown by hiding this fragment and adding another into the same container on the back
 * stack, and a picked city comes back through onActivityResult.
 */
package com.garvoza.sdk.address

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.garvoza.sdk.address.city.CityFragment
import com.garvoza.sdk.address.usual.UsualFragment
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.repository.DataLoader
import kotlinx.android.synthetic.main.address_fragment_site.*

class SiteFragment : AppFragment() {
    private lateinit var adapter: SiteAdapter
    private lateinit var viewModel: SiteViewModel
    // Request code given to CityFragment through setTargetFragment and matched in
    // onActivityResult.
    private val REQUEST_CITY = 1
    private var isEnd: Boolean = false
    // Container view id taken from the arguments; CityFragment and UsualFragment are added into
    // it.
    private var containerId: Int = 0

    companion object {
        /**
         * Packs the values into arguments under the keys that setData reads back.
         */
        fun newInstance(isEnd: Boolean, lat: Double, lng: Double, containerId: Int) =
            SiteFragment().apply {
                this.arguments = Bundle().apply {
                    putBoolean("is_end", isEnd)
                    putDouble("lat", lat)
                    putDouble("lng", lng)
                    putInt("containerId", containerId)
                }
            }
    }

    override fun getLayoutResId(): Int {
        return R.layout.address_fragment_site
    }

    // Must run before setViews, which reads isEnd, containerId and viewModel.mCity. The city
    // becomes "" when DataLoader has none.
    private fun setData() {
        viewModel.mCity = DataLoader.instance().city ?: ""
        var lat = 0.0
        var lng = 0.0
        arguments?.let {
            this.isEnd = it.getBoolean("is_end")
            lat = it.getDouble("lat")
            lng = it.getDouble("lng")
            this.containerId = it.getInt("containerId")
        }
        // Fall back to the last known position when no coordinates were passed
        if ((lat == 0.0) || (lng == 0.0)) {
            lng = DataLoader.instance().longitude
            lat = DataLoader.instance().latitude
        }
        viewModel.mLat = lat
        viewModel.mLng = lng
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(SiteViewModel::class.java)
        setData()
        setViews()
        viewModel.let { vm ->
            vm.siteRes.observe(this, Observer {
                // Null values are skipped, so the list keeps its current rows.
                if (it != null) {
                    adapter.resetData(it)
                }
            })
            // A non-null saved site ends the screen; if the host is not a SiteActivity, the safe
            // cast makes this do nothing.
            vm.saveRes.observe(this, Observer {
                if (it != null) {
                    (mActivity as? SiteActivity)?.backSite(it)
                }
            })
            // 1 starts and shows loadView, 2 stops it and makes it INVISIBLE, which keeps its
            // space; other values change nothing.
            vm.loadingState.observe(this, Observer {
                when (it) {
                    1 -> {
                        loadView.start()
                        loadView.visibility = View.VISIBLE
                    }
                    2 -> {
                        loadView.stop()
                        loadView.visibility = View.INVISIBLE
                    }
                }
            })

            vm.queryHomeCompany()
        }
        // Runs last because it reads isEnd from setData and the city text that setViews fills in.
        poi()
    }

    private fun setViews() {

        cancel.setOnClickListener {
            mActivity?.apply {
                ActivityCompat.finishAfterTransition(this)
            }
        }
        // An id not listed here does nothing, including the -1 that RadioGroup reports when
        // rgType.clearCheck() runs during typing.
        rgType.setOnCheckedChangeListener { _, checkedId ->
            viewModel.let { vm ->
                val cityName = cityName.text.toString()
                if (checkedId == R.id.common) {
                    vm.queryUsualSite()
                } else if (checkedId == R.id.food) {
                    vm.poiSearch(cityName, "050000")
                } else if (checkedId == R.id.scenic) {
                    vm.poiSearch(cityName, "110000")
                } else if (checkedId == R.id.school) {
                    vm.poiSearch(cityName, "141201|141202|141203|141206")
                } else if (checkedId == R.id.market) {
                    vm.poiSearch(cityName, "060101|060102|060103|060200")
                }
            }
        }

        adapter = SiteAdapter(R.layout.address_item_site)
        // Saving goes through the view model, and the result returns through the saveRes observer.
        adapter.setOnItemClickListener { position, data ->
            viewModel.saveSite(data)
        }
        rvSite.layoutManager = LinearLayoutManager(mActivity)
        rvSite.adapter = adapter

        // While homeLoc is null, the click opens UsualFragment instead of returning a place;
        // toCompany works the same way with companyLoc.
        toHome.setOnClickListener {
            if (viewModel.homeLoc != null) {
                (mActivity as? SiteActivity)?.backSite(viewModel.homeLoc!!)
            } else {
                toUsual()
            }
        }

        toCompany.setOnClickListener {
            if (viewModel.companyLoc != null) {
                (mActivity as? SiteActivity)?.backSite(viewModel.companyLoc!!)
            } else {
                toUsual()
            }
        }

        cityName.text = viewModel.mCity
        // The city label is hidden when isEnd is false, but its text still supplies the city for
        // poi() and the category searches.
        if (isEnd) {
            cityName.setOnClickListener {
                toCity()
            }
            etSearch.hint = "您要去哪儿？"
        } else {
            cityName.visibility = View.GONE
            etSearch.hint = "您从哪儿出发？"
        }

        etSearch.addTextChangedListener(object : TextWatcher {
            // Text is trimmed first, so "  " counts as empty and reloads the default list through
            // poi() instead of requesting tips.
            override fun afterTextChanged(s: Editable) {
                val input = s.toString()
                val currentText = input.trim()
                if (!TextUtils.isEmpty(currentText)) {
                    viewModel.let { vm ->
                        val cityName = cityName.text.toString()
                        rgType.clearCheck()
                        vm.requestInputTips(currentText, cityName)
                    }
                } else {
                    poi()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    // Hiding rather than replacing keeps this fragment and its views; popping the back stack shows
    // it again. Nothing happens if fragmentManager is null.
    private fun toCity() {
        fragmentManager?.let {
            val targetFragment = CityFragment.newInstance().apply {
                this.setTargetFragment(this@SiteFragment, REQUEST_CITY)
            }
            it.beginTransaction().let { transaction ->
                transaction.hide(this@SiteFragment).add(containerId, targetFragment, targetFragment::class.java.name)
                transaction.addToBackStack(null)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    // Passes containerId on so UsualFragment can add further screens into the same container.
    private fun toUsual() {
        fragmentManager?.let {
            val targetFragment = UsualFragment().apply {
                this.arguments = Bundle().apply {
                    putInt("containerId", containerId)
                }
            }
            it.beginTransaction().let { transaction ->
                transaction.hide(this@SiteFragment).add(containerId, targetFragment, targetFragment::class.java.name)
                transaction.addToBackStack(null)
                transaction.commitAllowingStateLoss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without an intent are ignored.
        if (data == null || resultCode != Activity.RESULT_OK){
            return
        }
        // The picked city replaces the label and immediately drives a new POI search there.
        if (requestCode == REQUEST_CITY) {
            val cityName = data.getStringExtra("city_name")
            this@SiteFragment.cityName.text = cityName
            viewModel.poiSearch(cityName)
        }
    }

    private fun poi() {
        if (isEnd) {
            // Loads the history list.
            viewModel.getHistory()
        } else {
            val cityName = cityName.text.toString()
            viewModel.poiSearch(cityName)
        }
    }

}
