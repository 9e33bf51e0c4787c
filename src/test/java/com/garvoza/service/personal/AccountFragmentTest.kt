/*
 * Edits the profile and avatar from the drawer's account page. The text fields and gender are
 * filled, then the avatar tap's GET_CONTENT intent is answered with a 300x200 red PNG, and the
 * crop request that follows is run through a real UCropActivity whose result is handed back.
 * Saving must store the fields in the stub account and upload a square picture.
 */
package com.garvoza.service.personal

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.widget.EditText
import android.widget.RadioButton
import com.garvoza.TestHost
import com.garvoza.service.main.R
import com.garvoza.service.personal.account.AccountFragment
import com.yalantis.ucrop.UCropActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class AccountFragmentTest : PersonalTest() {

    @Test
    fun editsTheProfileWithAPickedCroppedAvatar() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA)
        val page = drawer(R.id.userHead, AccountFragment::class.java)
        // Typing starts only after the loaded phone number shows, so the form has already been
        // filled from the server.
        waitFor { page.text(R.id.phone) == "13900000007" }
        page.view!!.findViewById<EditText>(R.id.name).setText("张三")
        // The madam choice is saved as gender 1.
        page.view!!.findViewById<RadioButton>(R.id.madam).isChecked = true
        page.view!!.findViewById<EditText>(R.id.urgentName).setText("李四")
        page.view!!.findViewById<EditText>(R.id.urgentPhone).setText("13900000008")

        // the picker answers with a 300x200 photo, the cropper with its square middle
        val photo = File(app.cacheDir, "photo.png")
        // A solid red 300x200 PNG in the app's cache stands for the picked photo.
        FileOutputStream(photo).use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, it) }
        // the picker needs no location
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION)
        page.tap(R.id.avatar)
        // The picker is started asynchronously after the tap, so the test waits for it.
        waitFor { shadowOf(home).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(home).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // Answering the picker with the file Uri makes the page start the crop request.
        shadowOf(home).receiveResult(pick.intent, RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(home).nextStartedActivityForResult
        // The cropper is only created; its result code and Intent are read at once and handed back
        // to home as the crop's answer.
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get()
        shadowOf(home).receiveResult(crop.intent, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)

        page.tap(R.id.save)
        waitFor { TestHost.toastText() == "修改成功" }
        waitFor { !page.isAdded }
        val info = backend.account.accounts[7L]!!.info
        assertEquals(listOf("张三", 1, "李四", "13900000008"), listOf(info["name"], info["gender"], info["urgent_name"], info["urgent_phone"]))
        // Uploaded pictures are keyed by the avatar value saved in the account info.
        val avatar = backend.pictures[info["avatar"]]!!
        val square = BitmapFactory.decodeByteArray(avatar, 0, avatar.size)
        // Worked number: the square middle of 300x200 takes the shorter side, giving 200x200.
        assertEquals(200 to 200, square.width to square.height)
    }
}
