/*
 * Runs the home screen: a map underneath, business fragments stacked above it, a side drawer of
 * account pages and a top tab bar of business types. onCreateProxy wires the map lifecycle, the
 * view model, the map settings and the LiveData observers. On a fresh start it then shows a splash
 * fragment; after recreation it clears the restored fragments and reloads app info instead.
 * Company data from the view model drives updateCompany, which rebuilds the tabs and installs the
 * first business fragment as mTypeFragment; tab selection and toFg then hide that fragment and
 * show or add others. Camera moves are forwarded to visible map-listener fragments, and an
 * EventInit starts push, the info service and the running-order query.
 */
package com.garvoza.service.main.home

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.TabLayout
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.text.TextUtils
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.AMap
import com.amap.api.maps.model.CameraPosition
import com.bumptech.glide.Glide
import com.garvoza.sdk.address.company.CompanyActivity
import com.garvoza.sdk.devkit.app.AppActivity
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.app.FragmentBackHelper
import com.garvoza.sdk.devkit.glide.CropCircleTransformation
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.widget.MsgView
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.event.EventInit
import com.garvoza.sdk.repository.pojo.Company
import com.garvoza.sdk.repository.pojo.Order
import com.garvoza.service.main.R
import com.garvoza.service.main.order.RunOrderDialog
import com.garvoza.service.main.push.XPushManger
import com.garvoza.service.main.service.InfoService
import com.garvoza.service.main.splash.ISplash
import com.garvoza.service.main.splash.SplashFragment
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.widget.TipBusinessDialog

import kotlinx.android.synthetic.main.main_activity_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered under this path so ARouter can open the activity by path.
 */
@Route(path = "/main/home")
class HomeActivity : AppActivity(), ISplash, IHome, AMap.OnCameraChangeListener {

    override fun getLayoutResId(): Int {
        return R.layout.main_activity_home
    }

    override fun containerId(): Int {
        return R.id.fgContainer
    }

    /**
     * Request code used when the city label opens CompanyActivity and also handed to
     * TipBusinessDialog; onActivityResult handles only this code.
     */
    private val REQUEST_SWITCH_CITY = 1
    /**
     * Main-thread handler shared with mapLifecycle and used for the delayed push start and the
     * delayed drawer close.
     */
    private val mMainHandler = Handler()
    private lateinit var viewModel: HomeViewModel
    /**
     * Assigned in initLBS from mapView, so reading map or calling updateLocMarker before
     * onCreateProxy throws UninitializedPropertyAccessException.
     */
    private lateinit var mMap: AMap

    //首页交易类型Fragment
    private var mTypeFragment: AppFragment? = null

    /**
     * Through IHome, these expose the activity's map, top bar and view-model LiveData without
     * handing out the view model itself.
     */
    override val map: AMap get() {
        return mMap
    }

    override val topBar: View get() {
        return appLayout
    }

    override val geoMapLoc: MutableLiveData<XLocation> get() {
        return viewModel.mMapGeoLoc
    }

    override val currentLatLng: MutableLiveData<LL> get() {
        return viewModel.mLatLng
    }

    override fun requestLocation() {
        return viewModel.requestLocation()
    }

    override fun geoLatLng(latitude: Double, longitude: Double, mapTarget: Boolean) {
        viewModel.geoLatLng(latitude, longitude, mapTarget)
    }

    override fun loadAppInfo() {
        viewModel.loadAppInfo()
    }

    override fun updateLocMarker(lat: Double, lng: Double, hide: Boolean) {
        mapLifecycle.updateMarker(lat, lng, mMap, hide)
    }

    /**
     * Runs when the splash goes away; for a logged-in user it calls onReceiveInit directly, so
     * push, the info service and the order query start without a posted EventInit.
     */
    override fun onSplashDismiss() {
        if (EMUtil.isLogin()) {
            onReceiveInit(EventInit())
        }
    }

    /**
     * Type 2 means the camera has settled; onCameraChange below uses type 1 while it is still
     * moving.
     */
    override fun onCameraChangeFinish(position: CameraPosition?) {
        position?.apply {
            dispatchStatus(2, position)
        }
    }

    override fun onCameraChange(position: CameraPosition?) {
        position?.apply {
            dispatchStatus(1, position)
        }
    }

