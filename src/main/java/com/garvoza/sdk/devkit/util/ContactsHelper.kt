/*
 * Opens the system contact picker from an activity or a support fragment and reads the picked
 * contact back. The caller supplies its own request code and forwards the returned Intent to
 * onHandContacts. That method reads the display name and id of the picked row, queries the phone
 * rows for that id and keeps the first number, optionally cleaned. It returns null when the
 * Intent, its URI, the contact row or a phone row is missing.
 */
package com.garvoza.sdk.devkit.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.ContactsContract
import android.support.v4.app.Fragment
import android.text.TextUtils

object ContactsHelper {

    /**
     * Any failure to start the picker, such as no app handling ACTION_PICK, is only printed, so no
     * result ever reaches the caller.
     */
    fun getContacts(activity: Activity, requestCode: Int) {
        try {
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            activity.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Same as the activity version, except the result is delivered to the fragment's
     * onActivityResult.
     */
    fun getContacts(fragment: Fragment, requestCode: Int) {
        try {
            val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
            fragment.startActivityForResult(intent, requestCode)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun onHandContacts(context: Context, data: Intent?, filter: Boolean = true): Contacts? {
        if (data == null) {
            return null
        }

        val contactsData = data.data
        if (contactsData == null) {
            return null
        }

        // Stays null unless a phone row is found for the contact.
        var result: Contacts? = null
        val cursor = context.contentResolver.query(contactsData, null, null, null, null)
        try {
            if (cursor != null && cursor.moveToFirst()) {
                val name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                val contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
                val phoneCursor = context.contentResolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                        arrayOf(contactId ?: ""),
                        null)
                // On a fresh cursor, moveToNext lands on the first row. Only that row is read, so
                // any other numbers for the contact are ignored.
                if (phoneCursor != null && phoneCursor.moveToNext()) {
                    var phoneNum = phoneCursor.getString(phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                    if (filter) {
                        if (!TextUtils.isEmpty(phoneNum)) {
                            // For example, "+86 138-0000-0000" first loses "+86". The "86" rule
                            // then does not match because of the leading space. Removing hyphens
                            // and spaces gives "13800000000".
                            phoneNum = phoneNum.replace("^(\\+86)".toRegex(), "")
                            phoneNum = phoneNum.replace("^(86)".toRegex(), "")
                            phoneNum = phoneNum.replace("-".toRegex(), "")
                            phoneNum = phoneNum.replace(" ".toRegex(), "")
                            phoneNum = phoneNum.trim()
                        }
                    }

                    // The number can still be null when the column value is null, so it falls back
                    // to an empty string.
                    result = Contacts(name, phoneNum ?: "")
                }

                phoneCursor?.close()
            }
        } finally {
            // The outer cursor is closed even when moveToFirst fails or the phone query throws;
            // the phone cursor is closed inside that branch.
            cursor?.close()
        }
        return result
    }


    data class Contacts(val name: String?, val phoneNo: String)
}
