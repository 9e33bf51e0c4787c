/*
 * Hosts three order lists in a swipeable ViewPager with matching tabs, and opens an order's detail
 * screen when a list reports a tap. The init block creates one TravelListFragment for each of
 * flags 0, 1 and 2, setting arguments before the listener so each child already has its status
 * string. onActivityCreated then titles the toolbar, attaches those fragments to the pager and
 * labels the tabs. Taps arrive through TravelJumpListener.toFg(order), which resolves a route and
 * pushes the new fragment into the host activity's container over this one.
 */
package com.garvoza.service.main.order

import android.content.Context
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R
import com.garvoza.service.main.home.IHome

/**
 * Registers the fragment under this path so ARouter can build it by path.
 */
@Route(path = "/main/travel")
class TravelOrdersFragment : AppFragment(), TravelJumpListener {

    private val fragments = arrayListOf<AppFragment>()
    /**
     * The host activity must implement IHome, or this cast throws.
     */
    private fun home(): IHome {
        return mActivity as IHome
    }

    init {
        for (i in 0..2) {
            val f = TravelListFragment().apply {
                arguments = Bundle().apply {
                    putInt("flag", i)
                }
                listener = this@TravelOrdersFragment
            }
            fragments.add(f)
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.main_fragment_travel
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // 设置标题
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .findViewById<TextView>(R.id.toolbar_title)
            .setText(R.string.main_travel)

        // 默认关闭当前界面
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            // The toolbar's back arrow pops the most recent back-stack transaction of the manager
            // that holds this fragment.
            fragmentManager?.popBackStack()
        }

        // 初始化ViewPager
        TravelFragmentAdapter(childFragmentManager).let {
            it.setData(fragments)
            // A limit of 3 covers all three pages, so no list's view is torn down when the user
            // switches tabs.
            requireView().findViewById<ViewPager>(R.id.travelFragmentVp).offscreenPageLimit = 3
            requireView().findViewById<ViewPager>(R.id.travelFragmentVp).adapter = it
        }

        // 初始化TabLayout
        requireView().findViewById<TabLayout>(R.id.travelFragmentTab).let {
            // setupWithViewPager creates one tab per adapter page, so getTabAt(0) to getTabAt(2)
            // only exist after this call.
            it.setupWithViewPager(requireView().findViewById<ViewPager>(R.id.travelFragmentVp))
            it.getTabAt(0)!!.text = "服务中"
            it.getTabAt(1)!!.text = "未支付"
            it.getTabAt(2)!!.text = "已完成"
            it.getTabAt(0)!!.select()
            setTabLine(requireView().findViewById<TabLayout>(R.id.travelFragmentTab))
        }


    }

    /**
     * 设置tab两端不可点击的空白
     */
    private fun setTabLine(tabLayout: TabLayout) {
        // Posting defers the work until after layout, when the tab text widths are usually known.
        tabLayout.post {
            try {
                // 拿到tabLayout的mTabStrip属性
                val mTabStrip = tabLayout.getChildAt(0) as LinearLayout
                val num = mTabStrip.childCount
                for (i in 0 until num) {
                    val tabView = mTabStrip.getChildAt(i)
                    // 拿到tabView的mTextView属性
                    val mTextViewField = tabView.javaClass.getDeclaredField("mTextView")
                    mTextViewField.isAccessible = true
                    val mTextView = mTextViewField.get(tabView) as TextView
                    tabView.setPadding(0, 0, 0, 0)
                    // 测量mTextView的宽度
                    var width: Int = mTextView.width
                    // A text view that has not been laid out reports 0; measure(0, 0) passes
                    // UNSPECIFIED specs to get its natural width.
                    if (width == 0) {
                        mTextView.measure(0, 0)
                        width = mTextView.measuredWidth
                    }
                    // 设置tab左右间距
                    val marginSpan =
                        (UIDisplayHelper.getScreenWidth(mActivity as Context) / tabLayout.tabCount - width) / 2
                    // Each tab gets an equal share of the screen width with its text centred: a
                    // 1080 px screen, 3 tabs and 120 px of text give (360 - 120) / 2 = 120 px on
                    // each side.
                    val params = tabView.layoutParams as LinearLayout.LayoutParams
                    params.leftMargin = marginSpan
                    params.rightMargin = marginSpan
                    tabView.layoutParams = params
                    tabView.invalidate()
                }
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }

        }
    }

    override fun toFg(order: Order) {
        // Only "daijia" orders open a screen; any other business value is ignored.
        when (order.business) {
            "daijia" -> {
                toFg("/daijia/order", Bundle().apply {
                    // The target receives the single id inside a one-element array under
                    // "orderIds".
                    putLongArray("orderIds", longArrayOf(order.id))
                })
            }
        }
    }

    private fun toFg(path: String, argument: Bundle? = null) {
        // Navigation is dropped without notice when the fragment is detached, when the path
        // resolves to no AppFragment, or when a fragment of that class is already in the manager.
        val manager = fragmentManager ?: return
        // 利用路由寻址对应的Fragment，如果不存在直接忽略该次请求
        val f = ARouter.getInstance().build(path).navigation() as? AppFragment ?: return

        // 如果FragmentManager中已经存在该Fragment则放弃本次操作
        if (manager.findFragmentByTag(f::class.java.name) != null) {
            return
        }

        // 设置传递给下一个页面的参数
        if (argument != null) {
            f.arguments = argument
        }

        // 通过FragmentManager执行界面跳转
        manager.beginTransaction().apply {
            // This fragment is hidden rather than removed, so its pager and lists stay in memory
            // and come back when the transaction is popped.
            hide(this@TravelOrdersFragment)
            // The duplicate check above looks fragments up by this class-name tag.
            add(home().containerId(), f, f::class.java.name)
        }.apply {
            addToBackStack(null)
            // The commit is allowed after state has been saved, so a late tap still navigates,
            // though this transaction may not be restored with the saved state.
            commitAllowingStateLoss()
        }
    }



}
