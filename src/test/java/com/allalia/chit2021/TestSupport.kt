package com.allalia.chit2021

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.allalia.chit2021.database.Database
import org.robolectric.Shadows.shadowOf

/** Runs what the main looper holds, as the device would between taps. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/**
 * The database is a process-wide singleton, but Robolectric gives every test a fresh app and data
 * folder: close it and forget it so the next test opens its own.
 */
fun resetDatabase() {
    val field = Database::class.java.getDeclaredField("INSTANCE")
    field.isAccessible = true
    (field.get(null) as Database?)?.close()
    field.set(null, null)
}

/** The texts of every shown TextView under a view, in layout order. */
fun texts(view: View): List<String> =
    if (view.visibility != View.VISIBLE) emptyList()
    else if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else if (view is TextView && view.text.isNotEmpty()) listOf(view.text.toString())
    else emptyList()

/** The first shown view under root whose text is exactly this. */
fun viewWithText(root: View, text: String): View {
    val found = ArrayList<View>()
    root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
    return found.first { (it as TextView).text.toString() == text && it.isShown }
}
