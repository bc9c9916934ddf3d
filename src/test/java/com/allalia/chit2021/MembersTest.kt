/*
 * Covers contacts and chit membership under Robolectric. It tests the contacts page and its add
 * dialog, importing phone contacts through the READ_CONTACTS request and the picker, a chit's
 * Members tab, adding members, contact details and the balances they show. MembersPhoneBook
 * answers contact queries with three fixed phones once phoneBook registers it under the contacts
 * authority. Helpers write rows straight into the database, while main, members and pick drive the
 * screens and read results from started intents. Every chit here has 100000 over 20 months at 5,
 * so a round with bid b is worth (105000 - b) / 20 per member.
 */
package com.allalia.chit2021

import android.Manifest.permission.READ_CONTACTS
import android.app.Activity.RESULT_OK
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.allalia.chit2021.activities.AddChitMemberActivity
import com.allalia.chit2021.activities.ContactDetails
import com.allalia.chit2021.activities.MainActivity
import com.allalia.chit2021.activities.ViewChit
import com.allalia.chit2021.adapters.ChitContactAdapter
import com.allalia.chit2021.database.Database
import com.allalia.chit2021.fragments.AddContactDialog
import com.allalia.chit2021.fragments.AppContactsFragment
import com.allalia.chit2021.models.*
import com.fenvenor.kontactpickerlib.KontactPicker
import com.fenvenor.kontactpickerlib.KontactPickerActivity
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The phone's contacts under Robolectric: a few rows of ContactsContract's phones. */
class MembersPhoneBook : ContentProvider() {
    /**
     * Returning true marks the provider as started.
     */
    override fun onCreate() = true
    /**
     * Builds a cursor with exactly the requested columns. Each row fills Phone.DISPLAY_NAME and
     * Phone.NUMBER and leaves any other requested column null. Selection, arguments and sort order
     * are ignored, so rows always come back as Kiran, Meena, Ravi.
     */
    override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = MatrixCursor(p).apply {
        listOf("Kiran" to "9000000004", "Meena" to "9000000003", "Ravi" to "9000000002")
            .forEach { (n, num) -> addRow(p!!.map { mapOf(Phone.DISPLAY_NAME to n, Phone.NUMBER to num)[it] }) }
    }
    /**
     * None of the write methods changes anything, and they report no type, no URI and no rows.
     */
    override fun getType(u: Uri): String? = null
    override fun insert(u: Uri, v: ContentValues?): Uri? = null
    override fun delete(u: Uri, s: String?, a: Array<String>?) = 0
    override fun update(u: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** The members tab, adding members, contacts page, phone contacts, contact details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MembersTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = Database.getDatabase(app)

    @After
    fun tearDown() = resetDatabase()

    /**
     * Stores the contact and copies the new row id onto it, so later join and paid calls can use
     * c.id.
     */
    private fun contact(name: String, phone: String) = Contact(name, phone).also { it.id = db.contactDao().insert(it) }
    /**
     * Adds one bidding round per argument. A non-null bid marks the round as taken with that
     * amount, and null leaves it open with "None". chit("20000", null) thus has one bid round and
     * one open round.
     */
    private fun chit(vararg bids: String?): Long {
        val id = db.chitDao().insert(Chit("1709251200000", "100000", "20", "5"))
        bids.forEach { db.chitBiddingDao().insert(ChitBidding(id, false, "1709251200000", it != null, "None", it ?: "None")) }
        return id
    }
    /**
     * A member row keeps its own copy of the name and phone next to the contact id.
     */
    private fun join(chit: Long, c: Contact) = db.chitContactsDao().Insert(ChitContacts(chit, c.id, c.name, c.phonenumber))
    /**
     * Adds an auction row for the member on the round at this position in getBidding's list, with
     * isPaid as given.
     */
    private fun paid(chit: Long, round: Int, c: Contact, isPaid: Boolean) = db.chitBiddingAuctionDao()
        .insert(ChitBiddingAuction(chit, db.chitBiddingDao().getBidding(chit)[round].id, c.id, isPaid))
    private fun phoneBook() {
        // Registers MembersPhoneBook under ContactsContract.AUTHORITY and grants READ_CONTACTS, so
        // the picker can read the three phones.
        Robolectric.buildContentProvider(MembersPhoneBook::class.java).create(ProviderInfo().apply { authority = ContactsContract.AUTHORITY })
        shadowOf(app).grantPermissions(READ_CONTACTS)
    }

    /**
     * Starts MainActivity and switches the pager to page, where 0 is the chits page and 1 the
     * contacts page.
     */
    private fun main(page: Int) = Robolectric.buildActivity(MainActivity::class.java).setup().visible().get()
        .also { it.binding.vg.currentItem = page; idle() }
    private fun MainActivity.contacts() = supportFragmentManager.fragments.filterIsInstance<AppContactsFragment>()[0]
    private fun rows(rv: RecyclerView): List<View> {
        // Lays the list out at 1080 by 6000 pixels so each row that fits gets a bound holder.
        // findViewHolderForAdapterPosition returns null for any row without one.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(6000, EXACTLY)); rv.layout(0, 0, 1080, 6000)
        return (0 until rv.adapter!!.itemCount).map { rv.findViewHolderForAdapterPosition(it)!!.itemView }
    }
    private fun names(rv: RecyclerView) = rows(rv).map { it.findViewById<TextView>(R.id.name).text.toString() }
    /**
     * Clicks the option with this text in the latest dialog, such as "Manual" or "Contacts" after
     * the add menu item.
     */
    private fun choose(text: String) { viewWithText(ShadowDialog.getLatestDialog().window!!.decorView, text).performClick(); idle() }
    /**
     * Fills the dialog tagged "Dialog" in fm and taps save. It returns the dialog's view so the
     * field errors can be read after a refused save.
     */
    private fun save(fm: FragmentManager, name: String, phone: String) = (fm.findFragmentByTag("Dialog") as AddContactDialog).requireView().apply {
        findViewById<EditText>(R.id.name).setText(name); findViewById<EditText>(R.id.phone).setText(phone)
        findViewById<View>(R.id.save).performClick(); idle()
    }
    /**
     * Takes and consumes the next intent started anywhere in the application, or null when nothing
     * was started.
     */
    private fun started() = shadowOf(app).nextStartedActivity
    /**
     * Runs the picker on intent, ticks rows by position in the given order, taps done and returns
     * the result intent. A row ticked twice ends up unticked.
     */
    private fun pick(intent: Intent, vararg ticks: Int): Intent {
        val p = Robolectric.buildActivity(KontactPickerActivity::class.java, intent).setup().visible().get()
        ticks.forEach { rows(p.findViewById(R.id.kontact_list))[it].findViewById<View>(R.id.kontact_check).performClick() }
        p.findViewById<View>(R.id.kontact_done).performClick()
        assertEquals(RESULT_OK, shadowOf(p).resultCode); assertTrue(p.isFinishing)
        return shadowOf(p).resultIntent
    }
    /**
     * Opens the first chit from the home list and switches its ViewChit to the Members page.
     */
    private fun members(): ViewChit {
        val a = main(0)
        rows(a.supportFragmentManager.fragments[0].requireView().findViewById(R.id.rv))[0].performClick()
        return Robolectric.buildActivity(ViewChit::class.java, started()).setup().visible().get()
            .also { it.binding.vg.currentItem = 1; idle() }
    }

    @Test
    fun contactsPage() {
        contact("Zara", "9000000009"); contact("bob", "9000000008")
        val a = main(1); val f = a.contacts()
        shadowOf(a).clickMenuItem(R.id.add); choose("Manual")
        save(f.childFragmentManager, "Asha Rao", "9000000001")
        // Names are sorted ignoring case, so "bob" falls between "Asha Rao" and "Zara".
        assertEquals(listOf("Asha Rao", "bob", "Zara"), names(f.binding.rv))
        shadowOf(a).clickMenuItem(R.id.add); choose("Manual")
        // A blank name is refused with the hint "Name". The dialog stays open, so the next save
        // reuses it.
        var v = save(f.childFragmentManager, "", "9000000005")
        assertEquals(listOf("Name", null), listOf(R.id.name, R.id.phone).map { v.findViewById<EditText>(it).error?.toString() })
        v = save(f.childFragmentManager, "Kiran", "")
        assertEquals(listOf(null, "Phone Number"), listOf(R.id.name, R.id.phone).map { v.findViewById<EditText>(it).error?.toString() })
        // Neither refused save stored a contact.
        assertEquals(3, db.contactDao().getAllContact().size)
        // This phone already belongs to Asha Rao. The dialog closes, but no row is added and the
        // existing names are unchanged.
        save(f.childFragmentManager, "Other", "9000000001")
        assertNull(f.childFragmentManager.findFragmentByTag("Dialog"))
        assertEquals(listOf("Asha Rao", "bob", "Zara"), db.contactDao().getAllContact().map { it.name })
        assertEquals(listOf("Asha Rao", "bob", "Zara"), names(f.binding.rv))
        // A contacts page whose view goes before its posted banner load runs.
        a.supportFragmentManager.run { val p = AppContactsFragment(); beginTransaction().add(p, null).commitNow(); beginTransaction().remove(p).commitNow() }
    }

    @Test // asked for READ_CONTACTS first; a denial opens nothing, a grant opens the picker
    fun phoneContacts() {
        // Each call starts a fresh MainActivity on the contacts page, asks through the add menu's
        // "Contacts" choice and answers the request with grant. before runs first, so the phone
        // book can be set up ahead of a grant.
        fun ask(grant: Int, before: () -> Unit = {}) = main(1).also { a ->
            shadowOf(a).clickMenuItem(R.id.add); choose("Contacts")
            val p = shadowOf(a).lastRequestedPermission
            assertEquals(listOf(READ_CONTACTS), p.requestedPermissions.toList())
            started() // the system's permission screen
            before(); a.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, intArrayOf(grant)); idle()
        }
        // A denial starts no activity.
        ask(PERMISSION_DENIED)
        assertNull(started())
        val a = ask(PERMISSION_GRANTED) { phoneBook() }
        val i = started()
        assertEquals(KontactPickerActivity::class.java.name, i.component!!.className)
        // Hands the picker's result for rows 0 and 2 back to MainActivity, which stores Kiran and
        // Ravi and lists them.
        shadowOf(a).receiveResult(i, RESULT_OK, pick(i, 0, 2)); idle()
        assertEquals(listOf("Kiran" to "9000000004", "Ravi" to "9000000002"), db.contactDao().getAllContact().map { it.name to it.phonenumber })
        assertEquals(listOf("Kiran", "Ravi"), names(a.contacts().binding.rv))
    }

