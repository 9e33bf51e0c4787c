/*
 * Holds stateless helpers for the main module: a small view animation, locale switching, toolbar
 * setup, login state and user storage through DataLoader and the app database, paging arithmetic
 * and a day-boundary check. passenger2User and saveUser form one path: a Passenger response is
 * checked, turned into a User, stored, and the login flag is set.
 */
package com.garvoza.service.main.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView

import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.pojo.Passenger
import com.garvoza.service.main.R
import com.garvoza.service.main.login.LoginActivity

import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import com.garvoza.sdk.devkit.network.NetException

import java.util.Calendar
import java.util.Date
import java.util.Locale

object EMUtil {


    /** 一条控件的向上抖动动画
     * @param view 控件
     */
    fun jumpAnimation(view: View) {
        // Shifts the view 20 px up over 200 ms at a linear pace; with fillAfter false it snaps
        // back to its original place when the animation ends.
        val animation: TranslateAnimation = TranslateAnimation(0f, 0f, 0f, -20f)
        animation.interpolator = LinearInterpolator()
        animation.duration = 200
        animation.repeatMode = Animation.REVERSE
        animation.fillAfter = false
        view.startAnimation(animation)
    }


    /**
     * 选择语言
     */

    fun loadLanguage(context: Context) {
        val resources = context.resources
        val configuration = resources.configuration
        val displayMatrics = resources.displayMetrics

        val loader = DataLoader.instance().begin()
        val lange = loader.getLanguage()
        loader.apply()

        // Only the exact value "zh-tw" selects traditional Chinese; null, empty or any other
        // stored value falls back to simplified Chinese.
        configuration.locale = when (lange) {
            "zh-tw" -> {
                Locale.TAIWAN
            }
            else -> {
                Locale.SIMPLIFIED_CHINESE
            }
        }

        // Changes the given context's resources in place, so strings loaded afterwards use the new
        // locale.
        resources.updateConfiguration(configuration, displayMatrics)
    }

    fun toolBar(activity: AppCompatActivity, title: String) {
        val toolbar = activity.findViewById(R.id.toolbar) as Toolbar
        // Blanking the built-in title leaves the custom TextView as the only visible title; the
        // casts throw if the layout lacks either view.
        toolbar.title = ""
        val tv = toolbar.findViewById(R.id.toolbar_title) as TextView
        tv.text = title
        activity.setSupportActionBar(toolbar)
    }

    /**
     * 当前是否处于登录状态
     */

    fun isLogin(): Boolean {
        val loader = DataLoader.instance().begin()
        val bool = loader.isLogin()
        loader.apply()
        return bool
    }

    /** 跳转登录页
     * @param activity Activity
     */
    fun toLogin(activity: Activity?) {
        activity?.startActivity(Intent(activity, LoginActivity::class.java))
    }

    /** 转换Passenger到User的整个流程
     */
    fun passenger2User(): ObservableTransformer<Passenger, User> {
        return ObservableTransformer {
            // The mapping runs on the io scheduler because saveUser writes to the database; a
            // thrown NetException reaches subscribers as onError, and results are delivered on the
            // main thread.
            it.subscribeOn(Schedulers.io()).map { passenger ->
                if (passenger == null || passenger.code != 1 || passenger.info == null)
                    throw NetException(passenger)
                saveUser(passenger)
            }.observeOn(AndroidSchedulers.mainThread())
        }
    }

    /** 保存用户信息
     * @param passenger Passenger
     */
    fun saveUser(passenger: Passenger): User {
        // Requires passenger.info to be non-null, since each !! throws otherwise; passenger2User
        // checks this before calling.
        val user = User()
        user.userId = passenger.info!!.memberId
        user.version = passenger.info!!.version
        user.userName = passenger.info!!.name
        user.userPhone = passenger.info!!.phone
        user.userAvatar = XAPP.instance().hostPic + passenger.info!!.avatar
        // Falls back to 1 when grade or its field is missing.
        user.singleOrder = passenger.grade?.singelOrder ?: 1
        user.companyId = passenger.info!!.companyId
        user.country = passenger.info!!.country
        user.qiniuToken = passenger.token?.qiniuToken
        user.gender = passenger.info!!.gender
        user.urgentName = passenger.info!!.urgentName
        user.urgentPhone = passenger.info!!.urgentPhone
        user.canSign = passenger.info!!.canSign
        user.wasEc = passenger.info!!.passengerType
        user.qiyeName = passenger.info!!.enterpriseName
        user.canQiyeYouhui = passenger.info!!.isDeduction
        user.qiyeId = passenger.info!!.enterpriseId
        user.qiyeYouhuiMoney = passenger.info!!.enterpriseMemberDeduction
        user.gradeName = passenger.info!!.gradeName
        val dao = AppDatabase.instance.userDao()
        dao.insertUser(user)
        val loader = DataLoader.instance().begin()
        // The user row is inserted before the login flag, id, phone and name are saved, so isLogin
        // turns true only if the database insert did not throw.
        loader.putLogin(true).putUserId(user.userId).putUserPhone(user.userPhone).putUserName(user.userName).apply()
        return user
    }

    /**
     * 返回数总页数，假如 分页数量10，数据总数21，则应该返回 3 页
     *
     * @param total 总数据
     * @param limit 每页分页数
     * @return 分页页数
     */
    fun getTotalPage(total: Int, limit: Int): Int {
        // Rounds up: total 20 with limit 10 gives 2, total 0 gives 0; limit must be non-zero.
        return if (total % limit == 0) {
            total / limit
        } else {
            total / limit + 1
        }
    }

    /**
     * 判断当前时间是否已进入给定时间之后的新一天
     */
    fun isNextDay(time: Long): Boolean {
        val currentTime = System.currentTimeMillis()
        val currentDate = Date(currentTime)
        val mCalendar = Calendar.getInstance()
        mCalendar.time = currentDate

        val commonDate = Date(time)
        val mCalendar2 = Calendar.getInstance()
        mCalendar2.time = commonDate
        // Moves the reference to 00:00:00 of the day after time, and a lenient Calendar rolls day
        // 31 into the next month; for time at 23:50 on the 5th, the result is true from 00:00:01
        // on the 6th.
        mCalendar2.set(mCalendar2.get(Calendar.YEAR), mCalendar2.get(Calendar.MONTH),
                mCalendar2.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0)

        return mCalendar.after(mCalendar2)
    }
}
