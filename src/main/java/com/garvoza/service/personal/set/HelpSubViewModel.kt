/*
 * Links HelpSubModel to the fragment. Each getArticleList call subscribes to a new request, puts
 * the response's articles into articleList, and registers the disposable with mRxManager.
 */
package com.garvoza.service.personal.set

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.garvoza.sdk.devkit.app.BaseViewModel
import com.garvoza.sdk.repository.pojo.Articles

class HelpSubViewModel(application: Application) : BaseViewModel(application) {

    private val mModel = HelpSubModel()
    internal val articleList: MutableLiveData<List<Articles.Article>> = MutableLiveData()


    internal fun getArticleList(categoryId: Long) {
        val disposable = mModel.articleList(categoryId)
                .subscribe({ articleList.value = it.articles }, { it.printStackTrace() })

        mRxManager.add(disposable)
    }

}
