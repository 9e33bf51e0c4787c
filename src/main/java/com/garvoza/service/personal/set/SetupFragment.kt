/*
 * Builds the settings screen: it fills in the toolbar and the company phone, then wires each row
 * to a navigation action. Most rows go through toFg, which resolves a fragment by ARouter path,
 * hides this screen and stacks the new fragment into the host's container with a back-stack entry.
 * The user agreement row instead navigates straight to a rich-text route. Logout runs only after a
 * confirm dialog, does its cleanup on an IO thread and pops back on the main thread, with its
 * subscription held in rxManager until onDetach.
 */
package com.garvoza.service.personal.set

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.rx.RxManager
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.repository.AppDatabase
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.push.XPushManger
import com.garvoza.service.personal.R

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * 设置界面
 */
@Route(path = "/personal/setup")
class SetupFragment : AppFragment() {

    /**
     * The host activity must implement IHome, or this cast throws; both toFg and the address row
     * take the container id from it.
     */
    private fun home(): IHome {
        return mActivity as IHome
    }

    /**
     * Holds the logout subscription so that onDetach can clear it.
     */
    private val rxManager = RxManager()

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_setup
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.main_more)
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }
        // Reads the phone inside a begin()/apply() pair, the same pairing doLoginOut uses for its
        // write. The value is read once here, so the call button dials the number shown at
        // creation.
        val companyPhone = DataLoader.instance().begin().run {
            val result = getCompanyPhone()
            apply()
            result
        }
        view!!.findViewById<TextView>(R.id.phoneNumb).text = companyPhone
        //费用说明
        view!!.findViewById<TextView>(R.id.price).setOnClickListener {
            toFg("/personal/indexPrice")
        }
        //常见问题
        view!!.findViewById<TextView>(R.id.userHelp).setOnClickListener {
            toFg("/personal/indexHelp")
        }
        //拨打电话
        view!!.findViewById<FrameLayout>(R.id.callPhone).setOnClickListener {
            SysUtil.callPhone(mActivity!!, companyPhone)
        }
        //关于我们
        view!!.findViewById<TextView>(R.id.us).setOnClickListener {
            toFg("/personal/us")
        }
        //隐私条款
        view!!.findViewById<TextView>(R.id.ps).setOnClickListener {
            toFg("/personal/verify")
        }
        //意见反馈
        view!!.findViewById<TextView>(R.id.suggest).setOnClickListener {
            toFg("/personal/suggest")
        }
        //用户协议
        view!!.findViewById<TextView>(R.id.agreement).setOnClickListener {
            ARouter.getInstance().build("/main/richtxt").withString("txt_alias", "CustomerServiceAgreement").withString("title", "用户协议").navigation()
        }
        //语言设置
        view!!.findViewById<TextView>(R.id.language).setOnClickListener {
            toFg("/personal/language")
        }
        //常用地址
        view!!.findViewById<TextView>(R.id.common).setOnClickListener {
            toFg("/address/usual"
                    , Bundle().apply {
                // The address screen gets the host's container id as an argument, and toFg also
                // adds it into that same container.
                putInt("containerId", home().containerId())
            }
            )
        }
        view!!.findViewById<Button>(R.id.loginOut).setOnClickListener {
            // Cancel has an empty handler, so only the positive button leads to doLoginOut.
            AlertDialog.Builder(mActivity!!).setTitle("提示")
                    .setMessage("确认退出？")
                    .setNegativeButton("取消", object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                        }
                    })
                    .setPositiveButton("确定", object : DialogInterface.OnClickListener {
                        override fun onClick(p0: DialogInterface?, p1: Int) {
                            doLoginOut()
                        }

                    }).create()
                    .show()
        }
    }

    /**
     * 转场
     */
    private fun toFg(path: String, argument: Bundle? = null) {
        fragmentManager?.let {
            // as? gives null when the route yields no AppFragment, and then no transaction is
            // made.
            val fg = ARouter.getInstance().build(path).navigation() as? AppFragment
            // The class name doubles as the tag, so a second tap while that screen is already in
            // the manager adds nothing. For example, tapping the help row twice stacks only one
            // help fragment.
            if (fg != null && fragmentManager?.findFragmentByTag(fg.javaClass.name) == null) {
                if (argument != null) {
                    fg.arguments = argument
                }
                // Hiding rather than replacing keeps this fragment's views. Because of the
                // back-stack entry, popBackStack removes the new fragment and shows this one
                // again. commitAllowingStateLoss lets the commit run even after state was saved.
                fragmentManager?.beginTransaction()
                        ?.hide(this@SetupFragment)
                        ?.add(home().containerId(), fg, fg.javaClass.name)
                        ?.addToBackStack(null)
                        ?.commitAllowingStateLoss()

            }
        }
    }

    /**
     * 退出登录
     */
    fun doLoginOut() {
        // These steps run in order on the IO scheduler: push teardown, the login flag set to false
        // and local users deleted. Only then is a single true emitted.
        Observable.create(ObservableOnSubscribe<Boolean> {
            XPushManger.instance().destroyPush()
            DataLoader.instance().begin().run {
                putLogin(false)
                apply()
            }
            AppDatabase.instance.userDao().deleteAllUsers()
            it.onNext(true)
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(t: Boolean?) {
                        // observeOn puts this on the main thread, once all of the cleanup has
                        // finished.
                        fragmentManager?.popBackStack()
                    }
                }).run {
                    rxManager.add(this)
                }
    }

    override fun onDetach() {
        rxManager.clear()
        super.onDetach()
    }
}
