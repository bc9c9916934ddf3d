/*
 * Shows one contact, chosen by the contactId extra, with the chits it belongs to and how much it
 * still owes. On every resume, calculate reloads those chits into the list the adapter holds and
 * works out the contact's share for each taken bid. It then splits each share into paid or unpaid
 * using the auction records. The unpaid sum per chit goes into that chit's chitBalance for the
 * adapter to show, and the overall balance goes into the action bar subtitle.
 */
package com.allalia.chit2021.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.allalia.chit2021.adapters.ContactChitAdapter
import com.allalia.chit2021.database.Database
import com.allalia.chit2021.databinding.ActivityContactDetailsBinding
import com.allalia.chit2021.models.Chit
import com.allalia.chit2021.models.ChitBidding
import com.allalia.chit2021.models.ChitBiddingAuction
import com.allalia.chit2021.models.Contact
import com.google.android.gms.ads.AdView

class ContactDetails : AppCompatActivity() {
    lateinit var binding: ActivityContactDetailsBinding
    var contactId: Long = 0
    lateinit var db: Database
    lateinit var contact: Contact
    lateinit var actionBar: ActionBar
    private val TAG = "ContactDetails"
    lateinit var contactChitAdapter: ContactChitAdapter
    var chitList: MutableList<Chit> = mutableListOf<Chit>()
    lateinit var adView: AdView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        contactId = intent.getLongExtra("contactId", 0)
        db = Database.getDatabase(this)
        // Loaded only in onCreate, so the title keeps the name the contact had when the screen
        // opened.
        contact = db.contactDao().getContact(contactId)
        actionBar = supportActionBar!!
        actionBar.title = contact.name
        actionBar.setDisplayHomeAsUpEnabled(true)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        contactChitAdapter = ContactChitAdapter(chitList, this)
        binding.recyclerView.adapter = contactChitAdapter

    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }


    fun calculate() {
        var totalPayable = 0.0
        var totalPaid = 0.0
        val chidIdsForContact: List<Long> = db.chitContactsDao().getChidIdsForContact(contactId)
        // Cleared and refilled in place because the adapter holds this same list.
        chitList.clear()

        chitList.addAll(db.chitDao().getAllChitByIds(chidIdsForContact))
        for (i in chitList) {
            var chitpayable = 0.0
            val biddingList = db.chitBiddingDao().getBidding(i.id)
            for (j in biddingList) {
                // Only bids marked as taken create a charge, and each one charges the same share
                // from getPayable.
                if (j.isBitTaken) {
                    totalPayable += getPayable(i, j)
                    var chitBiddingAuction: ChitBiddingAuction? =
                            db.chitBiddingAuctionDao().isExist(i.id, contactId, j.id)
                    try {

                        // A missing auction row for this chit, contact and bid counts as unpaid,
                        // and so does an exception while reading it.
                        if (chitBiddingAuction != null) {
                            if (chitBiddingAuction.isPaid) {
                                totalPaid += getPayable(i, j)
                            } else {
                                chitpayable += getPayable(i, j)
                            }
                        } else chitpayable += getPayable(i, j)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        chitpayable += getPayable(i, j)
                    }

                }

            }
            // Stored as text on the in-memory Chit for the adapter; nothing here writes it back to
            // the database.
            i.chitBalance = chitpayable.toString()
        }
        actionBar.subtitle =
                contact.phonenumber + " Balance : " + (totalPayable - totalPaid)
        contactChitAdapter.notifyDataSetChanged()
        if (chitList.size > 0) {
            binding.nodata.visibility = View.GONE
        } else {
            binding.nodata.visibility = View.VISIBLE
            binding.nodata.text = "Not In Any Chits"
        }
    }

    override fun onResume() {
        super.onResume()
        calculate()
    }

    private fun getPayable(chit: Chit, chitBidding: ChitBidding): Double {
        var amount = chit.amount.toDouble()
        var bidamount = chitBidding.bidAmount.toDouble()
        var percent = chit.percentage.toInt()
        // Adds the percentage on top of the amount, subtracts the bid, and splits the rest over
        // the months; for example an amount of 100000 at 5 with a bid of 20000 over 20 months
        // gives (105000 - 20000) / 20 = 4250.
        return ((amount + (amount.times(percent)) / 100) - bidamount).div(chit.months.toInt())
    }
}
