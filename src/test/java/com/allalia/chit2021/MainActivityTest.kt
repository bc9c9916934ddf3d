/*
 * Starts MainActivity on the same 411x891dp screen and checks its two tabs, its pages in tab order
 * and the texts on the first screen. It then draws the window into target/screenshots/main.png and
 * switches to the Contacts tab. The texts and the screenshot path are printed to stdout for a
 * person to inspect.
 */
package com.allalia.chit2021

import android.graphics.Bitmap
import android.graphics.Canvas
import com.allalia.chit2021.activities.MainActivity
import com.allalia.chit2021.fragments.AppContactsFragment
import com.allalia.chit2021.fragments.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The README's start command: the launcher's first screen, its texts and a screenshot. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainActivityTest {
    @After
    fun tearDown() = resetDatabase()

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        idle()
        val tabs = activity.binding.tablayout
        assertEquals(listOf("Chits", "Contacts"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pages = activity.supportFragmentManager.fragments
        assertTrue(pages[0] is HomeFragment && pages[1] is AppContactsFragment)
        val decor = activity.window.decorView
        val shown = texts(decor)
        println("First screen texts: $shown")
        assertTrue(shown.containsAll(listOf("Chit 2021", "Chits", "Contacts", "Add Chit")))

        // The bitmap takes the laid-out window's size, which needs the visible() call above. With
        // a zero width or height, createBitmap throws.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        // The path is relative, so it resolves against the test run's working directory, and
        // mkdirs creates the folders if they are absent.
        val file = File("target/screenshots/main.png")
        file.parentFile.mkdirs()
        // compress returns false when encoding fails, which fails the test; use closes the stream
        // either way.
        file.outputStream().use { assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, it)) }
        println("Screenshot: ${file.absolutePath}")

        // Selecting tab 1 must move the pager to page 1, where the contacts page shows its "Add".
        tabs.getTabAt(1)!!.select()
        idle()
        println("Contacts page texts: ${texts(decor)}")
        assertEquals(1, activity.binding.vg.currentItem)
        assertTrue(texts(decor).contains("Add"))
    }
}
