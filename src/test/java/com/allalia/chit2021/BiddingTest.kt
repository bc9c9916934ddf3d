/*
 * Tests the Bidding tab end to end: it launches MainActivity, taps the chit and opens ViewChit,
 * after filling the database directly through its DAOs. Each test calls open to build one chit of
 * 100000 at 5% over 20 monthly rounds from 1 March 2024, optionally with members and bids. It then
 * drives cards, bottom sheets and alert dialogs by clicks and checks both the text on screen and
 * the stored rows. Each click helper runs idle so posted work finishes before the assertions.
 * tearDown calls resetDatabase after each test, and open taps the home list's first row as the
 * chit it just inserted.
 */
package com.allalia.chit2021

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalia.chit2021.activities.MainActivity
import com.allalia.chit2021.activities.ViewChit
import com.allalia.chit2021.database.Database
import com.allalia.chit2021.adapters.ChitBiddingAdapter
import com.allalia.chit2021.fragments.AddAuctionDialog
import com.allalia.chit2021.fragments.ChitBiddingFragment
import com.allalia.chit2021.fragments.ChitMembersFragment
import com.allalia.chit2021.fragments.ChitPaymentDialog
import com.allalia.chit2021.fragments.ContactsSelectionDialog
import com.allalia.chit2021.fragments.ShareDialog
import com.allalia.chit2021.fragments.HomeFragment
import com.allalia.chit2021.models.Chit
import com.allalia.chit2021.models.ChitBidding
import com.allalia.chit2021.models.ChitBiddingAuction
import com.allalia.chit2021.models.ChitContacts
import com.allalia.chit2021.models.Contact
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

