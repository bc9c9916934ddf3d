package com.fenvenor.kontactpickerlib.model

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * One phone contact with a number. photoUri is null when the contact has no photo.
 * Parcelable by hand so a list of them travels in the picker's result Intent.
 */
class MyContacts(
    var contactName: String,
    var contactNumber: String,
    var photoUri: Uri?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(contactName)
        dest.writeString(contactNumber)
        dest.writeString(photoUri?.toString())
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MyContacts> {
        override fun createFromParcel(source: Parcel): MyContacts = MyContacts(
            source.readString() ?: "",
            source.readString() ?: "",
            source.readString()?.let { Uri.parse(it) }
        )

        override fun newArray(size: Int): Array<MyContacts?> = arrayOfNulls(size)
    }
}
