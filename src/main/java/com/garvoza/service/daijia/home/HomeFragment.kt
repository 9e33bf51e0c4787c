/*
 * Drives the designated-driver booking screen that sits over a map supplied by the host activity,
 * which must implement IHome. Location and camera callbacks from the host fill the start address
 * and the nearby-driver markers. Picker activities return the start, destination, coupon and
 * contact through onActivityResult into the HomeViewModel, whose LiveData results redraw cost,
 * route, business tabs and order outcome. Choosing a destination slides the panel up with
 * upAnimation; downAndReset slides it back and clears the form. Both share mAnimatorSet, which
 * blocks overlapping animations and the back key while running.
 */
package com.garvoza.service.daijia.home

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.tbruyelle.rxpermissions2.RxPermissions
import com.garvoza.sdk.address.SiteActivity
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.app.FragmentBackHandler
import com.garvoza.sdk.devkit.lbs.LL
import com.garvoza.sdk.devkit.lbs.XLocation
import com.garvoza.sdk.devkit.lbs.overlay.DrivingRouteOverlay
import com.garvoza.sdk.devkit.lbs.overlay.EmployeeOverlay
import com.garvoza.sdk.devkit.util.ContactsHelper
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.devkit.util.UIDisplayHelper
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.dao.User
import com.garvoza.sdk.repository.event.EventUser
import com.garvoza.sdk.repository.pojo.DJBusiness
import com.garvoza.sdk.repository.pojo.Employee
import com.garvoza.service.daijia.R
import com.garvoza.service.daijia.view.DJBusinessDialog
import com.garvoza.service.daijia.view.UseReasonDialog
import com.garvoza.service.main.home.Business
import com.garvoza.service.main.home.IHome
import com.garvoza.service.main.home.OnHomeMapStatusChangeListener
import com.garvoza.service.main.order.ChoiceCouponActivity
import com.garvoza.service.main.util.EMUtil
import com.garvoza.service.main.web.RichTxtActivity
import com.garvoza.service.main.widget.TimePicker
import com.garvoza.service.main.widget.TipPayDialog

import java.util.ArrayList
import java.util.Locale

import kotlin.math.max

import kotlinx.android.synthetic.main.dj_fragment_home.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Registered as an ARouter route so other screens can build it by path; it also acts as the host's
 * Business, back-key handler and map camera listener.
 */
@Route(path = "/daijia/home")
class HomeFragment : AppFragment(), Business, FragmentBackHandler, OnHomeMapStatusChangeListener {

    /**
     * Request codes that tell picker results apart in onActivityResult; REQUSET_CONTACTS is passed
     * to ContactsHelper.getContacts so the contact pick returns under it.
     */
    private val REQUEST_START: Int = 1
    private val REQUEST_END: Int = 2
    val REQUSET_CONTACTS: Int = 3
    private val REQUEST_COUPON: Int = 4
    private val REQUEST_CREATE: Int = 5

    /**
     * Last expand or collapse animation; upAnimation, downAndReset and onKeyBack check isRunning
     * on it so a second animation never starts over a running one.
     */
    private var mAnimatorSet: AnimatorSet? = null

    /**
     * Built lazily on first use, so the host map must exist by then; the anchor 0.5, 1.0 pins
     * start and end icons at their bottom centre.
     */
    private val routeOverlay: DrivingRouteOverlay by lazy {
        DrivingRouteOverlay(home().map)
                .apply {
                    setAnchor(0.5f, 1.0f)
                    setLineWidth(35f)
                    setTexture(R.mipmap.main_lbs_texture)
                }
    }
    /**
     * Also lazy; mActivity must be non-null when it is first touched, or the !! throws.
     */
    private val employeeMarker: EmployeeOverlay by lazy {
        EmployeeOverlay(mActivity!!, home().map, R.mipmap.main_employee, 24, 43)
    }
    private lateinit var viewModel: HomeViewModel

    override fun getLayoutResId(): Int = R.layout.dj_fragment_home

    /**
     * Casts the host on every call, so a host that does not implement IHome throws
     * ClassCastException.
     */
    private fun home(): IHome = mActivity as IHome

