/*
 * Binds a list of contacts to card rows in a RecyclerView. onCreateViewHolder inflates one row
 * layout and finds its views once. onBindViewHolder fills them for a position, and a tap on a card
 * starts the details screen with that contact's id.
 */
package com.allalia.chit2021.adapters

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalia.chit2021.R
import com.allalia.chit2021.activities.ContactDetails
import com.allalia.chit2021.models.Contact
import com.google.android.material.card.MaterialCardView

/**
 * Lists the app's contacts with name and phone; a tap opens that contact's details.
 */
class ContactAdapter(
        val contactList: List<Contact>,
        val activity: Activity
) : RecyclerView.Adapter<ContactAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mainlayout: MaterialCardView = itemView.findViewById(R.id.mainlayout)
        var name: TextView = itemView.findViewById(R.id.name)
        var phone: TextView = itemView.findViewById(R.id.phone)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.contact_list_menu, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contact = contactList[position]
        holder.name.text = contact.name
        holder.phone.text = contact.phonenumber
        // A new listener replaces the old one on each bind, so a recycled card opens the contact
        // it now shows, not the one it showed before.
        holder.mainlayout.setOnClickListener {
            val intent = Intent(activity, ContactDetails::class.java)
            intent.putExtra("contactId", contact.id)
            activity.startActivity(intent)
        }
    }

    /**
     * The row count follows the list held here; changes to that list reach the screen only after
     * the adapter is notified.
     */
    override fun getItemCount(): Int {
        return contactList.size
    }
}
