/*
 * Lets the user search for sites in a chosen city and returns the picked site to this fragment's
 * target fragment. onActivityCreated wires up the cancel button, the city label that opens
 * CityFragment, the search box and the result list. Search text goes to the ViewModel, which runs
 * poiSearch for an empty keyword or requestInputTips otherwise. The ViewModel's loadingState
 * drives the loading view, and siteRes feeds SiteAdapter through SiteDataObserver. A new city
 * comes back through onActivityResult with REQUEST_CITY and triggers a fresh search.
 */
package com.garvoza.sdk.address.usual

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.garvoza.sdk.address.R
import com.garvoza.sdk.address.SiteAdapter
import com.garvoza.sdk.address.city.CityFragment
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.widget.HTLoadingView
import com.garvoza.sdk.repository.DataLoader

class ChoiceUsualFragment : AppFragment() {

    override fun getLayoutResId(): Int {
        return R.layout.address_fragment_choice_usual
    }

    companion object {

        /**
         * Both values travel in the arguments Bundle and are read back in onActivityCreated.
         */
        fun newInstance(searchHint: String, containerId: Int): ChoiceUsualFragment {
            val fragment = ChoiceUsualFragment()
            val args = Bundle()
            args.putString("searchHint", searchHint)
            args.putInt("containerId", containerId)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: ChoiceUsualViewModel

    /**
     * This stays 0 until the arguments are read. The city click listener reads it at click time,
     * so it sees the value set later in onActivityCreated.
     */
    private var containerId: Int = 0

    /**
     * This request code is given to CityFragment through setTargetFragment and matched in
     * onActivityResult.
     */
    private val REQUEST_CITY = 1

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The ViewModel is scoped to this fragment, so the LiveData observers below survive a
        // configuration change.
        viewModel = ViewModelProviders.of(this).get(ChoiceUsualViewModel::class.java)

        view!!.findViewById<TextView>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fragmentManager?.popBackStack()
            }
        })

        // DataLoader's city may be null; then the label stays empty and no initial search runs.
        view!!.findViewById<TextView>(R.id.cityName).text = DataLoader.instance().city
        view!!.findViewById<TextView>(R.id.cityName).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                fragmentManager?.also {
                    val fragment = CityFragment.newInstance()
                    // Registering this fragment as the target lets CityFragment return city_name
                    // through onActivityResult.
                    fragment.setTargetFragment(this@ChoiceUsualFragment, REQUEST_CITY)
                    // Hiding this fragment rather than replacing it keeps its views and search
                    // state. The back stack entry lets Back reveal it again.
                    it.beginTransaction()
                            .hide(this@ChoiceUsualFragment)
                            .add(containerId, fragment, fragment.javaClass.name)
                            .addToBackStack(null)
                            .commitAllowingStateLoss()
                }
            }
        })

        arguments?.also {
            containerId = it.getInt("containerId")
            view!!.findViewById<EditText>(R.id.etSearch).hint = it.getString("searchHint")
        }

        view!!.findViewById<EditText>(R.id.etSearch).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                val keyword = s.toString().trim()
                // The city is read from the label, so a city picked through CityFragment is used.
                val cityName = view!!.findViewById<TextView>(R.id.cityName).text.toString()
                // A keyword that is only spaces trims to empty, so "  " lists the city's POIs
                // instead of asking for input tips.
                if (TextUtils.isEmpty(keyword)) {
                    viewModel.poiSearch(cityName)
                } else {
                    viewModel.requestInputTips(keyword, cityName)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        val adapter = SiteAdapter(R.layout.address_item_site)
        adapter.setOnItemClickListener { position, data ->
            val intent = Intent()
            intent.putExtra("site_data", data)
            // The result is delivered by calling the target's onActivityResult directly. Without a
            // target, the fragment just pops.
            if (targetFragment != null) {
                targetFragment!!.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
            }
            fragmentManager?.also {
                it.popBackStack()
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rvSite).layoutManager = LinearLayoutManager(mActivity)
        view!!.findViewById<RecyclerView>(R.id.rvSite).adapter = adapter

        // 1: loading started, 2: loading finished
        viewModel.loadingState.observe(this, Observer {
            // Values other than 1 and 2 are ignored.
            when (it) {
                1 -> {
                    view!!.findViewById<HTLoadingView>(R.id.loadView).start()
                    view!!.findViewById<HTLoadingView>(R.id.loadView).visibility = View.VISIBLE
                }
                2 -> {
                    view!!.findViewById<HTLoadingView>(R.id.loadView).stop()
                    view!!.findViewById<HTLoadingView>(R.id.loadView).visibility = View.INVISIBLE
                }
            }
        })

        viewModel.siteRes.observe(this, SiteDataObserver(adapter))

        DataLoader.instance().city?.also {
            viewModel.poiSearch(it)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CITY -> {
                    // This key must match the extra that CityFragment puts in its result Intent.
                    val cityName = data.getStringExtra("city_name")
                    view!!.findViewById<TextView>(R.id.cityName).text = cityName
                    viewModel.poiSearch(cityName)
                }
            }
        }
    }
}