    /**
     * Order matters: the view model must exist before setViews and observe use it, and observe
     * reads the same company_latitude argument to decide whether to skip the held location.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(HomeViewModel::class.java)
        setViews()
        observe()
        // Missing arguments leave both coordinates at 0.0, which selects the device location path
        // below.
        var companyLat = 0.0
        var companyLng = 0.0
        if (arguments != null) {
            companyLat = arguments!!.getDouble("company_latitude", 0.0)
            companyLng = arguments!!.getDouble("company_longitude", 0.0)

            val businessTag = arguments!!.getString("business_tag_name", "")
            val companyId = arguments!!.getLong("business_company_id", 0L)

            viewModel.queryBusiness(businessTag, companyId)
        }
        // A zero in either coordinate counts as no company position; otherwise the camera jumps to
        // the company at zoom 15 and the current location is left alone.
        if (companyLat == 0.0 || companyLng == 0.0) {
            setLoc()
        } else {
            home().map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(companyLat, companyLng), 15f))
        }
    }

    /**
     * Hiding the fragment hides the driver markers; showing it again re-reads the location so the
     * start address and driver list are refreshed.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        employeeMarker.setVisible(!hidden)
        if (!hidden) {
            setLoc()
        }
    }

    /**
     * With a held geocoded location the start field and driver query use it at once; otherwise a
     * new fix is requested, and the geoMapLoc observer in observe handles it when it arrives.
     */
    private fun setLoc() {
        val loc = home().geoMapLoc.value
        if (loc != null) {
            updateMapLocation(loc)
            viewModel.queryEmployee(loc.latitude, loc.longitude)
        } else {
            home().requestLocation()
        }
    }

    /**
     * Wires every control once, when the activity is created.
     */
    private fun setViews() {
        createDj.setOnClickListener {
            //登录
            if (!EMUtil.isLogin()) {
                EMUtil.toLogin(mActivity)
                return@setOnClickListener
            }
            // An empty business list from the server leaves businessType null, so ordering stops
            // here.
            if (viewModel.businessType == null) {
                Toastly.e("未配置业务类型，无法继续")
                return@setOnClickListener
            }
            //判断能不能继续
            if (viewModel.user?.wasEc != 0
                    && viewModel.user?.canQiyeYouhui != 0) {

                //选择使用原因
                UseReasonDialog(mActivity!!)
                        .setOnTypeClickListener { num ->
                            viewModel.useReason = num
                            // Runs only after a reason is picked; the chosen number travels to
                            // CreateFragment as useReason.
                            toCreate()
                        }
                        .show()
                // When wasEc and canQiyeYouhui are both non-zero, or the user is null (null != 0
                // is true), the order is built on CreateFragment instead of being placed directly.
                return@setOnClickListener
            }

            // Direct order path: the driver count is read back from the tag that setNum stores,
            // with 1 if the tag is missing or not an Int.
            val contacts = etContacts.text.toString()
            val num = driverNum.tag as? Int ?: 1
            viewModel.createOrder(contacts, num)
        }

        back.setOnClickListener {
            downAndReset()
        }

        djLoc.setOnClickListener {
            home().requestLocation()
        }
        tvCoupon.setOnClickListener {
            choiceCoupon()
        }
        moreOperation.setOnClickListener {
            // Hides the money and coupon row before expanding; the row is shown again only after a
            // destination is chosen.
            setCouponAndMoney(View.GONE)
            upAnimation()
        }
        startPrev.setOnClickListener(onStartCallback)
        startNext.setOnClickListener(onStartCallback)
        endPrev.setOnClickListener(onEndCallback)
        endNext.setOnClickListener(onEndCallback)
        //选择司机数
        setNum(1)
        // Renders the default count of one and sets the tag the order button reads.
        driverNum.setOnClickListener(DriverNumListener(this))
        formTime.setOnClickListener {
            TimePicker(mActivity!!)
                    .setOnSelectListener { time, timeStr ->
                        formTime.text = if (time <= 0) "现在出发" else timeStr
                        // A time of 0 or less means leave now; either way the price is
                        // recalculated with the new time.
                        viewModel.bookTime = time
                        viewModel.getPrice()
                    }
                    .show()
        }
        djMore.setOnClickListener {
            // The dialog opens on the current tab, and a pick selects that tab, which fires
            // onTabSelected and refreshes the price.
            val index = djTab.selectedTabPosition
            val data = viewModel.businessList.value
            if (data != null) {
                DJBusinessDialog(mActivity!!, data)
                        .setOnClickListener { position, _ ->
                            val tab = djTab.getTabAt(position)
                            tab?.select()
                        }
                        .show(index)
            }
        }

        payMoney.setOnClickListener {
            val intent = Intent(activity, RichTxtActivity::class.java)
            intent.putExtra(RichTxtActivity.TITLE, "计价规则")
            intent.putExtra(RichTxtActivity.TXT_ALIAS, "DaijiaCutomerPricingRules")
            startActivity(intent)
        }

        // READ_CONTACTS is requested first; a denial shows a toast and opens this app's system
        // settings page.
        toContacts.setOnClickListener {
            RxPermissions(mActivity!!)
                    .request(Manifest.permission.READ_CONTACTS)
                    .subscribe {
                        if (it) {
                            ContactsHelper.getContacts(this@HomeFragment, REQUSET_CONTACTS)
                        } else {
                            //权限被拒绝，跳转设置
                            mActivity?.apply {
                                Toast.makeText(this, "请开启应用权限", Toast.LENGTH_SHORT).show()
                                SysUtil.toSelfSetting(this)
                            }
                        }
                    }
        }
    }