    /**
     * Only top-level fragments that are visible and have userVisibleHint set are notified, so a
     * business fragment hidden behind a toFg page receives no map events.
     */
    private fun dispatchStatus(type: Int, position: CameraPosition) {
        //地图状态监听
        supportFragmentManager?.fragments?.filter {
            it.isVisible && it.userVisibleHint && it is OnHomeMapStatusChangeListener
        }?.forEach {
            val mapListener = it as? OnHomeMapStatusChangeListener
            when (type) {
                1 -> mapListener?.onChange(position)
                2 -> mapListener?.onChangeFinish(position)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The stored language applies before the base class inflates the layout.
        EMUtil.loadLanguage(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Order matters here: mapLifecycle must exist before initLBS calls intiSensor, and viewModel
     * before initLBS and observe. Observers are attached before the splash or the restore starts
     * any loading.
     */
    override fun onCreateProxy(savedInstanceState: Bundle?) {
        EventBus.getDefault().register(this)
        // savedInstanceState goes to MapLifecycle for the map view, and the activity lifecycle is
        // observed by it from here on.
        mapLifecycle = MapLifecycle(this, mapView, savedInstanceState)
        mapLifecycle.mMainHandler = mMainHandler
        lifecycle.addObserver(mapLifecycle)
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        initLBS()
        initViews()
        observe()
        // The splash runs only on a fresh start; a recreated activity skips it and rebuilds its
        // fragments.
        if (savedInstanceState == null) {
            startSplash()
        } else restoreMemory()
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // The map view's own state is saved into the same bundle it later gets back through
        // MapLifecycle.
        mapView.onSaveInstanceState(outState)
    }

    //启动页
    private fun startSplash() {
        val splashFg = SplashFragment.newInstance()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.splashContainer, splashFg, splashFg::class.java.name)
        // commitAllowingStateLoss avoids an IllegalStateException if the state was already saved.
        transaction.commitAllowingStateLoss()
    }

    /**
     * Restored fragments would lose their in-memory state. One pop is queued per back-stack entry,
     * and every AppFragment in the list read at this point is removed. mTypeFragment stays null
     * until updateCompany runs again.
     */
    private fun restoreMemory() {
        with(supportFragmentManager) {
            //清除栈中Fragment
            val count = backStackEntryCount
            for (entry in 0 until count) {
                popBackStack()
            }
            //移除所有业务Fragment
            val removeTransaction = beginTransaction()
            fragments.filter {
                it is AppFragment
            }.forEach {
                removeTransaction.remove(it)
            }
            removeTransaction.commitAllowingStateLoss()
        }
        loadAppInfo()
    }

    /**
     * Called after viewModel and mapLifecycle are assigned; it sets up the location client, the
     * geocoder and the sensor before configuring the map.
     */
    private fun initLBS() {
        viewModel.initLocationClient()
        viewModel.initGeocodeSearch()
        mapLifecycle.intiSensor(this)
        mMap = mapView.map
        mMap.mapType = AMap.MAP_TYPE_NORMAL
        // The built-in location layer is off; the position marker is drawn through updateLocMarker
        // instead.
        mMap.isMyLocationEnabled = false
        mMap.setOnCameraChangeListener(this)
        mMap.uiSettings.apply {
            isCompassEnabled = false
            isTiltGesturesEnabled = false
            isScaleControlsEnabled = false
            isRotateGesturesEnabled = false
            isZoomControlsEnabled = false
            // Pinch zoom keeps the map center fixed, so the camera target that listeners get in
            // onChangeFinish does not drift during zoom.
            isGestureScaleByMapCenter = true
        }
    }

    private fun observe() {
        // A null company is passed on as well; updateCompany answers it with the tip dialog.
        viewModel.mCompany.observe(this, Observer(fun(t: Company?) {
            updateCompany(t)
        }))

        viewModel.getUser().observe(this, Observer(fun(t: User?) {
            t?.apply { updateUser(t) }
        }))

        viewModel.mMapCity.observe(this, Observer(fun(t: String?) {
            cityName.text = t
        }))

        // t!! throws if null is posted. The dialog lists the orders, and only orders with business
        // "daijia" react to a click.
        viewModel.runOrders.observe(this, Observer(fun(t: ArrayList<Order>?) {
            RunOrderDialog(this, t!!).setOnclickListener { order ->
                if (TextUtils.equals("daijia", order.business)) {
                    val bundle = Bundle()
                    // The single id is wrapped in a one-element array under "orderIds".
                    bundle.putLongArray("orderIds", longArrayOf(order.id))
                    toFg("/daijia/order", bundle)
                }
            }.show()
        }))

        viewModel.notice.observe(this, Observer(fun(t: String?) {
            msgView.setText(t)
            msgView.open()
        }))
    }

    /**
     * Delivered on the main thread, so the handler, service start and view-model call below run
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveInit(event: EventInit) {
        // Push setup starts 5000 ms after init.
        mMainHandler.postDelayed({
            XPushManger.instance().initializePush()
        }, 5000)
        InfoService.startTask(this)
        //拉取待抢单信息
        viewModel.queryRunOrders()
    }

    /**
     * The tip dialog is shown when the company or its info is null, or when businessList is
     * non-null but empty.
     */
    private fun updateCompany(company: Company?) {
        if (company == null || company.info == null || (company.businessList != null && company.businessList!!.isEmpty())) {
            TipBusinessDialog(this, REQUEST_SWITCH_CITY).show()
            return
        }
        // Tabs appear only for two or more businesses. For example, one business hides the bar and
        // shows just that business's fragment.
        if (company.businessList!!.size >= 2) {
            topTabGroup.visibility = View.VISIBLE
            setTopTab(company.businessList!!)
        } else topTabGroup.visibility = View.GONE
        cityName.text = company.info!!.city
        //刷新Fragment 替换类型刷新
        val switchTransaction = supportFragmentManager.beginTransaction()
        // Old Business fragments are removed in the same transaction that adds the new one, so
        // both changes commit together.
        supportFragmentManager?.fragments?.filter {
            it is Business
        }?.forEach {
            switchTransaction.remove(it)
        }
        // The first business is the default, which matches tab 0. setTopTab attaches its listener
        // after adding the tabs, so selecting tab 0 automatically does not fire onTabSelected.
        val business = company.businessList!!.get(0)
        // If the route yields no AppFragment, the method returns before commit, so the queued
        // removals are dropped and mTypeFragment keeps its old value.
        val typeFg = ARouter.getInstance().build(business.clazzPath).navigation() as? AppFragment ?: return
        val bundle = Bundle()
        bundle.putString("business_tag_name", business.tagName)
        bundle.putLong("business_company_id", business.companyId)
        // Company coordinates go into the arguments only when fromSwitch is set; tab-created
        // fragments never get them.
        if (company.fromSwitch) {
            bundle.putDouble("company_latitude", company.info!!.latitude)
            bundle.putDouble("company_longitude", company.info!!.longitude)
        }
        typeFg.arguments = bundle
        // The tag is clazzPath so onTabSelected can find this instance again with
        // findFragmentByTag.
        switchTransaction.add(containerId(), typeFg, business.clazzPath)
        switchTransaction.commitAllowingStateLoss()
        mTypeFragment = typeFg
    }

    private fun setTopTab(businessList: List<Company.Business>) {
        // Listeners are cleared first so that rebuilding neither stacks duplicate listeners nor
        // lets removeAllTabs and addTab trigger fragment switches.
        topTab.clearOnTabSelectedListeners()
        topTab.removeAllTabs()
        businessList.forEach {
            val tab = topTab.newTab()
                    .setText(it.textName)
                    .setTag(it)
            topTab.addTab(tab)
        }
        topTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                // Nothing can be hidden before updateCompany has set a type fragment.
                if (mTypeFragment == null) return
                val business = tab.tag as? Company.Business ?: return
                val newFragment: AppFragment?
                with(supportFragmentManager) {
                    // Reusing a tagged instance with hide and show keeps its state; otherwise a
                    // new one is added with only the tag name and company id.
                    val findFragment = findFragmentByTag(business.clazzPath) as? AppFragment
                    if (findFragment != null) {
                        newFragment = findFragment
                        beginTransaction()
                                .hide(mTypeFragment!!)
                                .show(findFragment)
                                .commitAllowingStateLoss()
                    } else {
                        newFragment = ARouter.getInstance().build(business.clazzPath).navigation() as? AppFragment ?: return
                        val bundle = Bundle()
                        bundle.putString("business_tag_name", business.tagName)
                        bundle.putLong("business_company_id", business.companyId)
                        newFragment.arguments = bundle
                        beginTransaction()
                                .hide(mTypeFragment!!)
                                .add(containerId(), newFragment, business.clazzPath)
                                .commitAllowingStateLoss()
                    }
                }
                mTypeFragment = newFragment
            }
        })
    }

