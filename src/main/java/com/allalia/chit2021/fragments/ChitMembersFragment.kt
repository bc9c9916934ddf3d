/*
 * Shows the members of one chit, keeps a member count, hides the add button once 20 members are
 * listed and works out each member's outstanding balance from the chit's bids. onCreateView must
 * run first: it binds the list adapter, opens the database and loads the chit that every payable
 * sum reads. Each onResume then runs setData, which refills the shared member list, updates the
 * count and button, and rewrites each member's balance in place. Adding a member happens in
 * another activity, and the list refreshes when this fragment resumes.
 */
package com.allalia.chit2021.fragments

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.allalia.chit2021.activities.AddChitMemberActivity
import com.allalia.chit2021.adapters.ChitContactAdapter
import com.allalia.chit2021.database.Database
import com.allalia.chit2021.databinding.FragmentChitMembersBinding
import com.allalia.chit2021.models.Chit
import com.allalia.chit2021.models.ChitBidding
import com.allalia.chit2021.models.ChitContacts
import com.fenvenor.kontactpickerlib.KontactPicker
import com.labters.lottiealertdialoglibrary.LottieAlertDialog

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ChitMembersFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ChitMembersFragment(id: Long = 0) : Fragment() {
    // Kept in the arguments, so a fragment the system recreates through the no-argument
    // constructor still shows its chit.
    init { arguments = Bundle().apply { putLong("chitId", id) } }
    /**
     * Read from the arguments each time; if the "chitId" key is missing, getLong yields 0.
     */
    val id: Long get() = requireArguments().getLong("chitId")
    private var param1: String? = null
    private var param2: String? = null
    lateinit var binding: FragmentChitMembersBinding
    lateinit var alertDialog: LottieAlertDialog
    lateinit var db: Database
    lateinit var chitContactAdapter: ChitContactAdapter
    private val TAG = "ChitMembersFragment"
    var chitContactsList = mutableListOf<ChitContacts>()
    lateinit var chit: Chit


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        binding = FragmentChitMembersBinding.inflate(layoutInflater)
        db = Database.getDatabase(context)

        binding.rv.layoutManager = LinearLayoutManager(requireContext())
        chitContactAdapter = ChitContactAdapter(chitContactsList, requireActivity())
        binding.rv.adapter = chitContactAdapter

        // Loaded once per view. getPayable reads it on every resume, which works because onResume
        // always follows onCreateView.
        chit = db.chitDao().getChitById(id)

        binding.addmember.setOnClickListener {

            val intent = Intent(requireActivity(), AddChitMemberActivity::class.java)
            intent.putExtra("chitId", id)
            // No result is awaited; the new member appears because onResume reloads the list on
            // return.
            startActivity(intent)

        }
        return binding.root
    }

    /**
     * The label counts with a fresh query, but the button uses chitContactsList, so setData must
     * refill that list before calling this. Only exactly 20 hides the button.
     */
    fun setTotalMembers() {
        binding.totalmembers.text = "Total Members = ${db.chitContactsDao().getAllChitMembers(id).size}"

        if (chitContactsList.size == 20) {
            binding.addmember.visibility = View.GONE
        } else {
            binding.addmember.visibility = View.VISIBLE
        }
    }


    override fun onResume() {
        super.onResume()
        setData()
    }


    fun setData() {
        chitContactsList.clear()
        chitContactsList.addAll(db.chitContactsDao().getAllChitMembers(id))
        chitContactAdapter.notifyDataSetChanged()
        setTotalMembers()
        calCulateBalance()
    }

    /**
     * Every member owes the payable of every taken bid and is credited only for bids whose auction
     * record exists and is marked paid. Example: taken bids payable 4250 and 4000, member paid
     * only the first, so balance = 8250 - 4250 = 4000. With no taken bids, every balance is 0.
     */
    fun calCulateBalance() {
        var totalPayable = 0.0

        val chitBidding = db.chitBiddingDao().getBidding(id)
        for (biding in chitBidding) {
            if (biding.isBitTaken) {
                totalPayable += getPayable(biding)
            }
        }

        for (contact in chitContactsList) {
            var totalPaid = 0.0
            for (biding in chitBidding) {
                if (biding.isBitTaken) {
                    val payable = getPayable(biding)
                    val chitBidAuction =
                        db.chitBiddingAuctionDao().isExist(id, contact.contactId, biding.id)
                    if (chitBidAuction != null && chitBidAuction.isPaid) {
                        totalPaid += payable
                    }
                }
            }
            contact.balance = totalPayable - totalPaid
        }
    }

    /**
     * Splits the chit amount plus its interest, minus the winning bid, over the chit's months.
     * Example: amount 100000, percentage 5, bid 20000, months 20 gives (5000 + 100000 - 20000) /
     * 20 = 4250. The percentage is truncated to a whole number before use.
     */
    private fun getPayable(chitBidding: ChitBidding): Double {
        val amount = chit.amount.toDouble()

        val bidAmount = chitBidding.bidAmount.toDouble()

        val amountWithIntarest =
            ((chit.percentage.toInt() * amount) / 100) + amount - bidAmount

        return amountWithIntarest / chit.months.toInt()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        // request code of the contacts permission
        if (requestCode == 1000) {

            // Only the first result is checked; an empty result array is treated as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Permission is granted by user successfully
                Log.i(TAG, "Permission has been granted by user")

            }
            else {
                getContactList()
                Log.i(TAG, "Permission has been denied by user")

            }
        }
    }

    // Loads all device contacts and logs how many were found
    fun getContactList() {

        // The callback only logs how many contacts were returned; nothing is stored.
        KontactPicker.getAllKontactsWithUri(activity as Activity) { contactList ->
            Log.d(TAG, "getContactList: ${contactList.size}")
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ChitMembersFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ChitMembersFragment().apply {
                // This replaces the Bundle set in init, so the "chitId" key is lost and id reads
                // 0.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