    /**
     * Passes the current coupon id, or 0 when none is chosen, so the picker can mark the current
     * choice; the result arrives as REQUEST_COUPON.
     */
    private fun choiceCoupon() {
        val intent = Intent(mActivity, ChoiceCouponActivity::class.java)
        intent.putExtra("couponId", viewModel.coupon?.couponId ?: 0L)
        intent.putExtra("type", "daijia")
        startActivityForResult(intent, REQUEST_COUPON)
    }

    /**
     * Registers every LiveData observer against this fragment's lifecycle; called once from
     * onActivityCreated.
     */
    private fun observe() {
        viewModel.employees.observe(this, Observer<List<Employee>?> { showNearEmployee(it) })
        viewModel.getUser().observe(this, Observer<User?> {
            showViewByUser(it)
            viewModel.user = it
        })
        viewModel.businessList.observe(this, Observer<List<DJBusiness.Item>?> {
            if (it != null) {
                showBusinessItem(it)
            }
        })

        viewModel.routeRes.observe(this, Observer<DrivingRoute?> { showDrivingRoute(it) })

        viewModel.costRes.observe(this, Observer<Cost?> {
            if (it != null) {
                showCost(it)
            }
        })

        viewModel.createOrderResult.observe(this, Observer<LongArray?> {
            if (it != null) {
                createOrderResult(it)
            }
        })
        viewModel.notPayNum.observe(this, Observer<Int?> {
            if (it != null) {
                showNoPayOrder(it)
            }
        })

        // Only status 1 maps to setStatus(1); every other value, null included, maps to
        // setStatus(2).
        viewModel.loadingStatus.observe(this, Observer<Int?> {
            if (it == 1) {
                createDj.setStatus(1)
            } else {
                createDj.setStatus(2)
            }
        })

        // With company coordinates the map stays on the company: the location already held is not
        // acted on, later fixes are.
        val held = if ((arguments?.getDouble("company_latitude") ?: 0.0) != 0.0) home().currentLatLng.value else null
        // LiveData hands a new observer its current value; the identity check drops exactly that
        // held object, so a company-centred camera is not pulled back to the device position.
        home().currentLatLng.observe(this, Observer<LL?> {
            if (it != null && it !== held) {
                updateLatLng(it)
            }
        })

        home().geoMapLoc.observe(this, Observer<XLocation?> {
            if (it != null) {
                updateMapLocation(it)
            }
        })

    }

    /**
     * A null user takes the first branch, since both null comparisons with 0 are true, so the
     * button reads next step and the more-options control is hidden.
     */
    private fun showViewByUser(user: User?) {
        if (user?.wasEc != 0
                && user?.canQiyeYouhui != 0) {
            createDj.text = getString(R.string.dj_next_step)
            moreOperation.visibility = View.INVISIBLE
        } else {
            createDj.text = getString(R.string.dj_call)
            moreOperation.visibility = View.VISIBLE
        }
    }

    /**
     * Collapses the panel, opens the order screen with the new ids, then clears the view model's
     * booking data.
     */
    private fun createOrderResult(orderIds: LongArray) {
        downAndReset()
        toFg("/daijia/order", Bundle().apply {
            putLongArray("orderIds", orderIds)
        })
        viewModel.resetData()
    }