    @Test
    fun membersTab() {
        val c = chit("20000", null)
        join(c, contact("Asha Rao", "9000000001")); join(c, contact("Ravi", "9000000002"))
        val f = members().chitMembersFragment
        assertEquals("Total Members = 2", f.binding.totalmembers.text)
        // Both members owe the single bid round, (105000 - 20000) / 20 = 4250.0, and the open
        // round adds nothing. The avatars show AR and R.
        assertEquals(listOf(listOf("AR", "Asha Rao", "9000000001", "Balance : 4250.0"), listOf("R", "Ravi", "9000000002", "Balance : 4250.0")),
            rows(f.binding.rv).map { texts(it) })
        f.binding.addmember.performClick()
        val i = started()
        assertEquals(AddChitMemberActivity::class.java.name, i.component!!.className)
        // The add button passes the chit id as the Long extra "chitId".
        assertEquals(c, i.getLongExtra("chitId", -1))
    }

    @Test
    fun addMembers() {
        // Granted up front, so the "Contacts" choice goes straight to the picker with no
        // permission request.
        shadowOf(app).grantPermissions(READ_CONTACTS)
        val c = chit()
        join(c, contact("Asha Rao", "9000000001")); contact("Ravi", "9000000002"); contact("Meena", "9000000003")
        val v = members(); v.chitMembersFragment.binding.addmember.performClick()
        val a = Robolectric.buildActivity(AddChitMemberActivity::class.java, started()).setup().visible().get()
        // Only contacts not yet in the chit are offered, sorted by name; Asha Rao is already a
        // member.
        assertEquals(listOf("Meena", "Ravi"), names(a.binding.rv))
        // 20 months minus one member leaves 19.
        assertEquals("Members Remaining 19", a.supportActionBar!!.title)
        shadowOf(a).clickMenuItem(R.id.add); choose("Contacts")
        assertEquals(KontactPickerActivity::class.java.name, started().component!!.className)
        shadowOf(a).clickMenuItem(R.id.add); choose("Manual")
        // A contact added by hand joins the list of choices in sorted order.
        save(a.supportFragmentManager, "Kiran", "9000000004")
        assertEquals(listOf("Kiran", "Meena", "Ravi"), names(a.binding.rv))
        val checks = rows(a.binding.rv).map { it.findViewById<View>(R.id.check) }
        // Ticking Kiran and Ravi leaves 17, and unticking Kiran gives one back, making 18.
        checks[0].performClick(); checks[2].performClick()
        assertEquals("Members Remaining 17", a.supportActionBar!!.title)
        checks[0].performClick()
        assertEquals("Members Remaining 18", a.supportActionBar!!.title)
        a.binding.save.performClick()
        // Save stores only the still-ticked Ravi next to Asha Rao, shows a toast and closes.
        assertEquals(listOf("Asha Rao", "Ravi"), db.chitContactsDao().getAllChitMembers(c).map { it.contactName })
        assertEquals("Successfully Added", ShadowToast.getTextOfLatestToast())
        assertTrue(a.isFinishing)
    }