    private fun updateUser(user: User) {
        userName.text = user.userName
        user.userPhone?.apply {
            // Masks the middle digits, e.g. "13812345678" becomes "138****5678". A number shorter
            // than four characters makes substring throw.
            tvPhone.text = "${substring(0, 3)}****${substring(length - 4, length)}"
        }
        if (user.qiyeName != null) {
            tvQiyeName.visibility = View.VISIBLE
            tvQiyeName.text = user.qiyeName
        }
        tvGrade.text = user.gradeName
        // The avatar is cropped to a circle, with the default head shown while it loads.
        Glide.with(this)
                .load(user.userAvatar)
                .placeholder(R.mipmap.main_default_head)
                .bitmapTransform(CropCircleTransformation(this))
                .into(userHead)
    }

    private fun initViews() {
        // Clicks on the message view and on the user button first require login; otherwise they go
        // to the login flow.
        msgView.setOnClickListener {
            if (!EMUtil.isLogin()) {
                EMUtil.toLogin(this)
                return@setOnClickListener
            }
            toFg("/personal/message")
            msgView.close(false)
        }
        btnUser.setOnClickListener {
            if (!EMUtil.isLogin()) {
                EMUtil.toLogin(this)
                return@setOnClickListener
            }
            if (!drawer.isDrawerOpen(GravityCompat.START))
                drawer.openDrawer(GravityCompat.START)
        }
        cityName.setOnClickListener {
            startActivityForResult(Intent(this, CompanyActivity::class.java), REQUEST_SWITCH_CITY)
        }
        // The drawer starts locked closed, so swiping cannot open it and only btnUser can. The
        // listener unlocks it while open so a swipe can close it, and locks it again once closed.
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            }