    /**
     * Collapses the panel and shows the unpaid-orders dialog, whose action opens the travel list.
     */
    private fun showNoPayOrder(num: Int) {
        downAndReset()
        TipPayDialog
                .newInstance(num) { toFg("/main/travel") }
                .showNow(fragmentManager, "")
    }

    /**
     * Skips the transaction when a fragment tagged with the target class name is already in the
     * manager, so repeated taps add one copy only; this fragment is hidden, not removed, so its
     * state survives going back.
     */
    private fun toFg(path: String, argument: Bundle? = null) {
        fragmentManager?.run {
            val fg = ARouter.getInstance().build(path).navigation() as? AppFragment
            if (fg != null) {
                if (findFragmentByTag(fg.javaClass.name) != null) {
                    return
                }
                if (argument != null) {
                    fg.arguments = argument
                }
                beginTransaction()
                        .hide(this@HomeFragment)
                        .add(home().containerId(), fg, fg.javaClass.name)
                        .addToBackStack(null)
                        .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Hands the whole booking state to CreateFragment through arguments; setTargetFragment with
     * REQUEST_CREATE ties it back to this fragment, and the REQUEST_CREATE branch of
     * onActivityResult expects orderIds in the returned intent.
     */
    fun toCreate() {
        fragmentManager?.run {
            val fg = CreateFragment()
            fg.arguments = Bundle().apply {
                putParcelable("businessType", viewModel.businessType)
                putParcelable("bookSite", viewModel.bookSite)
                putParcelable("desSite", viewModel.desSite)
                putLong("bookTime", viewModel.bookTime)
                putParcelable("mFee", viewModel.mFee)
                putParcelable("coupon", viewModel.coupon)
                putInt("useReason", viewModel.useReason)
            }
            fg.setTargetFragment(this@HomeFragment, REQUEST_CREATE)
            beginTransaction()
                    .hide(this@HomeFragment)
                    .add(home().containerId(), fg, fg.javaClass.name)
                    .addToBackStack("create")
                    .commitAllowingStateLoss()
        }
    }


    /**
     * Old markers are always removed first, so each result replaces the previous set instead of
     * adding to it.
     */
    @SuppressLint("SetTextI18n")
    private fun showNearEmployee(employees: List<Employee>?) {
        stateView.setStatus(10001)
        employeeMarker.removeFromMap()
        if (employees == null || employees.isEmpty()) {
            employeeNumber.text = "暂无服务人员"
        } else {
            employeeNumber.text = employees.size.toString() + "\n位司机"
            employeeMarker.setPoints(employees.map { LatLng(it.lat, it.lng) })
            employeeMarker.addToMap()
        }
    }

    /**
     * Computes the payable amount from the budget total and coupon; a missing budget counts as a
     * fee of 0.
     */
    private fun showCost(costMoney: Cost) {

        val budget = costMoney.budget
        val fee = budget?.total ?: 0F
        val coupon = costMoney.coupon
        // Coupon type 1 is a percentage: fee 100 with discount 80 pays 80. Any other type
        // subtracts a fixed amount: fee 100 with deductible 30 pays 70.
        val discount = if (coupon != null) {
            if (coupon.type != 1) {
                fee - coupon.deductible
            } else {
                coupon.discount * fee / 100
            }
        } else {
            fee
        }

        // The saving is fee minus payable, floored at 0; fee 20 with deductible 30 gives payable
        // -10 and saving 30, while the shown total below is floored to 0.
        val zk = max(fee - discount, 0F)
        if (zk > 0) {
            tvCoupon.text = String.format(Locale.CHINESE, "优惠券抵扣%.1f元", zk)
        } else {
            tvCoupon.text = "选择优惠券"
        }

        val total = max(discount, 0F)

        val ss = String.format(Locale.CHINESE, "约%.1f元", total)
        val span = SpannableString(ss)

        // Spans from index 1 to length - 1 cover only the number, skipping the single leading and
        // trailing characters of the format.
        span.setSpan(
                ForegroundColorSpan(Color.BLACK),
                1,
                ss.length - 1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        span.setSpan(
                AbsoluteSizeSpan(20, true),
                1,
                ss.length - 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        payMoney.text = span
    }

    //手动移动地图后忽略下一次相机变化
    private var lockChange = false

    /**
     * Ignored while the fragment is hidden or not user-visible, so a background fix cannot
     * overwrite the start site of another screen.
     */
    private fun updateMapLocation(location: XLocation) {
        if (!isVisible || !userVisibleHint) return
        viewModel.bookSite = location
        startPrev.text = location.adrName
        startNext.text = location.adrName
    }

    /**
     * While the camera moves and no route is drawn, the start text is blanked so a stale address
     * does not show; during a programmatic move after a start pick, lockChange keeps the picked
     * text.
     */
    override fun onChange(cameraPosition: CameraPosition) {
        if (!routeOverlay.isAddToMap && !lockChange) {
            startPrev.text = null
            startNext.text = null
        }
    }

    /**
     * The first camera stop after a start pick only clears the lock, so the picked site is not
     * replaced by a reverse-geocoded camera target.
     */
    override fun onChangeFinish(cameraPosition: CameraPosition) {
        if (lockChange) {
            lockChange = false
            return
        }
        // With no route drawn, the camera centre becomes the new pickup point: it is reverse
        // geocoded by the host and drivers near it are queried.
        if (!routeOverlay.isAddToMap) {
            val lat = cameraPosition.target.latitude
            val lng = cameraPosition.target.longitude
            home().geoLatLng(lat, lng)
            viewModel.queryEmployee(lat, lng)
        }
        // The pointer bounce runs on every stop that is not locked, route or not.
        EMUtil.jumpAnimation(pointerLine)
    }

    /**
     * Without a route the camera centres on the fix at zoom 15; with a route it reframes the route
     * so the route stays in view. The location marker moves in both cases.
     */
    private fun updateLatLng(latLng: LL) {
        if (!isVisible || !userVisibleHint) return
        if (!routeOverlay.isAddToMap) {
            home().map.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(latLng.latitude, latLng.longitude), 15f))
        } else {
            routeOverlay.zoomToSpan()
        }
        home().updateLocMarker(latLng.latitude, latLng.longitude)
    }

    /**
     * A null route just clears the map; driver markers are removed in both cases.
     */
    private fun showDrivingRoute(route: DrivingRoute?) {
        employeeMarker.removeFromMap()
        routeOverlay.removeFromMap()
        if (route != null) {
            // Bottom padding is the height of the three bottom panels plus 40 dp, so the fitted
            // route is not drawn under them.
            var bottomPadding = btnWarp.height + groupNext.height + tabGroup.height
            bottomPadding += UIDisplayHelper.dp2px(XAPP.instance().ctx(), 40)
            val topPadding = UIDisplayHelper.dp2px(XAPP.instance().ctx(), 40)
            // Each side gets a fifth of the screen width; on a 1080 px wide screen that is 216 px
            // per side.
            val sidePadding = (UIDisplayHelper.getScreenWidth(XAPP.instance().ctx()) * 0.2f).toInt()

            routeOverlay.apply {
                setPath(route.path)
                setStart(route.start, R.mipmap.main_lbs_start)
                setEnd(route.end, R.mipmap.main_lbs_end)
                setPadding(sidePadding, topPadding, sidePadding, bottomPadding)
                addToMap()
                zoomToSpan()
            }
        }
    }

    /**
     * Only VISIBLE is conditional: the coupon row and its divider appear only when the view model
     * reports a coupon. GONE or INVISIBLE is applied to all three views.
     */
    fun setCouponAndMoney(visibility: Int) {
        payMoney.visibility = visibility
        if (visibility == View.VISIBLE) {
            if (viewModel.haveCoupon) {
                centerLine.visibility = View.VISIBLE
                tvCoupon.visibility = View.VISIBLE
            } else {
                centerLine.visibility = View.GONE
                tvCoupon.visibility = View.GONE
            }
        } else {
            centerLine.visibility = visibility
            tvCoupon.visibility = visibility
        }
    }


    /**
     * Rebuilds the tabs from each list emission, storing each item in its tab's tag for
     * onTabSelected to read.
     */
    private fun showBusinessItem(businessList: List<DJBusiness.Item>) {
        djTab.removeAllTabs()
        businessList.forEach { item ->
            djTab.newTab().apply {
                text = item.textName
                tag = item
                djTab.addTab(this)
            }
        }
        // Listeners are cleared first so repeated emissions do not stack handlers; the listener is
        // added after the tabs, so the first tab's automatic selection does not reach it.
        djTab.clearOnTabSelectedListeners()
        djTab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (!EMUtil.isLogin()) {
                    EMUtil.toLogin(mActivity)
                    return
                }
                viewModel.businessType = tab?.tag as? DJBusiness.Item?
                viewModel.getPrice()
            }
        })
        // Sets the first item as the business type because the listener missed the initial
        // selection; an empty list sets null.
        viewModel.businessType = businessList.firstOrNull()
    }