    @Test
    fun contactDetails() {
        // Asha Rao is in a chit with one bid of 20000, and Ravi is in no chit.
        join(chit("20000"), contact("Asha Rao", "9000000001")); contact("Ravi", "9000000002")
        val a = main(1)
        fun open(row: Int): ContactDetails {
            rows(a.contacts().binding.rv)[row].performClick()
            return Robolectric.buildActivity(ContactDetails::class.java, started()).setup().get()
        }
        val d = open(0)
        assertEquals("Asha Rao", d.supportActionBar!!.title)
        // The subtitle is the phone followed by the total balance, here the single round's 4250.0.
        assertEquals("9000000001 Balance : 4250.0", d.supportActionBar!!.subtitle)
        assertEquals(listOf("4250.0"), rows(d.binding.recyclerView).map { it.findViewById<TextView>(R.id.totalmembers).text.toString() })
        assertEquals(View.GONE, d.binding.nodata.visibility)
        val r = open(1)
        assertEquals("9000000002 Balance : 0.0", r.supportActionBar!!.subtitle)
        // A contact in no chit gets a balance of 0.0, the "Not In Any Chits" text and an empty
        // list.
        assertEquals("Not In Any Chits", r.binding.nodata.text)
        assertEquals(0, r.binding.recyclerView.adapter!!.itemCount)
    }

