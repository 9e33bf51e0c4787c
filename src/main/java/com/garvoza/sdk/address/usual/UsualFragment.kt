/*
 * Shows the user's usual addresses: one home slot, one company slot and a list of other common
 * addresses, loaded through UsualViewModel when the activity is created. Tapping a slot or the add
 * button opens ChoiceUsualFragment in the host container with a request code. The picked XLocation
 * comes back through onActivityResult and is saved under type 0, 1 or 2. A row's delete button
 * sends its position and id to the view model, which reports back the position to remove from the
 * adapter.
 */
package com.garvoza.sdk.address.usual

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.address.R
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.repository.pojo.UsualSite

@Route(path = "/address/usual")
class UsualFragment : AppFragment() {

    private lateinit var viewModel: UsualViewModel
    private lateinit var adapter: UsualAdapter
    /**
     * Host container id, taken from the arguments. A value of 0 means none was given, and then no
     * picker can be opened.
     */
    private var containerId = 0
    /**
     * These request codes map to address types in onActivityResult: home 1 to 0, company 2 to 1,
     * common 3 to 2.
     */
    private val REQUEST_HOME: Int = 1
    private val REQUEST_COMPANY: Int = 2
    private val REQUEST_COMMON: Int = 3

    override fun getLayoutResId() = R.layout.address_fragment_usual

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(UsualViewModel::class.java)

        // UI初始化
        requireView().findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.toolbar_title).setText(R.string.adr_common_site)
        requireView().findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { fragmentManager?.popBackStack() }
        containerId = arguments?.getInt("containerId") ?: 0
        adapter = UsualAdapter(R.layout.address_item_usual)
        // Both the list position and the server id go to the view model, so the position can come
        // back through mDeletePosition for removal.
        adapter.setOnItemChildClickListener(R.id.delete) { position, data, child -> if (child.id == R.id.delete) viewModel.deleteUsual(position, data.id) }
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        requireView().findViewById<TextView>(R.id.add).setOnClickListener { startFragment(REQUEST_COMMON, "请输入常用地址") }
        requireView().findViewById<TextView>(R.id.home).setOnClickListener { startFragment(REQUEST_HOME, "请输入家庭地址") }
        requireView().findViewById<TextView>(R.id.company).setOnClickListener { startFragment(REQUEST_COMPANY, "请输入公司地址") }

        // 事件初始化
        viewModel.mUsualAddress.observe(this, Observer { address -> address?.let { setUsual(it) } })
        // Null emissions are skipped, as they are for the address list.
        viewModel.mDeletePosition.observe(this, Observer { position -> position?.let { adapter.remove(it) } })

        // 初始化地址
        viewModel.queryUsual()
    }

    /**
     * Type 0 is home, 1 is company, and any other value is a common address. Only the first home
     * and company entries are shown, e.g. with two type 0 entries the earlier one's name appears.
     */
    private fun setUsual(address: List<UsualSite.Address>) {
        val hms = ArrayList<UsualSite.Address>()
        val cms = ArrayList<UsualSite.Address>()
        val cos = ArrayList<UsualSite.Address>()
        for (site in address) {
            if (site.type == 0) hms.add(site)
            else if (site.type == 1) cms.add(site)
            else cos.add(site)
        }
        if (!hms.isEmpty()) {
            requireView().findViewById<TextView>(R.id.home).text = hms[0].name
        }

        if (!cms.isEmpty()) {
            requireView().findViewById<TextView>(R.id.company).text = cms[0].name
        }

        // The list receives only the addresses that are neither home nor company.
        adapter.resetData(cos)
    }

    private fun startFragment(requestCode: Int, searchHint: String) {
        // Without a container, or once this fragment has no fragment manager, the tap does
        // nothing.
        if (containerId == 0) return
        val fm = fragmentManager ?: return
        val fragment = ChoiceUsualFragment.newInstance(searchHint, containerId)
        // The target and request code let the picker's result reach onActivityResult and be told
        // apart.
        fragment.setTargetFragment(this, requestCode)
        // This fragment is hidden rather than replaced, and the transaction goes on the back
        // stack, so popping returns to it with its views intact.
        fm.beginTransaction()
            .hide(this)
            .add(containerId, fragment, fragment.javaClass.name)
            .addToBackStack(null).commitAllowingStateLoss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result without a site_data XLocation is ignored. Home and company update their slot
        // text at once, while a common address is only sent to the view model.
        data?.getParcelableExtra<XLocation>("site_data")?.let {
            if (requestCode == REQUEST_HOME) {
                viewModel.updateUsual(0, it)
                requireView().findViewById<TextView>(R.id.home).text = it.adrName
            } else if (requestCode == REQUEST_COMMON) {
                viewModel.updateUsual(2, it)
            } else if (requestCode == REQUEST_COMPANY) {
                requireView().findViewById<TextView>(R.id.company).text = it.adrName
                viewModel.updateUsual(1, it)
            }
        }
    }
}
