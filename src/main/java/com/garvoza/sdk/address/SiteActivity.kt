/*
 * Hosts a SiteFragment for choosing a place and returns the chosen XLocation to the caller. On
 * first creation it copies is_end, lat and lng from the launching intent into the fragment. The
 * fragment later calls backSite, which sets an OK result and finishes after any exit transition.
 */
package com.garvoza.sdk.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.lbs.XLocation

class SiteActivity : AppActivity() {
    override fun getLayoutResId(): Int {
        return R.layout.address_activity_site
    }

    override fun onCreateProxy(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {//有保存就不做操作
            var isEnd = false
            var lat = 0.0
            var lng = 0.0
            intent?.let { intent ->
                isEnd = intent.getBooleanExtra("is_end", false)
                lat = intent.getDoubleExtra("lat", 0.0)
                lng = intent.getDoubleExtra("lng", 0.0)
            }

            // On recreation the fragment manager restores the fragment itself, so adding it only
            // when there is no saved state keeps a second copy out of the container.
            supportFragmentManager.beginTransaction().let { transaction ->
                SiteFragment.newInstance(
                    isEnd,
                    lat,
                    lng,
                    R.id.container
                ).apply {
                    transaction.add(R.id.container, this, this::class.java.name)
                }
                transaction.commitAllowingStateLoss()
            }
        }
    }

    internal fun backSite(location: XLocation) {
        val intent = Intent().apply {
            // Callers read the picked place back under "site_data".
            putExtra("site_data", location)
        }
        setResult(Activity.RESULT_OK, intent)
        ActivityCompat.finishAfterTransition(this)
    }
}