    @Test // payable (100000 + 5% - bid) / 20 for each round with a bid, less the rounds marked paid
    fun balancesWithPaidAndUnpaidRounds() {
        // The rounds are worth (105000 - 20000) / 20 = 4250 and (105000 - 25000) / 20 = 4000, and
        // the third round is open.
        val c = chit("20000", "25000", null)
        val asha = contact("Asha Rao", "9000000001"); val ravi = contact("Ravi", "9000000002")
        // Round 0 is marked paid for Asha and unpaid for Ravi; an unpaid row counts the same as no
        // row.
        join(c, asha); join(c, ravi); paid(c, 0, asha, true); paid(c, 0, ravi, false)
        val c2 = chit("40000"); join(c2, asha)
        val v = Robolectric.buildActivity(ViewChit::class.java, Intent(app, ViewChit::class.java).putExtra("id", c)).setup().get()
        v.binding.vg.currentItem = 1; idle()
        // Asha owes only round 1, 4000.0, while Ravi owes both, 4250 + 4000 = 8250.0.
        assertEquals(listOf(4000.0, 8250.0), v.chitMembersFragment.chitContactsList.map { it.balance })
        fun details(who: Contact) = Robolectric.buildActivity(ContactDetails::class.java,
            Intent(app, ContactDetails::class.java).putExtra("contactId", who.id)).setup().get()
        val d = details(asha)
        // Summed across chits, Asha's 4000 here plus (105000 - 40000) / 20 = 3250 in c2 gives
        // 7250.0.
        assertEquals("9000000001 Balance : 7250.0", d.supportActionBar!!.subtitle)
        assertEquals(listOf("4000.0", "3250.0"), d.chitList.map { it.chitBalance })
        assertEquals("9000000002 Balance : 8250.0", details(ravi).supportActionBar!!.subtitle)
    }

