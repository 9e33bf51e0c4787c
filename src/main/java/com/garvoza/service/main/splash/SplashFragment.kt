/*
 * Shows a full-screen splash, asks for location and storage permissions, and on refusal sends the
 * user to the app's settings page and closes the activity. On approval it loads app info through
 * the host and runs an update check; both update callbacks start a countdown. The countdown is
 * longer when the animated splash is shown on the first launch of the day. When it ends, or skip
 * is tapped, fullscreen is cleared, the fragment is removed and the host is told through ISplash.
 */
package com.garvoza.service.main.splash

import android.Manifest
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast

import com.tbruyelle.rxpermissions2.RxPermissions
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.update.UpdateHelper
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.R
import com.garvoza.service.main.util.EMUpdateUtil
import com.garvoza.service.main.util.EMUtil

import pl.droidsonroids.gif.GifDrawable
import pl.droidsonroids.gif.GifImageView

import java.util.Locale

/**
 * 启动屏
 *
 * @see AppFragment
 */
class SplashFragment : AppFragment() {
    companion object {
        fun newInstance(): SplashFragment {
            return SplashFragment()
        }
    }

    /**
     * Kept so onDetach can cancel the countdown; only readyGo assigns it, so it stays null until
     * the update check calls back.
     */
    private var downTimer: CountDownTimer? = null

    /** 获取启动页的观察者
     */
    private val splashService: ISplash?
        get() = mActivity as? ISplash


    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_splash
    }

    /**
     * RxPermissions emits a single true only when all three permissions are granted, so one
     * refusal routes to onDeniedPermissions, which leaves the app.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.apply {
            // 隐藏状态栏
            window?.apply {
                setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }
        }
        // 跳过事件
        view!!.findViewById<TextView>(R.id.skip)?.setOnClickListener { exitSplash() }
        // 动态请求读写权限和定位权限
        RxPermissions(mActivity!!).request(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe { granted: Boolean ->
            if (granted) {
                // 已授权
                onGrantedPermissions()
            } else {
                // 未授权
                onDeniedPermissions()
            }
        }

    }

    /** 已获授权
     */
    private fun onGrantedPermissions() {
        // 加载应用信息
        splashService?.loadAppInfo()

        // Both outcomes, a newer version handled or none available, lead to readyGo, so the
        // countdown is scheduled only from these callbacks.
        UpdateHelper(mActivity, EMUpdateUtil.checkUpdateUrl(), object : UpdateHelper.OnNextListener {
            override fun onNext() {
                // 跳转
                readyGo()
            }

            override fun onNoVersion() {
                // 无可用更新版本
                // 跳转
                readyGo()
            }
        })
    }

    /** 未授权
     */
    private fun onDeniedPermissions() {
        mActivity?.apply {
            Toast.makeText(this, "请开启应用权限", Toast.LENGTH_SHORT).show()
            SysUtil.toSelfSetting(this@apply)
            finish()
        }
    }

    /** 规划前往时间
     */
    private fun readyGo() {
        var timeCount: Long = 4000
        if (needShow()) {
            view!!.findViewById<TextView>(R.id.skip)?.run { visibility = View.VISIBLE }
            view!!.findViewById<GifImageView>(R.id.gifImv)?.setImageResource(R.drawable.splash_animation)
            val gifDrawable = view!!.findViewById<GifImageView>(R.id.gifImv)?.drawable as? GifDrawable
            gifDrawable?.setLoopCount(1)
            // Elvis binds tighter than >=, so a missing GIF counts as 0 frames and takes the 7000
            // ms branch; a 20-frame GIF lasting 3000 ms gives 5000 ms, its single play plus two
            // seconds.
            timeCount = if (gifDrawable?.numberOfFrames ?: 0 >= 15) {
                (gifDrawable?.duration ?: 4000) + 2000L
            } else {
                7000L
            }
        }
        // 倒计时
        downTimer = object : CountDownTimer(timeCount, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 6999 ms left shows "6跳过".
                view!!.findViewById<TextView>(R.id.skip)?.text = String.format(Locale.CHINESE, "%d跳过", millisUntilFinished / 1000)
            }

            override fun onFinish() {
                exitSplash()
            }
        }.start()
    }

    /**
     * 判断每天第一次打开APP的时候加载
     */
    private fun needShow(): Boolean {
        // Reads the last shown time and, when showing, stores now in the same begin/apply session;
        // a stored time of 0 or less means never shown, so the first launch always shows, and each
        // call that returns true records today.
        val loader = DataLoader.instance().begin()
        val time = loader.getSplashTime()
        var needShow = true
        if (time > 0) {
            needShow = EMUtil.isNextDay(time)
        }
        if (needShow) {
            loader.putSplashTime(System.currentTimeMillis())
        }
        loader.apply()
        return needShow
    }


    /** 退出启动屏
     */
    internal fun exitSplash() {
        activity?.apply {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // commitAllowingStateLoss avoids the exception a plain commit throws after the activity
        // has saved its state, since the timer can fire at any moment; the host is notified once
        // the removal is queued.
        fragmentManager?.beginTransaction()?.apply {
            remove(this@SplashFragment)
            commitAllowingStateLoss()
            splashService?.onSplashDismiss()
        }
    }

    override fun onDetach() {
        downTimer?.cancel()
        super.onDetach()
    }
}
