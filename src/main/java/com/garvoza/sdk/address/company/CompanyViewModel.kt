/*
 * Holds the city list for the screen and filters it locally. queryAllCompany fetches once,
 * publishes the list to companies and keeps a copy in cache; search rebuilds companies from that
 * cache without another request.
 */
package com.garvoza.sdk.address.company

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils

import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.repository.pojo.CompanyAddress

import io.reactivex.functions.Consumer

class CompanyViewModel(application: Application) : BaseViewModel (application) {

    private val mModel = CompanyModel()

    internal val companies = MutableLiveData<List<CompanyAddress.Address>>()

    private val cache = ArrayList<CompanyAddress.Address>()

    /**
     * On failure the error is only printed, and companies keeps its previous value.
     */
    internal fun queryAllCompany() {
        mRxManager.add(mModel.queryAllCity()
            .subscribe(Consumer {
                companies.value = it
                cache.clear()
                cache.addAll(it)
            }, Consumer<Throwable> { it.printStackTrace() }))
    }

    internal fun search(queryStr: String?) {
        // An empty or null query restores the full cache; before the load completes, the cache is
        // empty.
        val list = if (queryStr == null || TextUtils.isEmpty(queryStr)) {
            cache
        } else {
            val q = queryStr.toUpperCase()
            cache.filter { (it.cityName?.contains(q) == true) || (it.pinYin?.contains(q) == true) }
        }
        companies.value = list
    }
}