/** The Bidding tab of a chit of 100000, 5%, 20 months, opened from the chits page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BiddingTest {
    /**
     * Looked up on every use rather than held, so each access goes through Database.getDatabase
     * for the test application.
     */
    private val db get() = Database.getDatabase(RuntimeEnvironment.getApplication())
    private var chitId = 0L
    private lateinit var screen: ViewChit

    @After
    fun tearDown() = resetDatabase()

    private fun rounds() = db.chitBiddingDao().getBidding(chitId)
    private fun members() = db.chitContactsDao().getAllChitMembers(chitId)
    private fun toast() = ShadowToast.getTextOfLatestToast()
    private fun View.t(id: Int) = findViewById<TextView>(id).text.toString()
    private fun click(v: View, id: Int) { v.findViewById<View>(id).performClick(); idle() }
    /**
     * isPressed is true only while performClick runs, so a listener that reads it during the
     * change sees a press rather than a change made in code.
     */
    private fun press(b: CompoundButton) { b.isPressed = true; b.performClick(); b.isPressed = false; idle() }

    private fun item(rv: RecyclerView, i: Int): View {
        val spec = { px: Int -> View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY) }
        // An exact 1000 by 20000 px measure and layout makes the list bind rows below the visible
        // screen; a row still without a holder fails the !!.
        rv.measure(spec(1000), spec(20000)); rv.layout(0, 0, 1000, 20000)
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun card(f: ChitBiddingFragment, i: Int) = item(f.binding.rv, i)
    private fun skip(f: ChitBiddingFragment, i: Int) = press(card(f, i).findViewById(R.id.skip))
    private fun row(d: AlertDialog, i: Int) = item(d.findViewById(R.id.rv), i)

    private fun addMember(i: Int) {
        // Member i is named M(i+1), with 90000000 plus i+1 in two digits as phone: i = 0 gives M1
        // and 9000000001, i = 19 gives M20 and 9000000020. The id returned by the contact insert
        // links the member row to that contact.
        val c = Contact("M${i + 1}", "90000000%02d".format(i + 1))
        db.chitContactsDao().Insert(ChitContacts(chitId, db.contactDao().insert(c), c.name, c.phonenumber))
    }

    /**
     * Marks a round as auctioned with the given amount; the taker stays "None" unless one is
     * passed.
     */
    private fun bid(r: ChitBidding, amount: String, taker: String = "None") {
        r.isBitTaken = true; r.bidAmount = amount; r.bidTakenBy = taker
        db.chitBiddingDao().update(r)
    }

    private fun taker(r: ChitBidding) {
        // The first member in the DAO's order becomes taker, stored as its id in text, together
        // with one unpaid auction row; the payment tests start from this state.
        val m = members()[0].contactId
        bid(r, "20000", m.toString())
        db.chitBiddingAuctionDao().insert(ChitBiddingAuction(chitId, r.id, m, false))
    }

    /** Set-up through the DAOs, then MainActivity -> chits page -> tap -> ViewChit's Bidding tab. */
    private fun open(n: Int = 0, prep: (List<ChitBidding>) -> Unit = {}): ChitBiddingFragment {
        // clear() before set leaves local midnight of 1 March 2024, the same kind of midnight date
        // that AddChitDialog stores.
        val start = Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, 1) }
        chitId = db.chitDao().insert(Chit(start.timeInMillis.toString(), "100000", "20", "5"))
        repeat(20) {
            // Each round is a month after the start: it = 0 gives 1 Mar 2024, it = 19 gives 1 Oct
            // 2025. Cloning leaves start unchanged.
            val c = (start.clone() as Calendar).apply { add(Calendar.MONTH, it) }
            db.chitBiddingDao().insert(ChitBidding(chitId, false, c.timeInMillis.toString(), false, "None", "None"))
        }
        repeat(n) { addMember(it) }
        // prep runs after the rounds are stored, so it gets rows that carry their ids, and before
        // the screens open, so the screens read what it changed.
        prep(rounds())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        val home = main.supportFragmentManager.fragments.first { it is HomeFragment }
        // Tapping the first chit row makes MainActivity start ViewChit; that started Intent then
        // builds ViewChit, because Robolectric records the start instead of launching the
        // activity.
        item(home.requireView().findViewById(R.id.rv), 0).performClick()
        screen = Robolectric.buildActivity(ViewChit::class.java, shadowOf(main).nextStartedActivity).setup().visible().get()
        idle()
        val tabs = screen.binding.tablayout
        assertEquals("Bidding", tabs.getTabAt(tabs.selectedTabPosition)!!.text)
        return screen.supportFragmentManager.fragments.first { it is ChitBiddingFragment } as ChitBiddingFragment
    }

    private fun auction(f: ChitBiddingFragment, i: Int, amount: String): View {
        click(card(f, i), R.id.addauction)
        // The auction sheet is shown by the fragment's child manager under the tag "Dialog"; the
        // cast fails if the tap opened nothing.
        val v = (f.childFragmentManager.findFragmentByTag("Dialog") as AddAuctionDialog).requireView()
        v.findViewById<EditText>(R.id.amount).setText(amount)
        click(v, R.id.add)
        return v
    }

    private fun shared(f: ChitBiddingFragment, i: Int): List<String> {
        click(card(f, i), R.id.share)
        // Share must go through a chooser that wraps a plain-text ACTION_SEND; the summary lines
        // come from its EXTRA_TEXT.
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND to "text/plain", send.action to send.type)
        return send.getStringExtra(Intent.EXTRA_TEXT)!!.lines()
    }

    private fun payments(f: ChitBiddingFragment): AlertDialog {
        click(card(f, 0), R.id.addchittaker)
        // Taps card 0's taker button and returns the AlertDialog opened last, which is the member
        // list before a taker is chosen and the payments sheet after.
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    /**
     * Auction rows of the first round for one contact; the paid-tick tests expect at most one row
     * each.
     */
    private fun paidRows(contact: Long) =
        db.chitBiddingAuctionDao().getChitBiddingAuction(chitId, rounds()[0].id).filter { it.contactId == contact }

    @Test // one card a round, with its "dd MMM" date, number and "Add Auction"
    fun roundsListed() {
        val f = open()
        assertEquals(20, f.binding.rv.adapter!!.itemCount)
        // Rounds 0, 1 and 19 check the first date, the month step and the roll into October 2025,
        // which is shown without a year.
        for ((i, date) in listOf(0 to "01 Mar", 1 to "01 Apr", 19 to "01 Oct")) {
            val c = card(f, i)
            assertEquals(listOf("${i + 1}", date, "Add Auction", "Choose Chit Taker"),
                listOf(c.t(R.id.sno), c.t(R.id.date), c.t(R.id.tv_addauction), c.t(R.id.tv_choosebidder)))
        }
    }

    @Test // empty amount refused, 20000 stored and shown with payable 4250.0, a taken round ignores taps
    fun auction() {
        val f = open()
        val v = auction(f, 0, "")
        // An empty amount leaves the sheet open with the field error set and the round untouched.
        assertEquals("Auction Amount", v.findViewById<EditText>(R.id.amount).error.toString())
        assertNotNull(f.childFragmentManager.findFragmentByTag("Dialog"))
        assertFalse(rounds()[0].isBitTaken)
        v.findViewById<EditText>(R.id.amount).setText("20000")
        click(v, R.id.add)
        assertNull(f.childFragmentManager.findFragmentByTag("Dialog"))
        assertEquals(true to "20000", rounds()[0].let { it.isBitTaken to it.bidAmount })
        // The payable for a 20000 bid: (100000 + 100000 x 5 / 100 - 20000) / 20 = 85000 / 20 =
        // 4250.0.
        assertEquals("20000" to "4250.0", card(f, 0).let { it.t(R.id.tv_addauction) to it.t(R.id.auction) })
        assertEquals("Add Auction", card(f, 1).t(R.id.tv_addauction))
        // Once the round is taken, tapping Add Auction opens no sheet.
        click(card(f, 0), R.id.addauction)
        assertNull(f.childFragmentManager.findFragmentByTag("Dialog"))
    }

    @Test // skip adds a later round and greys the card, unskip removes it, refusals
    fun skipAndUnskip() {
        val f = open()
        // The expected extra round is one month after the last one, so 1 Oct 2025 becomes 1 Nov
        // 2025.
        val next = Calendar.getInstance().apply { timeInMillis = rounds()[19].auctionDate.toLong(); add(Calendar.MONTH, 1) }
        skip(f, 0)
        assertEquals("Skipped", toast())
        assertEquals(21, rounds().size)
        assertEquals(next.timeInMillis, rounds()[20].auctionDate.toLong())
        assertTrue(rounds()[0].isSkipped && !rounds()[20].isBitTaken)
        assertEquals(21, f.binding.rv.adapter!!.itemCount)
        // A skipped card disables its auction, taker and share buttons.
        card(f, 0).let { c -> assertFalse(listOf(R.id.addauction, R.id.addchittaker, R.id.share).any { c.findViewById<View>(it).isEnabled }) }
        // Unskipping round 0 while the extra round is still free deletes that round again.
        skip(f, 0)
        assertEquals(20, rounds().size)
        assertFalse(rounds()[0].isSkipped)
        assertTrue(card(f, 0).findViewById<View>(R.id.addauction).isEnabled)
        skip(f, 0)
        // An auction on the extra round, index 20, makes it taken. After that, round 0 can no
        // longer be unskipped, and round 20 cannot be skipped, with its switch left off.
        auction(f, 20, "15000")
        skip(f, 0)
        assertEquals("Cannot Unskip", toast())
        assertEquals(21, rounds().size)
        assertTrue(rounds()[0].isSkipped)
        skip(f, 20)
        assertEquals("Chit Already Taken", toast())
        assertFalse(card(f, 20).findViewById<CompoundButton>(R.id.skip).isChecked)
        assertEquals(21, rounds().size)
        assertFalse(rounds()[20].isSkipped)
    }

    @Test // auction first, all members, "Set" with nobody does nothing, then records the taker
    fun chitTaker() {
        // 19 members for 20 months, with bids on rounds 0 and 2 but not on round 1.
        val f = open(19) { bid(it[0], "20000"); bid(it[2], "20000") }
        click(card(f, 1), R.id.addchittaker)
        assertEquals("Add Auction Amount first", toast())
        click(card(f, 0), R.id.addchittaker)
        // With a bid in place but one member fewer than the month count, the taker list is refused
        // and no dialog appears.
        assertEquals("Add All Chit Members", toast())
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        addMember(19)
        var d = payments(f)
        assertEquals((1..20).map { "M$it" }, (0 until 20).map { d.listView.adapter.getItem(it) })
        // Set with no item chosen stores nothing and leaves the button label as it was.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        assertEquals("None", rounds()[0].bidTakenBy)
        assertEquals("Choose Chit Taker", card(f, 0).t(R.id.tv_choosebidder))
        d = payments(f)
        // Choosing item 2 records M3 by contact id and adds one unpaid auction row for M3, and the
        // button then reads Chit Payments.
        shadowOf(d).clickOnItem(2)
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        val m3 = members()[2].contactId
        assertEquals(m3.toString(), rounds()[0].bidTakenBy)
        assertEquals(listOf(false), paidRows(m3).map { it.isPaid })
        assertEquals("Chit Payments", card(f, 0).t(R.id.tv_choosebidder))
        addMember(20)
        // With 21 members for 20 months, round 2's list shows all 21, so more members than months
        // is accepted.
        click(card(f, 2), R.id.addchittaker)
        d = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals((1..21).map { "M$it" }, (0 until d.listView.adapter.count).map { d.listView.adapter.getItem(it) })
    }

    @Test // title, taker ticked, a paid tick kept on reopening, call dials
    fun payments() {
        val f = open(20) { taker(it[0]) }
        var d = payments(f)
        // The title carries the round's payable, 4250.0 for a 20000 bid, and the subtitle carries
        // the taker's name.
        assertEquals("Chit Amount : 4250.0", d.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Chit taken by M1", d.findViewById<TextView>(R.id.subtitle).text.toString())
        assertEquals(20, d.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount)
        val taken = { i: Int -> row(d, i).findViewById<CompoundButton>(R.id.unpaid).isChecked }
        // Row 0 is the taker M1, whose unpaid box is checked; row 1's box is not.
        assertTrue(taken(0) && !taken(1))
        assertEquals(listOf("M2", "9000000002"), row(d, 1).let { listOf(it.t(R.id.name), it.t(R.id.phone)) })
        // The paid tick is stored at once, while the sheet is still open.
        press(row(d, 1).findViewById(R.id.paid))
        assertTrue(paidRows(members()[1].contactId).single().isPaid)
        click(row(d, 1), R.id.call)
        val dial = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "9000000002", dial.action to dial.data!!.schemeSpecificPart.trim())
        click(d.window!!.decorView, R.id.close)
        assertFalse(d.isShowing)
        // Reopening reads the ticks back from the database: M2's tick stays on and M3's is still
        // off.
        d = payments(f)
        val paid = { i: Int -> row(d, i).findViewById<CompoundButton>(R.id.paid).isChecked }
        assertTrue(paid(1) && !paid(2))
    }

    @Test // share sends the summary through the chooser; not before an auction
    fun share() {
        val f = open { bid(it[0], "20000") }
        // Share on a round with no bid only shows a toast and starts nothing.
        click(card(f, 1), R.id.share)
        assertEquals("Add Auction Amount first", toast())
        assertNull(shadowOf(screen).nextStartedActivity)
        assertEquals(listOf("Chit Start Date : 01 Mar 2024", "Chit Auction Date : 01 Mar 2024", "Skipped Months : 0",
            "Chit Amount : 100000", "Chit Month: 1", "Auction Amount : 20000", "Payable : 4250.0"), shared(f, 0))
    }

    @Test // rule: payable = (amount + amount x percent / 100 - bid) / months, on the card and in the share
    fun payableFormula() {
        val f = open { r -> bid(r[0], "0"); bid(r[1], "20000"); bid(r[2], "12345") }
        // Bids of 0, 20000 and 12345 give 105000 / 20 = 5250.0, 85000 / 20 = 4250.0 and 92655 / 20
        // = 4632.75; round 3 has no bid and shows nothing.
        assertEquals(listOf("5250.0", "4250.0", "4632.75", ""), (0..3).map { card(f, it).t(R.id.auction) })
        assertEquals("Payable : 4632.75", shared(f, 2).last())
        val adapter = f.binding.rv.adapter as ChitBiddingAdapter
        // One holder bound to round 2 and then to round 3 must end up empty, so binding a round
        // with no bid clears the payable left from the previous bind.
        val recycled = adapter.onCreateViewHolder(f.binding.rv, 0).also { adapter.onBindViewHolder(it, 2); adapter.onBindViewHolder(it, 3) }
        assertEquals("", recycled.itemView.t(R.id.auction))
    }

    @Test // rule: chit month and skipped count leave out the skipped rounds before the shared one
    fun chitMonthAndSkipped() {
        // Rounds 0 and 2 are skipped, and rounds 1 and 4 have bids.
        val f = open { r ->
            listOf(r[0], r[2]).forEach { it.isSkipped = true; db.chitBiddingDao().update(it) }
            bid(r[1], "10000"); bid(r[4], "10000")
        }
        // Round 4, the fifth, has 2 skipped rounds before it, so its chit month is 5 - 2 = 3;
        // round 1 has one skipped round before it, so 2 - 1 = 1.
        assertTrue(shared(f, 4).containsAll(listOf("Skipped Months : 2", "Chit Month: 3")))
        assertTrue(shared(f, 1).containsAll(listOf("Skipped Months : 1", "Chit Month: 1")))
    }

    @Test // rule: a paid tick inserts a row the first time, then updates that same row
    fun paidTickInsertsThenUpdates() {
        val f = open(20) { taker(it[0]) }
        val d = payments(f)
        val (m1, m3) = members().let { it[0].contactId to it[2].contactId }
        // M1 is the taker and already has an unpaid row, so ticking paid sets that single row to
        // true instead of adding another.
        press(row(d, 0).findViewById(R.id.paid))
        assertEquals(listOf(true), paidRows(m1).map { it.isPaid })
        press(row(d, 2).findViewById(R.id.paid))
        val id = paidRows(m3).single().also { assertTrue(it.isPaid) }.id
        // M3 had no row: the first tick inserts one, and unticking updates that same id to false.
        press(row(d, 2).findViewById(R.id.paid))
        assertEquals(listOf(id to false), paidRows(m3).map { it.id to it.isPaid })
    }

    @Test // rule: a screen the system recreates keeps its chit, in both tabs and in each open sheet
    fun recreatedScreenKeepsItsChit() {
        open(2) { bid(it[0], "20000") }
        // A contact outside the chit, so the contact picker has exactly one row to offer.
        db.contactDao().insert(Contact("Other", "9000000099"))
        val c = Robolectric.buildActivity(ViewChit::class.java, screen.intent).setup()
        // The three sheets are built with explicit arguments and shown on the first instance, so
        // after recreate the fragment manager has to rebuild them on its own.
        mapOf("share" to ShareDialog(rounds()[0]), "pay" to ChitPaymentDialog(chitId, rounds()[0].id), "pick" to ContactsSelectionDialog(chitId))
            .forEach { (tag, sheet) -> sheet.show(c.get().supportFragmentManager, tag) }
        idle()
        // After recreate, switching to tab 1 brings up the members fragment, so both tabs can be
        // checked.
        screen = c.recreate().get().also { it.binding.vg.currentItem = 1; idle() }
        val fm = screen.supportFragmentManager
        assertEquals(20, (fm.fragments.first { it is ChitBiddingFragment } as ChitBiddingFragment).binding.rv.adapter!!.itemCount)
        assertEquals(listOf("M1", "M2"), (fm.fragments.first { it is ChitMembersFragment } as ChitMembersFragment).chitContactsList.map { it.contactName })
        fun rows(tag: String) = fm.findFragmentByTag(tag)!!.requireView().findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount
        // The payments sheet lists the 2 members, and the picker lists only the 1 contact outside
        // the chit.
        assertEquals(2 to 1, rows("pay") to rows("pick"))
        click(fm.findFragmentByTag("share")!!.requireView(), R.id.whatsapp)
        val send = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.lines().containsAll(listOf("Chit Start Date : 01 Mar 2024", "Auction Amount : 20000")))
    }
}
