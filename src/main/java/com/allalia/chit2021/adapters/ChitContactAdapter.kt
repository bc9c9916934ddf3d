/*
 * Binds a fixed list of contacts into rows showing name, phone, balance and a one- or two-letter
 * avatar built from the name. Each row is inflated from chit_contact_list, and the list's size
 * sets the item count.
 */
package com.allalia.chit2021.adapters

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.allalia.chit2021.R
import com.allalia.chit2021.models.ChitContacts
import com.google.android.material.textview.MaterialTextView

class ChitContactAdapter(
        val contactList:List<ChitContacts>,
        val activity: Activity
) : RecyclerView.Adapter<ChitContactAdapter.ViewHolder>() {
    private val TAG = "ChitContactAdapter"

    class ViewHolder(itemView: View):RecyclerView.ViewHolder(itemView) {
        var name: TextView = itemView.findViewById(R.id.name)
        var phone: TextView = itemView.findViewById(R.id.phone)
        var avatar: MaterialTextView = itemView.findViewById(R.id.avatar)
        var balance: TextView = itemView.findViewById(R.id.balance)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view=LayoutInflater.from(parent.context).inflate(R.layout.chit_contact_list,parent,false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val contacts=contactList[position]
        holder.name.text=contacts.contactName
        holder.phone.text=contacts.contactPhone
        // Initials come from the first two space-separated words: "Ravi Kumar" gives "RK" and
        // "Ravi" gives "R". The name and those words must be non-empty, or get(0) throws.
        var nameList=contacts.contactName.split(" ")
        if(nameList.size>1){
            Log.d(TAG, "onBindViewHolder: ${nameList[0].get(0)}")
            holder.avatar.text= nameList[0].get(0).toString()+nameList[1].get(0).toString()
        }else{
            holder.avatar.text= nameList[0].get(0).toString()
        }
        // The balance is shown exactly as stored, with no formatting.
        holder.balance.text="Balance : ${contacts.balance}"
    }

    override fun getItemCount(): Int {
        return contactList.size
    }

}
