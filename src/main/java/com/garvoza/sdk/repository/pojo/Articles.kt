/*
 * Gson response extending BaseRes that holds a list of articles, each with id, title, alias and
 * description.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

/**
 * 描述: 联系我们
 */
class Articles : BaseRes(){
    /**
     * This stays null when the articles key is missing, so callers must check it before iterating.
     */
    @SerializedName("articles")
    var articles:List<Article>? = null;


    class Article{
        @SerializedName("id")
        var id:Long = 0;

        @SerializedName("title")
        var title:String? = null;

        @SerializedName("alias")
        var alias:String? = null;

        @SerializedName("describe")
        var describe:String? = null;
    }
}
