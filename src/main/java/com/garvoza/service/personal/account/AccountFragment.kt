/*
 * Lets the user edit their profile and avatar, filling the form from the stored user that
 * AccountViewModel exposes and handing the edited fields back to it on Save. A new avatar goes
 * through three steps. A tap on the avatar leads to a permission check and then the Matisse
 * picker, whose result comes back as REQUEST_PIC_CHOOSE. That result opens a UCrop square crop,
 * whose result comes back as REQUEST_PIC_CROP. The cropped file's path is stored in avatarUrl for
 * the next save. The view model drives the loading dialog through mLoadingRes and closes the
 * screen through mUpRes.
 */
package com.garvoza.service.personal.account

import android.Manifest
import android.app.Activity
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.Toolbar
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import com.alibaba.android.arouter.facade.annotation.Route
import com.bumptech.glide.Glide
import com.tbruyelle.rxpermissions2.RxPermissions
import com.garvoza.sdk.devkit.XAPP
import com.garvoza.sdk.devkit.app.AppFragment
import com.garvoza.sdk.devkit.glide.CropCircleTransformation
import com.garvoza.sdk.devkit.util.SysUtil
import com.garvoza.sdk.devkit.widget.dialog.TipDialog
import com.garvoza.sdk.repository.dao.User
import com.garvoza.service.personal.R
import com.yalantis.ucrop.UCrop
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.GlideEngine
import com.zhihu.matisse.internal.entity.CaptureStrategy

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Route(path = "/personal/account")
class AccountFragment : AppFragment() {

    /**
     * Both request codes are matched in onActivityResult to tell the picker result from the crop
     * result, so they must stay distinct.
     */
    private val REQUEST_PIC_CHOOSE = 0x01
    private val REQUEST_PIC_CROP = 0x02

    private lateinit var viewModel: AccountViewModel
    /**
     * Stays null until the database emits a user; while it is null, the view model's putInfo
     * returns at once, so Save does nothing.
     */
    private var user: User? = null

    override fun getLayoutResId(): Int {
        return R.layout.p_fragment_account
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it lives across
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)

