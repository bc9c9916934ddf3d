/*
 * Drives the chit screens end to end under Robolectric on a fixed 411x891dp screen and checks the
 * stored rows behind them. Small helpers build the data. seed inserts a chit whose date is a
 * millisecond string. fill hangs one bidding round, one member and one paid auction row off a
 * chit. counts reads all four tables back for one chit. UI tests start MainActivity, read the home
 * list through rows, and follow a row tap into ViewChit by way of the intent it started. Each test
 * leaves its data to resetDatabase, which runs after every test.
 */
package com.allalia.chit2021

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalia.chit2021.activities.MainActivity
import com.allalia.chit2021.activities.ViewChit
import com.allalia.chit2021.database.Database
import com.allalia.chit2021.fragments.AddChitDialog
import com.allalia.chit2021.fragments.HomeFragment
import com.allalia.chit2021.models.Chit
import com.allalia.chit2021.models.ChitBidding
import com.allalia.chit2021.models.ChitBiddingAuction
import com.allalia.chit2021.models.ChitContacts
import com.allalia.chit2021.utils.Helper
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.Calendar

/** Adding, listing and opening, viewing and deleting a chit, and the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class ChitsTest {
    /**
     * A getter rather than a stored value, so every use asks Database.getDatabase again with the
     * test application and the test holds no reference of its own.
     */
    private val db get() = Database.getDatabase(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = resetDatabase()

    /**
     * Millis of local midnight on day d of year y, month m. clear() zeroes the time fields first,
     * and months count from 0, so m = 2 is March. Calendar is lenient, so months past 11 roll into
     * later years, which addChit relies on for its 20 rounds.
     */
    private fun ms(y: Int, m: Int, d: Int = 1) = Calendar.getInstance().run { clear(); set(y, m, d); timeInMillis }
    /**
     * Months from (y, m) to the current month. If now is year y+1, month 5, and the start is month
     * 2, this gives 1 * 12 + 5 - 2 = 15. The screens show this as the current month, or this plus
     * one for starts after June 2020.
     */
    private fun raw(y: Int, m: Int) = Calendar.getInstance().let { (it[Calendar.YEAR] - y) * 12 + it[Calendar.MONTH] - m }
    /**
     * Stores a chit of 100000 over 20 months at 5 and returns the id the insert hands back. Tests
     * that seed twice use different starts so the rows can be told apart by date.
     */
    private fun seed(y: Int = 2024, m: Int = 2) = db.chitDao().insert(Chit(ms(y, m).toString(), "100000", "20", "5"))
    /**
     * Gives chit c one bidding round, contact 1 as member, and a paid auction row that ties c,
     * that round and contact 1 together, then returns the round's id. Calling it twice for one
     * chit adds a second round, a second auction row and another member row.
     */
    private fun fill(c: Long) = db.chitBiddingDao().insert(ChitBidding(c, false, "0", false, "None", "None")).also {
        db.chitContactsDao().Insert(ChitContacts(c, 1, "Asha", "9000000001"))
        db.chitBiddingAuctionDao().insert(ChitBiddingAuction(c, it, 1, true))
    }
    /**
     * Four counts for chit c, in fixed order: chit rows with its id, its bidding rounds, its
     * members, and contact 1's auction rows that belong to c. After one fill this is [1, 1, 1, 1];
     * after c is deleted it is [0, 0, 0, 0].
     */
    private fun counts(c: Long) = listOf(db.chitDao().getAllChit().count { it.id == c }, db.chitBiddingDao().getBidding(c).size,
        db.chitContactsDao().getAllChitMembers(c).size, db.chitBiddingAuctionDao().getChitBiddingAuctionByContactId(1).count { it.chitId == c })
    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().visible().also { idle() }
    /**
     * Finds HomeFragment among the activity's fragments and throws NoSuchElementException if none
     * is attached.
     */
    private fun home(a: Activity) = (a as MainActivity).supportFragmentManager.fragments.first { it is HomeFragment }
    private fun rows(a: Activity): List<View> {
        val rv = home(a).requireView().findViewById<RecyclerView>(R.id.rv)!!
        // The list is measured and laid out by hand at 2000 by 2000 pixels so the RecyclerView
        // binds a holder for each row that fits. Without a layout pass,
        // findViewHolderForAdapterPosition returns null and the !! below throws.
        val s = MeasureSpec.makeMeasureSpec(2000, MeasureSpec.EXACTLY)
        rv.measure(s, s); rv.layout(0, 0, 2000, 2000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /**
     * Clicks a row and takes the next intent the activity started, failing unless it targets
     * ViewChit. The intent is consumed, so each later tap needs its own click.
     */
    private fun tap(a: Activity, row: Int): Intent {
        rows(a)[row].performClick()
        return shadowOf(a).nextStartedActivity.also { assertEquals(ViewChit::class.java.name, it.component!!.className) }
    }
    /**
     * Brings ViewChit through its full start with the given intent, then waits for idle so its
     * data is shown before any assertion.
     */
    private fun view(i: Intent) = Robolectric.buildActivity(ViewChit::class.java, i).setup().visible().get().also { idle() }

    // Add Chit -> AddChitDialog; empty amount refused, then the chit and its 20 monthly rounds stored and listed.
    @Test
    fun addChit() {
        val a = main().get()
        // The idle after the click lets the fragment transaction run, so the dialog can be found
        // by its tag "Add Chit".
        viewWithText(a.window.decorView, "Add Chit").performClick(); idle()
        val fm = home(a).childFragmentManager
        val v = (fm.findFragmentByTag("Add Chit") as AddChitDialog).requireView()
        fun f(id: Int) = v.findViewById<TextInputEditText>(id)!!
        f(R.id.date).performClick(); idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).run { updateDate(2024, 2, 1); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        f(R.id.months).setText("20"); f(R.id.percentage).setText("5")
        viewWithText(v, "Add").performClick(); idle()
        // With amount blank, the Add tap sets the hint "Amount" as the field error, keeps the
        // dialog up and stores nothing.
        assertEquals("Amount", f(R.id.amount).error?.toString())
        assertTrue(fm.findFragmentByTag("Add Chit")!!.isAdded)
        assertTrue(db.chitDao().getAllChit().isEmpty())
        f(R.id.amount).setText("100000")
        // A month count beyond Int range. Both taps leave the dialog open and the table empty.
        f(R.id.months).setText("99999999999")
        repeat(2) { viewWithText(v, "Add").performClick(); idle() }
        assertTrue(fm.findFragmentByTag("Add Chit")!!.isAdded)
        assertTrue(db.chitDao().getAllChit().isEmpty())
        f(R.id.months).setText("20")
        viewWithText(v, "Add").performClick(); idle()
        // Once the chit is saved the dialog is removed, so the tag no longer resolves.
        assertNull(fm.findFragmentByTag("Add Chit"))
        val c = db.chitDao().getAllChit().single()
        assertEquals(Chit(ms(2024, 2).toString(), "100000", "20", "5"), c)
        // There is one round per month: round i is dated at month 2 + i. The twentieth round lands
        // at month 21, which Calendar carries into the next year.
        assertEquals((0 until 20).map { ms(2024, 2 + it).toString() }, db.chitBiddingDao().getBidding(c.id).map { it.auctionDate })
        assertEquals("01 Mar 2024", rows(a).single().text(R.id.date))
    }

    // The row shows date, amount, months and current month; a tap starts ViewChit with Long extra "id".
    @Test
    fun listAndOpen() {
        val id = seed()
        val a = main().get()
        val r = rows(a).single()
        // The current month is raw + 1 because this start comes after June 2020, as
        // currentMonthAroundJune2020 pins down.
        assertEquals(listOf("01 Mar 2024", "100000", "20", "${raw(2024, 2) + 1}"),
            listOf(R.id.date, R.id.amount, R.id.totalmembers, R.id.currentmonth).map { r.text(it) })
        // The intent carries the chit id as a Long extra "id". The default of -1 makes a missing
        // extra fail the check.
        assertEquals(id, tap(a, 0).getLongExtra("id", -1))
    }

    // ViewChit opened from the second row shows that chit's header and the tabs Bidding and Members.
    @Test
    fun viewChit() {
        // Rows follow the order the chits were stored, not their start dates, so the 2024 chit,
        // seeded second, is row 1; deleteChit shows the same order.
        seed(2023, 0); seed()
        val a = main().get()
        val b = view(tap(a, 1)).binding
        assertEquals(listOf("01 Mar 2024", "${raw(2024, 2) + 1}", "100000", "20"),
            listOf(b.date, b.currentmonth, b.amount, b.months).map { it.text.toString() })
        assertEquals(listOf("Bidding", "Members"), (0 until b.tablayout.tabCount).map { b.tablayout.getTabAt(it)!!.text.toString() })
        Robolectric.buildActivity(ViewChit::class.java, tap(a, 1)).create().destroy() // closed before its banner loads
    }

    // Delete then "Not now" keeps all; "Continue" removes the chit's rows only, closes, and the list drops it.
    @Test
    fun deleteChit() {
        // Two chits with one fill each. Row 0 is ids[0], the first one stored, which the taps
        // below open and delete.
        val ids = listOf(seed(), seed(2023, 0)).onEach { fill(it) }
        val m = main()
        val v = view(tap(m.get(), 0))
        fun delete(button: String) {
            // The delete menu item opens a confirmation dialog, and the button is found by its
            // text in the latest dialog's window.
            shadowOf(v).clickMenuItem(R.id.delete); idle()
            viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, button).performClick(); idle()
        }
        delete("Not now")
        assertFalse(v.isFinishing)
        // "Not now" leaves all four tables untouched for this chit.
        assertEquals(listOf(1, 1, 1, 1), counts(ids[0]))
        delete("Continue")
        assertTrue(v.isFinishing)
        assertEquals(listOf(0, 0, 0, 0), counts(ids[0]))
        // The other chit's rounds, member and auction row survive, so every delete is limited to
        // the one chit id.
        assertEquals(listOf(1, 1, 1, 1), counts(ids[1]))
        // Pausing and resuming brings the home list back through its resume before the rows are
        // read again, and only the remaining chit is shown.
        m.pause().resume(); idle()
        assertEquals(listOf("01 Jan 2023"), rows(m.get()).map { it.text(R.id.date) })
    }

    // checkifEmpty marks every empty field with its hint at once and clears filled ones.
    @Test
    fun checkIfEmpty() {
        val a = main().get()
        // Three fields that are not attached to any layout, each with a hint that doubles as the
        // expected error text.
        val f = listOf("A", "B", "C").map { TextInputEditText(a).apply { hint = it } }
        fun check() = Helper.checkifEmpty(*f.toTypedArray())
        // checkifEmpty returns true while any field is empty and sets errors on all the empty ones
        // in a single call, not just on the first.
        assertTrue(check())
        assertEquals(listOf("A", "B", "C"), f.map { it.error?.toString() })
        f[1].setText("1")
        assertTrue(check())
        assertEquals(listOf("A", null, "C"), f.map { it.error?.toString() })
        f.forEach { it.setText("1") }
        assertFalse(check())
        assertEquals(listOf(null, null, null), f.map { it.error })
        // With no fields at all it returns false.
        assertFalse(Helper.checkifEmpty())
    }

    // Dates are local: "dd MMM yyyy" for chits, "dd MMM" for rounds; text that is not a number throws.
    @Test
    fun dateFormats() {
        // This is the last second of day 29 in month index 1: 86,399,000 ms is 23 h 59 min 59 s
        // after local midnight. Both formatters must use the same local zone as ms to stay on day
        // 29.
        val late = ms(2024, 1, 29) + 86_399_000
        assertEquals("29 Feb 2024", Helper.getFormatedDate(late.toString()))
        assertEquals("29 Feb 2024", Helper.getDate(late, "dd MMM yyyy"))
        assertEquals("01 Mar", Helper.getDate(ms(2024, 2), "dd MMM"))
        // An empty string is not parsed as millis, and the NumberFormatException reaches the
        // caller.
        assertThrows(NumberFormatException::class.java) { Helper.getFormatedDate("") }
    }

    // Current month: months since the start month, plus one only for starts after June 2020, on the row and in ViewChit.
    @Test
    fun currentMonthAroundJune2020() {
        // Starts at month index 11 of 2019 and 5 of 2020 show the raw months, while 6 of 2020 and
        // 0 of 2021 show raw + 1. The cut therefore sits between month indexes 5 and 6 of 2020.
        val starts = listOf(2019 to 11, 2020 to 5, 2020 to 6, 2021 to 0)
        val ids = starts.map { seed(it.first, it.second) }
        val want = listOf(raw(2019, 11), raw(2020, 5), raw(2020, 6) + 1, raw(2021, 0) + 1).map { it.toString() }
        val a = main().get()
        assertEquals(want, rows(a).map { it.text(R.id.currentmonth) })
        // Each chit is opened directly by an explicit Intent with the "id" extra, without a row
        // tap.
        assertEquals(want, ids.map { view(Intent(a, ViewChit::class.java).putExtra("id", it)).binding.currentmonth.text.toString() })
    }

    // DAO _Impls: insert gives the new id, update by id, missing rows give null, deletes by chit id spare other chits.
    @Test
    fun daoImpls() {
        // Two inserts return distinct ids, and getChitById hands back each chit's own date string.
        val (a, b) = listOf(seed(), seed(2023, 0))
        assertNotEquals(a, b)
        assertEquals(listOf(ms(2024, 2), ms(2023, 0)).map { it.toString() }, listOf(a, b).map { db.chitDao().getChitById(it).date })
        val r = listOf(a, b).map { fill(it) }
        // A second round for chit a. r[0], r[1] and r2 each map back to the chit they were
        // inserted for.
        val r2 = fill(a)
        assertEquals(listOf(a, b, a), listOf(r[0], r[1], r2).map { db.chitBiddingDao().getChitBidding(it).chitId })
        // The update goes by the row's id, so only r2 gets the new bid and the other rows keep
        // "None".
        db.chitBiddingDao().update(db.chitBiddingDao().getChitBidding(r2).apply { isBitTaken = true; bidAmount = "20000" })
        assertEquals(listOf("None", "None", "20000"), listOf(r[0], r[1], r2).map { db.chitBiddingDao().getChitBidding(it).bidAmount })
        // isExist finds the auction row by chit, contact and round. Setting isPaid false on r2's
        // row leaves r[0]'s row paid.
        db.chitBiddingAuctionDao().update(db.chitBiddingAuctionDao().isExist(a, 1, r2).apply { isPaid = false })
        assertEquals(listOf(true, false), listOf(r[0], r2).map { db.chitBiddingAuctionDao().isExist(a, 1, it).isPaid })
        assertNull(db.chitDao().getChitById(99))
        assertNull(db.chitBiddingDao().getChitBidding(99))
        // r2 belongs to chit a, so asking for it under chit b gives null.
        assertNull(db.chitBiddingAuctionDao().isExist(b, 1, r2))
        db.chitBiddingAuctionDao().deleteByChitId(a); db.chitBiddingDao().deleteByChitId(a); db.chitContactsDao().deleteByChitId(a)
        // Only the id is set on this Chit, yet the row is still removed, so deletion matches on
        // the id alone.
        db.chitDao().deleteChit(Chit("", "", "", "").apply { id = a })
        assertEquals(listOf(0, 0, 0, 0), counts(a))
        assertEquals(listOf(1, 1, 1, 1), counts(b))
    }
}
