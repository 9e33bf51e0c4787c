/*
 * Hosts the login flow in login_container and closes with a zoom-out animation. finish works in
 * two passes: the first starts the animation. The animation's end sets canFinish and calls finish
 * again to really close, with no window transition.
 */
package com.garvoza.service.main.login

import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.app.FragmentBackHelper
import com.garvoza.service.main.R

class LoginActivity : AppActivity() {
    override fun getLayoutResId() = R.layout.main_activity_login

    override fun onCreateProxy(savedInstanceState: Bundle?) {


        // Adds the first screen only on a fresh start. After recreation the fragment manager
        // restores its own fragments, so adding again would stack a duplicate.
        savedInstanceState ?: run {
            val beginTransaction = supportFragmentManager.beginTransaction()
            val fragment = PhoneFragment()
            beginTransaction.add(R.id.login_container, fragment, fragment.javaClass.name)
            beginTransaction.commitAllowingStateLoss()
        }

    }


    private var canFinish = false
    override fun finish() {
        when {
            canFinish -> {
                super.finish()
                overridePendingTransition(0, 0)
            }
            else -> exitByAnimation()
        }
    }

    private fun exitByAnimation() {
        val animation = AnimationUtils.loadAnimation(this, R.anim.main_login_zoom_out)
        findViewById<FrameLayout>(R.id.login_container).startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                canFinish = true
                finish()
            }

            override fun onAnimationStart(animation: Animation) {

            }

        })
    }


    override fun onBackPressed() {
        // When the helper does not take the press, the default handling pops the fragment back
        // stack. If the stack is empty it finishes, which plays the zoom-out.
        if (FragmentBackHelper.handleBackPress(this)) {
            //处理完成
        } else {
            //回退栈也没办法。。。交给Activity处理吧
            super.onBackPressed()
        }
    }

}
