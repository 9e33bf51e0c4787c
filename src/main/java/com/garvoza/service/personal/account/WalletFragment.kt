/*
 * Shows the wallet screen. It observes WalletViewModel.walletInfo to display the balance and
 * remember it, and reads the user's phone once. It wires buttons that open the record list or
 * coupon list over this page, or start the recharge activity. The wallet is queried after the
 * observer is attached. It is queried again when a recharge returns RESULT_OK with data.
 */
package com.garvoza.service.personal.account

import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.util.CommonUtil
import com.garvoza.sdk.repository.DataLoader
import com.garvoza.sdk.repository.pojo.Wallet
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.pay.RechargeActivity
import com.garvoza.service.personal.R

@Route(path = "/personal/wallet")
class WalletFragment : AppFragment() {

    private lateinit var viewModel: WalletViewModel
    /**
     * The last balance received. It stays 0.0 until the first wallet response and is passed to
     * recharge as it is.
     */
    private var balanceMoney: Double = 0.0
    private lateinit var mPhone: String
    private val REQUEST_RECHARGE = 1

    fun home(): IHome {
        // Casts the host activity to IHome. Any other host throws ClassCastException here.
        return mActivity as IHome
    }

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_wallet
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(WalletViewModel::class.java)
        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.main_wallet)
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { fragmentManager?.popBackStack() }

        viewModel.walletInfo.observe(this, Observer<Wallet> {
            // A null wallet or null money leaves both the text and balanceMoney unchanged.
            it?.money?.apply {
                balanceMoney = balance()
                view!!.findViewById<TextView>(R.id.balance).text = CommonUtil.d2s(balanceMoney)
            }
        })

        val loader = DataLoader.instance().begin()
        mPhone = loader.getUserPhone()
        loader.apply()

        // hides this page and shows the given one on top of it
        val showFragment: (AppFragment) -> Unit = { fragment ->
            fragmentManager?.let {
                val transaction = it.beginTransaction()
                // Hiding instead of replacing keeps this page's views and state. The new page goes
                // into the host's container, tagged with its class name.
                transaction.hide(this).add(home().containerId(), fragment, fragment.javaClass.name)
                transaction.addToBackStack(null)
                // commitAllowingStateLoss lets the click commit even after state has been saved.
                // The cost is that the change can be lost if the activity is restored.
                transaction.commitAllowingStateLoss()
            }
        }
        //查看流水
        view!!.findViewById<TextView>(R.id.flow).setOnClickListener {
            showFragment(FlowFragment.newInstance())
        }
        //优惠劵
        view!!.findViewById<TextView>(R.id.coupon).setOnClickListener {
            showFragment(CouponFragment.newInstance())
        }
        //充值
        view!!.findViewById<Button>(R.id.recharge).setOnClickListener {
            showRecharge()
        }

        viewModel.queryWallet()

    }

    private fun showRecharge() {
        val intent = Intent(mActivity!!, RechargeActivity::class.java)
        intent.putExtra("accountPhone", mPhone)
        intent.putExtra("recharge_balance", balanceMoney)
        startActivityForResult(intent, REQUEST_RECHARGE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and results without data are ignored, so the balance is re-queried
        // only after a RESULT_OK return from recharge.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_RECHARGE) {
                viewModel.queryWallet()
            }
            return
        }
    }

}
