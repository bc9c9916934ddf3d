package com.fenvenor.kontactpickerlib

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import androidx.fragment.app.Fragment
import com.fenvenor.kontactpickerlib.model.KontactPickerItem
import com.fenvenor.kontactpickerlib.model.MyContacts

/**
 * Opens [KontactPickerActivity] for a result; the ticked contacts come back under
 * [EXTRA_SELECTED_CONTACTS] with RESULT_OK.
 */
class KontactPicker {

    fun startPickerForResult(activity: Activity, item: KontactPickerItem, requestCode: Int) {
        activity.startActivityForResult(Intent(activity, KontactPickerActivity::class.java), requestCode)
    }

    /** Started through the fragment, so the fragment's onActivityResult receives the result. */
    fun startPickerForResult(fragment: Fragment, item: KontactPickerItem, requestCode: Int) {
        fragment.startActivityForResult(Intent(fragment.requireContext(), KontactPickerActivity::class.java), requestCode)
    }

    companion object {
        /** The picked contacts of a picker result, or null when the Intent holds none. */
        @JvmStatic
        fun getSelectedKontacts(intent: Intent?): ArrayList<MyContacts>? =
            intent?.getParcelableArrayListExtra(EXTRA_SELECTED_CONTACTS)

        /** Reads the phone's contacts and hands them to [callback]. */
        @JvmStatic
        fun getAllKontactsWithUri(activity: Activity, callback: (MutableList<MyContacts>) -> Unit) {
            callback(readKontacts(activity))
        }

        /**
         * Every phone number of the phone's contacts, sorted by name; shared by the picker screen
         * and [getAllKontactsWithUri].
         */
        internal fun readKontacts(context: Context): MutableList<MyContacts> {
            val list = mutableListOf<MyContacts>()
            val projection = arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER, Phone.PHOTO_URI)
            context.contentResolver.query(Phone.CONTENT_URI, projection, null, null,
                "${Phone.DISPLAY_NAME} ASC")?.use { c ->
                val name = c.getColumnIndex(Phone.DISPLAY_NAME)
                val number = c.getColumnIndex(Phone.NUMBER)
                val photo = c.getColumnIndex(Phone.PHOTO_URI)
                while (c.moveToNext()) {
                    val photoText = if (photo >= 0) c.getString(photo) else null
                    list.add(MyContacts(c.getString(name) ?: "", c.getString(number) ?: "",
                        photoText?.let { Uri.parse(it) }))
                }
            }
            return list
        }
    }
}
