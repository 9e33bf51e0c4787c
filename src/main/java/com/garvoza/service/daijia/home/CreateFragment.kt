/*
 * Fills in the details of a designated-driver order placed on someone's behalf, taking its
 * starting state from the fragment arguments and keeping it in HomeViewModel. Prices flow from
 * viewModel.getPrice through costRes to showCost. An order is placed with createOrder, and its ids
 * come back through createOrderResult, which closes the page and reports to the target fragment.
 * Coupon and contact picks return through onActivityResult, matched by REQUEST_COUPON and
 * REQUSET_CONTACTS.
 */
package com.garvoza.service.daijia.home

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.util.ContactsHelper
import com.garvoza.sdk.repository.pojo.Budget
import com.garvoza.sdk.repository.pojo.Coupons
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.service.daijia.R
import com.garvoza.service.main.order.ChoiceCouponActivity
import com.garvoza.service.main.widget.TimePicker

import kotlinx.android.synthetic.main.dj_fragent_create.*

import java.util.Locale

/**
 * 代叫订单 填写电话等单据信息的页面
 */
@Route(path = "/daijia/create")
class CreateFragment : AppFragment() {

    private lateinit var viewModel: HomeViewModel

    /**
     * Public so ToContractPermissionConsumer can start contact picking with this code, which
     * onActivityResult then matches.
     */
    val REQUSET_CONTACTS = 3
    private val REQUEST_COUPON = 4

    override fun getLayoutResId(): Int {
        return R.layout.dj_fragent_create
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        // Every argument is read through arguments!!, so a missing bundle throws. bookTime and
        // useReason are cast to non-null types, so the caller must always supply them.
        viewModel.businessType = arguments!!["businessType"] as DJBusiness.Item?
        viewModel.bookSite = arguments!!["bookSite"] as XLocation?
        viewModel.desSite = arguments!!["desSite"] as XLocation?
        viewModel.bookTime = arguments!!["bookTime"] as Long
        viewModel.mFee = arguments!!["mFee"] as Budget.Fee?
        viewModel.coupon = arguments!!["coupon"] as Coupons.Coupon?
        viewModel.useReason = arguments!!["useReason"] as Int

        // Listeners are set before the LiveData observers attach. A price fetched below reaches
        // showCost through costRes.
        setViews()
        observe()

        //如果未获取到Fee(mFee == null)重新获取
        if (viewModel.mFee == null) viewModel.getPrice()

        if (viewModel.useReason == 1) coupon.visibility = View.VISIBLE
        else coupon.visibility = View.GONE
    }

