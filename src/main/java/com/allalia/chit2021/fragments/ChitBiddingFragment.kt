package com.allalia.chit2021.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import com.allalia.chit2021.adapters.ChitBiddingAdapter
import com.allalia.chit2021.database.Database
import com.allalia.chit2021.databinding.FragmentChitBiddingBinding
import com.allalia.chit2021.models.ChitBidding
import com.allalia.chit2021.models.ChitContacts

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [ChitBiddingFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class ChitBiddingFragment(chitId: Long = 0) : Fragment() {
    // Kept in the arguments, so a fragment the system recreates through the no-argument
    // constructor still shows its chit.
    init { arguments = Bundle().apply { putLong("chitId", chitId) } }
    val chitId: Long get() = requireArguments().getLong("chitId")
    private var param1: String? = null
    private var param2: String? = null
    private val TAG = "ChitBiddingFragment"
    lateinit var binding: FragmentChitBiddingBinding
    lateinit var db: Database
    lateinit var chitBiddingAdapter: ChitBiddingAdapter
    private val chitBiddingList = mutableListOf<ChitBidding>()
    var senddata = ""
    var chitContactsList: List<ChitContacts> = mutableListOf()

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

        binding= FragmentChitBiddingBinding.inflate(layoutInflater)
        binding.rv.layoutManager= GridLayoutManager(context,2)
        chitBiddingAdapter = ChitBiddingAdapter(chitBiddingList, activity as AppCompatActivity)
        binding.rv.adapter = chitBiddingAdapter

        db = Database.getDatabase(context)

        chitBiddingAdapter.setOnAddAuction { ids->

            val addAuctionDialog = AddAuctionDialog()
            addAuctionDialog.show(childFragmentManager, "Dialog")

            addAuctionDialog.setOnAdd(object : AddAuctionDialog.OnAdd {

                override fun add(auction: String?) {
                    // The row is re-read by id before editing, so the update writes back the full
                    // stored record with only these two fields changed.
                    val chitBidding = db.chitBiddingDao().getChitBidding(ids)
                    chitBidding.isBitTaken = true
                    // A null auction from the dialog throws here.
                    chitBidding.bidAmount = auction!!
                    db.chitBiddingDao().update(chitBidding)

                    // Refreshes the grid so the taken bid shows at once.
                    setData()
                }
            })
        }
        return binding.root
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up bids changed while this screen was in the background.
        setData()
    }

    fun setData() {
        chitBiddingList.clear()
        // The adapter holds this same list instance, so it is cleared and refilled in place rather
        // than replaced; a new list would leave the adapter showing the old rows.
        chitBiddingList.addAll(db.chitBiddingDao().getBidding(chitId))
        chitBiddingAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment ChitBiddingFragment, built with a chitId of 0, so
         * getBidding runs for chit 0.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            ChitBiddingFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