        view!!.findViewById<Toolbar>(R.id.toolbar).findViewById<TextView>(R.id.title).setText(R.string.p_edit_account)
        view!!.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            fragmentManager?.popBackStack()
        }

        // The database LiveData emits again whenever the stored user changes, so a refresh after
        // saving refills the form; null emissions are skipped.
        viewModel.getUser().observe(this, Observer { it ->
            it?.let {
                updateUser(it)
            }
        })

        // The posted value is ignored; any post closes the screen.
        viewModel.mUpRes.observe(this, Observer {
            fragmentManager?.popBackStack()
        })

        viewModel.mLoadingRes.observe(this, Observer {
            it?.let {
                // The codes match the view model: 1 shows the dialog, 2 dismisses it, and any
                // other value is ignored.
                when (it) {
                    1 -> tipDialog.show()
                    2 -> tipDialog.dismiss()
                    else -> { }
                }
            }
        })

        view!!.findViewById<TextView>(R.id.save).setOnClickListener {
            // Checked man maps to 2 and anything else to 1, which mirrors updateUser, where only
            // gender 1 checks madam; a stored gender such as 0 is shown as man and saved as 2.
            val gender = if ((view!!.findViewById<RadioButton>(R.id.man)).isChecked) 2 else 1
            // avatarUrl is null until a crop finishes; after that it is a local file path, which
            // the model uploads before sending the other fields.
            viewModel.putInfo(user, avatarUrl, view!!.findViewById<EditText>(R.id.name).text.toString(), gender, view!!.findViewById<EditText>(R.id.urgentName).text.toString(), view!!.findViewById<EditText>(R.id.urgentPhone).text.toString())
        }

        view!!.findViewById<ImageView>(R.id.avatar).setOnClickListener {
            choicePic()
        }

        // A false flag refreshes the user from the server without closing the screen, and a
        // failure is only logged.
        viewModel.updateUser(false)
    }

    private fun updateUser(user: User) {
        this.user = user

        view!!.findViewById<EditText>(R.id.name).setText(this.user?.userName)

        if (this.user?.gender == 1) {
            view!!.findViewById<RadioButton>(R.id.madam).isChecked = true
        } else {
            view!!.findViewById<RadioButton>(R.id.man).isChecked = true
        }

        view!!.findViewById<TextView>(R.id.phone).text = this.user?.userPhone

        view!!.findViewById<EditText>(R.id.urgentName).setText(this.user?.urgentName)
        view!!.findViewById<EditText>(R.id.urgentPhone).setText(this.user?.urgentPhone)

        loadAvatar(this.user?.userAvatar)
    }

    private var avatarUrl: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or crop returns here, so avatarUrl keeps whatever it held before.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }

        when (requestCode) {
            REQUEST_PIC_CHOOSE -> {
                val uris = Matisse.obtainResult(data)
                uris?.let {
                    // The picker is limited to one item by maxSelectable(1), so the first entry is
                    // the chosen one.
                    val uri = uris[0]
                    if (uri != null) {
                        openCropActivity(uri)
                    }
                }
            }
            REQUEST_PIC_CROP -> {
                val resultUri = UCrop.getOutput(data)
                resultUri?.let {
                    // The crop output is a local file in the cache directory; its path both drives
                    // the preview and becomes the avatar to upload.
                    if (resultUri.path?.isNotEmpty() == true) {
                        loadAvatar(resultUri.path)
                        avatarUrl = resultUri.path
                    }
                }
            }
            else -> {
            }
        }

    }

    /**
     * Loads the picture clipped to a circle, with the default head image shown while loading or
     * when pic is null.
     */
    private fun loadAvatar(pic: String?) {
        val builder = Glide.with(this)
                .load(pic)
                .placeholder(R.mipmap.main_default_head)

        builder.bitmapTransform(CropCircleTransformation(activity))

        builder.into(view!!.findViewById<ImageView>(R.id.avatar))
    }

    private fun openCropActivity(source: Uri) {
        // The name has one-second resolution, so two crops finished in the same second write to
        // the same cache file.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
        val ucrop_pic_name = "JPEG_$timeStamp.jpg"

        val options = UCrop.Options()
        // UCrop takes a JPEG quality from 0 to 100, so 10 keeps the uploaded file small at the
        // cost of image detail.
        options.setCompressionQuality(10)
        options.setToolbarColor(Color.parseColor("#176EB9"))
        options.setStatusBarColor(Color.parseColor("#176EB9"))
        // The 1:1 ratio forces a square crop, and the result returns to this fragment's
        // onActivityResult as REQUEST_PIC_CROP.
        UCrop.of(source, Uri.fromFile(File(XAPP.instance().ctx().cacheDir, ucrop_pic_name)))
                .withAspectRatio(1f, 1f)
                .withOptions(options)
                .start(XAPP.instance().ctx(), this, REQUEST_PIC_CROP)
    }

    private fun choicePic() {
        // The picker only opens after the storage and camera permissions are granted; if any is
        // denied, the user is sent to the app settings page.
        RxPermissions(mActivity!!)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe { granted ->
                    if (granted) {
                        // The picker allows a single item, which may also be a new camera capture
                        // stored through the app's file provider, and returns it as
                        // REQUEST_PIC_CHOOSE.
                        Matisse.from(this)
                                .choose(MimeType.allOf())
                                .capture(true)
                                .captureStrategy(CaptureStrategy(false, XAPP.instance().ctx().packageName + ".fileProvider"))
                                .countable(false)
                                .maxSelectable(1)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                                .thumbnailScale(0.85f)
                                .imageEngine(GlideEngine())
                                .forResult(REQUEST_PIC_CHOOSE)
                    } else {
                        if (mActivity != null) {
                            Toast.makeText(mActivity, "请开启应用权限", Toast.LENGTH_SHORT).show()
                            SysUtil.toSelfSetting(mActivity!!)
                        }
                    }
                }

    }

    /**
     * Created on first use, so mActivity must be non-null when the dialog is first shown or
     * dismissed.
     */
    private val tipDialog by lazy {
        TipDialog.Builder(mActivity!!)
                .setIconType(1)
                .setTipWord("上传中")
                .create()
    }

    /**
     * A dialog still showing from a save in progress is closed here, before the fragment leaves
     * its activity.
     */
    override fun onDetach() {
        tipDialog.dismiss()
        super.onDetach()
    }

}