    private fun setViews() {
        setNum(1)
        driverNo.setOnClickListener(DriverNoClickListener(this))

        //开始时间选择框
        startTime.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A time of zero or less is shown as leaving now. Either way, the new time is
                // stored and the price is fetched again.
                TimePicker(mActivity!!).setOnSelectListener { time: Long, str: String ->
                    formTime.text =
                            if (time <= 0) "现在出发" else str
                    viewModel.bookTime = time
                    viewModel.getPrice()
                }.show()
            }
        })

        //展开代叫订单留下的电话
        daijiaoCon.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The panel's visibility is the only toggle state. The arrow turns from 0 to 180
                // degrees when the panel opens and back when it closes.
                if (editPhoneCon.visibility == View.GONE) {
                    editPhoneCon.visibility = View.VISIBLE
                    rotateArrow(0f, 180f)
                }
                else {
                    editPhoneCon.visibility = View.GONE
                    rotateArrow(180f, 0f)
                }
            }
        })

        //呼叫代驾
        callDaijia.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The account phone is the default. An expanded panel overrides it even when its
                // text is empty, which then shows the toast.
                var phone = viewModel.user?.userPhone
                if (editPhoneCon.visibility == View.VISIBLE) {
                    phone = editPhone.text.toString()
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(activity,getString(R.string.dj_please_cus_phone),Toast.LENGTH_SHORT).show()
                    return
                }

                // driverNo.tag holds the count stored by setNum. The count falls back to 1 if the
                // tag is not an Int.
                val num = driverNo.tag as? Int ?: 1
                viewModel.createOrder(phone,num)
            }
        })

        //返回
        createBack.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                fragmentManager?.popBackStack()
            }
        })

        //选择优惠券
        coupon.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                choiceCoupon()
            }
        })

        //从通讯录选择电话
        toContract.setOnClickListener(ToContractClickListener(this))
    }

    private fun choiceCoupon() {
        val intent = Intent(mActivity, ChoiceCouponActivity::class.java)
        intent.putExtra("couponId", viewModel.coupon?.couponId ?: 0L)
        intent.putExtra("type", "daijia")
        startActivityForResult(intent, REQUEST_COUPON)
    }

    private fun rotateArrow(fromD: Float, toD: Float) {
        val rotate = RotateAnimation(fromD, toD, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f).also {
            // fillAfter keeps the arrow at its end angle instead of snapping back after the 600 ms
            // turn.
            it.fillAfter = true
            it.duration = 600
        }
        bottomArrow.startAnimation(rotate)
    }

    private fun observe() {
        viewModel.costRes.observe(this, Observer {
            if (it != null) showCost(it)
        })

        viewModel.createOrderResult.observe(this, Observer {
            if (it != null) createOrderResult(it)
        })

        viewModel.loadingStatus.observe(this, Observer {
            // The button gets status 1 only while loading is 1. Any other value, null included,
            // maps to 2.
            if (it == 1) callDaijia.setStatus(1)
            else callDaijia.setStatus(2)
        })

        viewModel.getUser().observe(this, Observer {
            viewModel.user = it
        })

    }

    private fun showCost(costMoney: Cost) {
        // A voucher (type other than 1) subtracts deductible, while type 1 takes discount percent
        // of total. Example: total 50 with deductible 10 gives mFee 40 and money 10, and discount
        // 80 gives the same.
        val total = costMoney.budget?.total ?: 0F
        var mFee = total
        costMoney.coupon?.let {
            mFee = if (it.type != 1) {//代金卷
                total - it.deductible
            } else {
                it.discount * total / 100
            }
        }
        // 优惠券抵扣的金额
        val money = Math.max(total - mFee, 0F)
        if (money > 0) {
            coupon.text =
                    String.format(Locale.CHINESE, "优惠券抵扣%.1f元", money)
        } else {
            coupon.text = getString(R.string.dj_coupon)
        }

        esMoney.text = Math.max(mFee, 0F).toString() + ""
        // Without a destination, the amount is shown as a starting price.
        if (viewModel.desSite == null) {
            about.visibility = View.GONE
            yuan.text = "元起"
        } else {
            about.visibility = View.VISIBLE
            yuan.text = "元"
        }
    }

    private fun createOrderResult(orderIds: LongArray) {
        val intent = Intent()
        intent.putExtra("orderIds", orderIds)
        // Pops back to and including the entry named "create", then hands the order ids to the
        // target fragment with RESULT_OK.
        fragmentManager?.popBackStack("create", FragmentManager.POP_BACK_STACK_INCLUSIVE)
        targetFragment?.onActivityResult(targetRequestCode, Activity.RESULT_OK, intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data == null || resultCode != Activity.RESULT_OK) return
        if (requestCode == REQUEST_COUPON) {
            val coupon = data.getParcelableExtra<Coupons.Coupon>("coupon")
            viewModel.coupon = coupon
        } else if (requestCode == REQUSET_CONTACTS) {
            val contact = ContactsHelper.onHandContacts(mActivity!!, data)
            if (contact != null) {
                editPhone.setText(contact.phoneNo)
            }
        }
    }

    fun setNum(num: Int) {
        // Counts of zero or less become 1. The colored span runs from index 3 to length minus 3,
        // covering just the digits: for 2 the text has 7 chars and the span is 3..4, and for 12 it
        // is 3..5.
        val numT = if (num <= 0) 1 else num
        driverNo.tag = numT
        val number = String.format(Locale.CHINESE, "已选择%d位司机", numT)
        val style = SpannableString(number)
        style.setSpan(ForegroundColorSpan(Color.parseColor("#007ccb")),
                3, number.length - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        driverNo.text = style
    }
}