    /**
     * Counts of 0 or less become 1; the count is stored in the tag read by the order button.
     */
    fun setNum(num: Int) {
        var number = if (num <= 0) 1 else num
        driverNum.tag = number
        val ss = String.format(Locale.CHINESE, "已选择%d位司机", number)
        val span = SpannableString(ss)

        // Indices 3 and length - 3 skip the three-character prefix and suffix of the format, so
        // only the number is coloured, e.g. the 2 in a count of 2.
        span.setSpan(
                ForegroundColorSpan(Color.parseColor("#007ccb")),
                3,
                ss.length - 3,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        driverNum.text = span
    }

    /**
     * The start picker gets the current pickup coordinates, or 0.0 for each when no site is set,
     * and returns under REQUEST_START.
     */
    private val onStartCallback = View.OnClickListener {
        if (!EMUtil.isLogin()) {
            EMUtil.toLogin(mActivity)
            return@OnClickListener
        }
        val i = Intent(mActivity, SiteActivity::class.java)
        i.putExtra("is_end", false)
        i.putExtra("lat", viewModel.bookSite?.latitude ?: 0.0)
        i.putExtra("lng", viewModel.bookSite?.longitude ?: 0.0)
        startActivityForResult(i, REQUEST_START)
    }
    /**
     * The destination picker gets no coordinates and returns under REQUEST_END.
     */
    private val onEndCallback = View.OnClickListener {
        if (!EMUtil.isLogin()) {
            EMUtil.toLogin(mActivity)
            return@OnClickListener
        }
        val i = Intent(mActivity, SiteActivity::class.java)
        i.putExtra("is_end", true)
        startActivityForResult(i, REQUEST_END)
    }

    /**
     * Carries the delayed expand after a destination pick; onDetach clears it so that expand
     * cannot run after detach.
     */
    private val mHandler = android.os.Handler()

    /**
     * Expands the panel; hidePayTips is true only when a loaded user has wasEc or canQiyeYouhui
     * equal to 0, so a null user only slides the top bar.
     */
    fun upAnimation() {
        val hidePayTips = viewModel.user?.wasEc == 0
                || viewModel.user?.canQiyeYouhui == 0

        // A running animation makes this a no-op rather than restarting from a mid-way position.
        if (mAnimatorSet != null && mAnimatorSet!!.isRunning) return

        val translateY: (View, Float, Float) -> ObjectAnimator = { view, from, to ->
            ObjectAnimator.ofFloat(view, "translationY", from, to)
                    .also { w -> w.duration = 200 }
        }
        val animList = ArrayList<Animator>()
        if (hidePayTips) {
            // Example: groupNext 300 px and groupPrev 120 px give 180; groupNext slides from 180
            // down to 0 while the tabs and locate button rise by 180 to sit above it.
            val yLength = (groupNext.height - groupPrev.height).toFloat()
            groupNext.visibility = View.VISIBLE
            groupPrev.visibility = View.INVISIBLE
            animList.add(translateY(groupNext, yLength, 0f))
            animList.add(translateY(tabGroup, 0f, -yLength))
            animList.add(translateY(djLoc, 0f, -yLength))
        }
        // The host top bar slides up by its full height, off the screen.
        animList.add(translateY(home().topBar, 0f, -home().topBar.height.toFloat()))

        mAnimatorSet = AnimatorSet().apply {
            playTogether(animList)
            start()
        }
        back.visibility = View.VISIBLE
    }

    /**
     * Collapses the panel and clears the booking form; shares the animation guard with
     * upAnimation.
     */
    fun downAndReset() {

        // The route is removed even when the guard below returns early.
        routeOverlay.removeFromMap()


        val hidePayTips = viewModel.user?.wasEc == 0
                || viewModel.user?.canQiyeYouhui == 0

        // While an animation runs nothing below happens, so the form is not reset.
        if (mAnimatorSet != null && mAnimatorSet!!.isRunning) return

        back.visibility = View.INVISIBLE


        // Already collapsed with the pay tips hidden: only the back button is hidden, and the form
        // fields and view model are left as they are.
        val hide = groupNext.visibility == View.INVISIBLE && groupPrev.visibility == View.VISIBLE && hidePayTips
        if (hide) {
            return
        }

        val translateY: (View, Float, Float) -> ObjectAnimator = { view, from, to ->
            ObjectAnimator
                    .ofFloat(view, "translationY", from, to)
                    .also { w -> w.duration = 200 }
        }
        val animList = ArrayList<Animator>()
        // Reverses upAnimation with the same offset; the groups swap visibility only when
        // groupNext finishes sliding down, so the swap is not visible.
        if (hidePayTips) {
            val yLength = (groupNext.height - groupPrev.height).toFloat()

            animList.add(translateY(tabGroup, -yLength, 0f))
            animList.add(translateY(djLoc, -yLength, 0f))

            animList.add(translateY(groupNext, 0f, yLength).apply {
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator?) {
                    }

                    override fun onAnimationEnd(animator: Animator?) {
                        groupNext.visibility = View.INVISIBLE
                        groupPrev.visibility = View.VISIBLE
                    }

                    override fun onAnimationCancel(animator: Animator?) {
                    }

                    override fun onAnimationStart(animator: Animator?) {
                    }
                })
            })

        }
        animList.add(translateY(home().topBar, -home().topBar.height.toFloat(), 0f))

        mAnimatorSet = AnimatorSet().apply {
            playTogether(animList)
            start()
        }
        // After the animation starts, every form field, the driver count and the view model data
        // are reset, and a new fix is requested so the pickup returns to the device position.
        setCouponAndMoney(View.GONE)
        pointerContainer.visibility = View.VISIBLE

        viewModel.resetData()
        setNum(1)
        endPrev.text = null
        etContacts.setText(null)
        endNext.text = null
        formTime.text = null
        home().requestLocation()
    }

    /**
     * Consumes the back key while animating, collapses the panel when it is expanded (back
     * visible), and otherwise defers to AppFragment.
     */
    override fun onKeyBack(): Boolean {
        return if (mAnimatorSet != null && mAnimatorSet!!.isRunning) {
            true
        } else if (back.visibility == View.VISIBLE) {
            downAndReset()
            true
        } else {
            super.onKeyBack()
        }
    }


    /**
     * Results without data or without RESULT_OK are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_START) {
                viewModel.bookSite = data.getParcelableExtra("site_data")
                val site = viewModel.bookSite
                if (site != null) {
                    startPrev.text = site.adrName
                    startNext.text = site.adrName
                    // Set before the camera move so the next onChangeFinish skips reverse
                    // geocoding and keeps the picked address.
                    lockChange = true
                    home().map.animateCamera(
                            CameraUpdateFactory.newLatLng(
                                    LatLng(site.latitude, site.longitude)))
                }
            } else if (requestCode == REQUEST_END) {
                pointerContainer.visibility = View.INVISIBLE
                viewModel.desSite = data.getParcelableExtra("site_data")
                val site = viewModel.desSite
                if (site != null) {
                    endPrev.text = site.adrName
                    endNext.text = site.adrName
                }
                // Only a collapsed panel shows the money row and expands, 600 ms later; an
                // expanded panel just updates the destination text.
                if (back.visibility != View.VISIBLE) {
                    setCouponAndMoney(View.VISIBLE)
                    mHandler.postDelayed(object : Runnable {
                        override fun run() {
                            upAnimation()
                        }
                    }, 600)
                }
            } else if (requestCode == REQUEST_COUPON) {
                viewModel.coupon = data.getParcelableExtra("coupon")
            } else if (requestCode == REQUSET_CONTACTS) {
                val contact = ContactsHelper.onHandContacts(mActivity!!, data)
                if (contact != null) {
                    etContacts.setText(contact.phoneNo)
                }
            } else if (requestCode == REQUEST_CREATE) {
                // Result from CreateFragment, which goes through the same collapse and navigation
                // as a direct order.
                val ids = data.getLongArrayExtra("orderIds")
                createOrderResult(ids)
            }
        }
    }


    /**
     * Drops the pending delayed expand and the event subscription taken in onActivityCreated
     * before detaching.
     */
    override fun onDetach() {
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().unregister(this)
        super.onDetach()
    }

    /**
     * Runs on the main thread for each user event and calls getUser again; the returned LiveData
     * is not observed here, so the screen changes only through the observer registered in observe.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventUser) {
        viewModel.getUser()
    }


}
