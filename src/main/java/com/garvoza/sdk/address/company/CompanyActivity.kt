/*
 * Shows a searchable list of cities and returns the user's choice to the calling activity as a
 * result. onCreateProxy gets the CompanyViewModel, builds the views, observes its companies
 * LiveData, then starts the load, and each list it emits replaces the adapter data. Typing in the
 * search box filters through the ViewModel, which posts a new list to the same LiveData. Tapping
 * the location label or a city row sets RESULT_OK with extras keyed by the constants below, then
 * finishes.
 */
package com.garvoza.sdk.address.company

import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.garvoza.sdk.address.R
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.CompanyAddress

class CompanyActivity : AppActivity() {

    private lateinit var adapter: CompanyAdapter

    private lateinit var viewModel: CompanyViewModel


    /**
     * Extra keys of the result Intent; the caller must read the chosen city with these same
     * strings.
     */
    private val CITY_CODE = "city_code"
    private val AD_CODE = "ad_code"
    private val CITY_NAME = "city_name"
    private val IS_CURRENT = "is_current"

    override fun getLayoutResId(): Int = R.layout.address_activity_company

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(CompanyViewModel::class.java)
        // setViews must run first because the observer uses the lateinit adapter, and LiveData can
        // deliver a held value as soon as observe is called.
        setViews()
        viewModel.companies.observe(this, Observer {
            // Null lists are ignored, so the rows already shown stay.
            if (it != null) {
                adapter.resetData(it)
            }
        })
        viewModel.queryAllCompany()
    }

    @SuppressLint("SetTextI18n")
    private fun setViews() {
        val city = DataLoader.instance().city
        val locName = findViewById<TextView>(R.id.locName)
        locName.text = "当前定位城市:$city"
        findViewById<TextView>(R.id.cancel).setOnClickListener { ActivityCompat.finishAfterTransition(this@CompanyActivity) }
        // Choosing the current location sends only IS_CURRENT=true, with no city code, ad code or
        // name extras.
        findViewById<TextView>(R.id.locName).setOnClickListener {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putBoolean(IS_CURRENT, true)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        adapter = CompanyAdapter(R.layout.address_item_company)
        adapter.setOnItemClickListener { _, item ->
            if (TextUtils.isEmpty(item.cityCode)) {
                Toastly.e("数据异常")
                return@setOnItemClickListener
            }
            val intent = Intent()
            val bundle = Bundle()
            bundle.putBoolean(IS_CURRENT, false)
            bundle.putString(CITY_CODE, item.cityCode)
            bundle.putString(AD_CODE, item.adCode)
            bundle.putString(CITY_NAME, item.cityName)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
        val rvCompany = findViewById<RecyclerView>(R.id.rvCompany)
        rvCompany.layoutManager = LinearLayoutManager(this)
        rvCompany.adapter = adapter

        val etSearch = findViewById<EditText>(R.id.etSearch)
        etSearch.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every keystroke; the trimmed text, or null, goes straight to search.
                viewModel.search(s?.toString()?.trim())
            }
        })
    }
}