    @Test // members are matched by phone number, in this chit only
    fun phoneNumberFilter() {
        val c = chit(); val asha = contact("Asha Rao", "9000000001"); val ravi = contact("Ravi", "9000000002")
        contact("Meena", "9000000003").also { join(chit(), it) }
        // Asha's phone is stored under another contact id, and she is still left out, so members
        // are matched by phone.
        db.chitContactsDao().Insert(ChitContacts(c, 999, "Old name", asha.phonenumber))
        // Ravi's id is stored with a different phone, and he is still offered.
        db.chitContactsDao().Insert(ChitContacts(c, ravi.id, ravi.name, "9111111111"))
        val a = Robolectric.buildActivity(AddChitMemberActivity::class.java,
            Intent(app, AddChitMemberActivity::class.java).putExtra("chitId", c)).setup().get()
        // Meena belongs only to another chit, so she is offered as well.
        assertEquals(listOf("Meena", "Ravi"), a.contactList.map { it.name })
        // Two member rows in this chit leave 20 - 2 = 18.
        assertEquals("Members Remaining 18", a.supportActionBar!!.title)
    }

    @Test // first letters of the first two words
    fun initials() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The adapter gets three members directly rather than through a screen.
        val adapter = ChitContactAdapter(listOf("Asha", "Asha Rao", "Ann B Lee").map { ChitContacts(1, 1, it, "9") }, a)
        // One word gives one letter, and "Ann B Lee" gives "AB" because the third word is ignored.
        assertEquals(listOf("A", "AR", "AB"), (0..2).map { i ->
            adapter.onCreateViewHolder(FrameLayout(a), 0).also { adapter.onBindViewHolder(it, i) }.avatar.text.toString()
        })
    }

    @Test // Done returns the ticked rows only, in list order; none ticked gives an empty list
    fun pickerHandsBackTicked() {
        phoneBook()
        val i = Intent(app, KontactPickerActivity::class.java)
        // Ticks 2, 1, 0, 1, so row 1 is ticked and then unticked. Rows 0 and 2 come back in list
        // order, not tick order.
        assertEquals(listOf("Kiran 9000000004", "Ravi 9000000002"),
            KontactPicker.getSelectedKontacts(pick(i, 2, 1, 0, 1))!!.map { "${it.contactName} ${it.contactNumber}" })
        // Done with nothing ticked still returns RESULT_OK, and the selected list is empty, not
        // null.
        assertEquals(0, KontactPicker.getSelectedKontacts(pick(i))!!.size)
    }
}
