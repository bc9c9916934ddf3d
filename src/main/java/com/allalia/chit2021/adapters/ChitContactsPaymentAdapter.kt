/*
 * Lists a chit's contacts for one bidding round. Each row has paid and taken checkboxes and a
 * button that opens the dialer. Both boxes are filled from the contact's isPaid and isTaken
 * fields, but only the paid box writes back. It saves to the auction record keyed by chit, contact
 * and bidding id, creating that record when none exists. The database handle is fetched once per
 * adapter from the activity.
 */
package com.allalia.chit2021.adapters

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalia.chit2021.R
import com.allalia.chit2021.database.Database
import com.allalia.chit2021.models.ChitBiddingAuction
import com.allalia.chit2021.models.ChitContacts
import com.google.android.material.checkbox.MaterialCheckBox

class ChitContactsPaymentAdapter(
    val chitContactList: List<ChitContacts>,
    val activity: Activity,
    val chitId: Long,
    val chitBiddingId: Long
) :
    RecyclerView.Adapter<ChitContactsPaymentAdapter.ViewHolder>() {
    /**
     * The handle is obtained at construction, so every row's listener shares it.
     */
    val db:Database = Database.getDatabase(activity)

    class ViewHolder(itemView:View): RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
        var phone: TextView = itemView.findViewById(R.id.phone)
        var sno: TextView = itemView.findViewById(R.id.sno)
        var paid: MaterialCheckBox = itemView.findViewById(R.id.paid)
        var taken: MaterialCheckBox = itemView.findViewById(R.id.unpaid)
        var call: Button = itemView.findViewById(R.id.call)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.contacts_menu,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact=chitContactList[position]
        holder.name.text=contact.contactName
        holder.phone.text=contact.contactPhone
        // The serial number is the 1-based list position, not a stored value.
        holder.sno.text=(position+1).toString()
        holder.paid.isChecked=contact.isPaid
        // The taken box has no listener here, so toggling it is not written back.
        holder.taken.isChecked=contact.isTaken


        holder.paid.setOnCheckedChangeListener { compoundButton, b ->
            if(compoundButton!=null){
                // Only touches pass this check. A recycled holder still carries the previous row's
                // listener while isChecked is set during binding, and this guard keeps that
                // programmatic change from saving data for the wrong contact.
                if(compoundButton.isPressed){
                    try{
                        // When no record matches, the null result surfaces as a
                        // NullPointerException on the next line, which the catch turns into an
                        // insert.
                        val chitBiddingAuction=db.chitBiddingAuctionDao().isExist(chitId,contact.contactId,chitBiddingId)
                        chitBiddingAuction.isPaid=b
                        db.chitBiddingAuctionDao().update(chitBiddingAuction)
                    }catch (e:NullPointerException){
                        e.printStackTrace()
                        // The constructor order is chit, bidding, contact, paid. This differs from
                        // isExist's order of chit, contact, bidding.
                        var chitBiddingAuction= ChitBiddingAuction(chitId,chitBiddingId,contact.contactId,b)
                        db.chitBiddingAuctionDao().insert(chitBiddingAuction)
                    }
                }
            }
        }

        holder.call.setOnClickListener {
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still has
            // to place the call.
            val intent=Intent(Intent.ACTION_DIAL, Uri.parse("tel: ${contact.contactPhone}"))
            activity.startActivity(intent)
        }

    }

    override fun getItemCount(): Int {
        return chitContactList.size
    }

}