            override fun onDrawerOpened(drawerView: View) {
                drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
            }
        })
        userHead.setOnClickListener {
            toFg("/personal/account")
        }
        wallet.setOnClickListener({
            toFg("/personal/wallet")
        })
        message.setOnClickListener({
            toFg("/personal/message")
        })
        imvEvent.setOnClickListener({
            toFg("/personal/event")
        })
        travel.setOnClickListener({
            toFg("/main/travel")
        })
        favor.setOnClickListener({
            toFg("/personal/favor")
        })
        recommend.setOnClickListener({
            toFg("/personal/recommend")
        })
        setup.setOnClickListener({
            toFg("/personal/setup")
        })
    }

    /**
     * Adds a routed page over the business fragment, hidden in the same transaction and pushed to
     * the back stack, so Back removes the page and shows mTypeFragment again. A page whose
     * class-name tag already exists is not added twice, and the routed instance is then discarded.
     * The drawer closes 240 ms after the commit.
     */
    fun toFg(path: String, argument: Bundle? = null) {
        if (mTypeFragment == null || supportFragmentManager == null) return
        val newFg = ARouter.getInstance().build(path).navigation() as? AppFragment ?: return
        with(supportFragmentManager) {
            val findFragment = findFragmentByTag(newFg::class.java.name)
            if (findFragment != null) return
            if (argument != null) newFg.arguments = argument
            val transaction = beginTransaction()
            transaction.hide(mTypeFragment!!)
            transaction.add(containerId(), newFg, newFg::class.java.name)
            transaction.addToBackStack(null)
            transaction.commitAllowingStateLoss()
            if (drawer.isDrawerOpen(GravityCompat.START)) mMainHandler.postDelayed({
                drawer.closeDrawer(GravityCompat.START)
            }, 240)
        }
    }

    override fun onBackPressed() {
        // FragmentBackHelper gets the back press first; the default behaviour runs only when it
        // returns false.
        if (!FragmentBackHelper.handleBackPress(this))
            super.onBackPressed()
    }

    /**
     * Assigned at the start of onCreateProxy; every use comes after that.
     */
    private lateinit var mapLifecycle: MapLifecycle

    override fun onDestroy() {
        // Stops the service started in onReceiveInit and undoes the EventBus registration from
        // onCreateProxy.
        InfoService.stopTask(this)
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_SWITCH_CITY) {
            // "is_current" means keeping the current location, so app info is reloaded. Otherwise
            // "city_code" is required and the result is ignored without it, while "ad_code" may be
            // null.
            if (data.extras?.getBoolean("is_current") == true) {
                viewModel.loadAppInfo()
            } else {
                val cityCode = data.extras?.getString("city_code") ?: return
                viewModel.queryCompany(data.extras?.getString("ad_code"), cityCode, true)
            }
        }
    }

}
