/*
 * Runs the invite-and-share screen. `RecommendViewModel` loads a share link with its QR image and
 * the user's award summary. The fragment observes both and fills the QR image and summary text.
 * Share buttons stay inert until the share data has arrived. Tapping the award detail entry swaps
 * this fragment for `AwardDetailFragment` in the host's container, with a back-stack entry.
 */
package com.garvoza.service.personal.recommend

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.share.Sharer
import com.garvoza.sdk.devkit.widget.toast.Toastly
import com.garvoza.sdk.repository.pojo.MyAward
import com.garvoza.service.main.home.IHome
import com.garvoza.service.personal.R
import kotlinx.android.synthetic.main.p_fragment_recommend.*
import kotlinx.android.synthetic.main.p_fragment_recommend.view.*
import java.util.Locale

@Route(path = "/personal/recommend")
class RecommendFragment : AppFragment() {
    /**
     * The host activity must implement `IHome`, or the cast fails when the detail screen is
     * opened.
     */
    private fun home() = mActivity as IHome
    /**
     * Stays null until `handShare` accepts data with a URL and a bitmap, so a non-null sharer also
     * means `shareUrl` and `qrBitmap` are set.
     */
    private var mSharer: Sharer? = null
    private var shareUrl: String? = null
    private var qrBitmap: Bitmap? = null
    private var localImgUrl: String? = null

    private lateinit var viewModel: RecommendViewModel
    override fun getLayoutResId() = R.layout.p_fragment_recommend

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before `setViews`, because the click listeners read `viewModel`, which is
        // `lateinit`.
        viewModel = ViewModelProviders.of(this).get(RecommendViewModel::class.java)
        setViews()
        observe()
        viewModel.loadInfo()
    }

    private fun setViews() {
        toolbar.toolbar_title.setText(R.string.p_recommend)
        toolbar.setNavigationOnClickListener { fragmentManager?.popBackStack() }

        wechat.setOnClickListener { share("wechat") }
        moments.setOnClickListener { share("moments") }
        qq.setOnClickListener { share("qq") }
        qzone.setOnClickListener { share("qzone") }

        awardDetail.setOnClickListener {
            val myAward = viewModel.myAward.value
            // A missing summary, a total of zero or less, or a null list all give a toast instead
            // of opening the detail screen.
            if (myAward == null || myAward.total <= 0 || myAward.awardList == null) {
                Toastly.i("暂无奖励数据")
                return@setOnClickListener
            }

            val fragmentManager = fragmentManager ?: return@setOnClickListener
            val awardDetailFragment = AwardDetailFragment.newInstance(myAward.awardList!!)
            fragmentManager.beginTransaction().run {
                // This fragment is hidden, not replaced, so popping the back stack from the detail
                // screen shows it again with its state intact.
                hide(this@RecommendFragment)
                add(home().containerId(), awardDetailFragment, awardDetailFragment::class.java.name)
                addToBackStack(null)
            }.commitAllowingStateLoss()
        }
    }

    private fun observe() {
        viewModel.mShareData.observe(this, Observer { if (it != null) handShare(it) })
        viewModel.myAward.observe(this, Observer { showRelation(it) })
    }

    private fun showRelation(data: MyAward?) {
        val total = data?.total ?: 0
        // A null summary is shown as 0 friends and 0.0 in the formatted text.
        val totalMoney = data?.totalMoney ?: 0.toFloat()
        recommendTips.text = String.format(Locale.CHINESE, "已成功邀请%d位好友，累计奖励%.1f元", total, totalMoney)
    }

    private fun handShare(content: ShareContent) {
        // Incomplete share data is ignored, which leaves `mSharer` null and keeps the share
        // buttons inert.
        if (TextUtils.isEmpty(content.url) || content.qrBitmap == null) {
            return
        }

        shareUrl = content.url
        qrBitmap = content.qrBitmap
        localImgUrl = content.localImgPath
        logo.setImageBitmap(qrBitmap)

        mSharer = Sharer(mActivity)
        mSharer!!.setQQShareListener(null)
    }

    private fun share(s: String) {
        // Clicks before `handShare` succeeded return here, and keys other than the four handled
        // below do nothing.
        if (TextUtils.isEmpty(s) || mSharer == null) {
            return
        }

        val shareBean = Sharer.ShareReq()
        shareBean.setTitle("分享得好礼").setDescription("推荐好友，获取奖励")
        shareBean.setShareUrl(shareUrl ?: "")

        when (s) {
            "wechat" -> {
                // The `!!` holds because `mSharer` is only created after `qrBitmap` is checked to
                // be non-null. WeChat targets get the bitmap, while QQ targets get the saved file
                // path.
                shareBean.setImage(qrBitmap!!)
                mSharer!!.share2Wechat(shareBean)
            }
            "moments" -> {
                shareBean.setImage(qrBitmap!!)
                mSharer!!.share2Moments(shareBean)
            }
            "qq" -> {
                shareBean.setImageUrl(localImgUrl)
                mSharer!!.share2QQ(mActivity, shareBean)
            }
            "qzone" -> {
                shareBean.setImageUrl(localImgUrl)
                mSharer!!.share2Qzone(mActivity, shareBean)
            }
        }
    }
}
