/*
 * Gson response extending BaseRes. It keeps the whole app_settings value as one raw string, which
 * is null if absent.
 */
package com.garvoza.sdk.repository.pojo

import com.google.gson.annotations.SerializedName
import com.garvoza.sdk.devkit.network.BaseRes

class AppSetting : BaseRes(){
    @SerializedName("app_settings")
    var appSetting : String? = null;
}
