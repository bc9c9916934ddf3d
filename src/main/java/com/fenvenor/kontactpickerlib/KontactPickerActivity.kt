/*
 * Shows each phone number that KontactPicker.readKontacts returns as a tickable row, and hands the
 * ticked ones back to the caller. onCreate wires the list and the Done button first, then either
 * loads at once when READ_CONTACTS is already granted or asks for it, and
 * onRequestPermissionsResult then loads or finishes. The contact list and the tick set are shared
 * between the activity and its inner adapter. Ticks are positions into that list, so load clears
 * them whenever it replaces the list.
 */
package com.fenvenor.kontactpickerlib

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.allalia.chit2021.databinding.KontactItemBinding
import com.allalia.chit2021.databinding.KontactPickerBinding
import com.fenvenor.kontactpickerlib.model.MyContacts

/**
 * Lists the phone's contacts with a checkbox each; Done returns the ticked ones.
 */
class KontactPickerActivity : AppCompatActivity() {
    private lateinit var binding: KontactPickerBinding
    private val kontacts = mutableListOf<MyContacts>()
    // Positions in kontacts that are ticked.
    private val ticked = sortedSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = KontactPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.kontactList.layoutManager = LinearLayoutManager(this)
        binding.kontactList.adapter = KontactAdapter()
        binding.kontactDone.setOnClickListener {
            // The tick set is sorted, so the result follows list order: ticking 3 and then 0
            // returns kontacts[0] and then kontacts[3].
            val result = ArrayList(ticked.map { kontacts[it] })
            setResult(Activity.RESULT_OK, Intent().putParcelableArrayListExtra(EXTRA_SELECTED_CONTACTS, result))
            finish()
        }
        // Sets "0 Selected" before anything loads, so the title is correct while the permission
        // prompt is showing.
        updateTitle()
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            load()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_CONTACTS), RC_READ_CONTACTS)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for any other request code are not this screen's and are ignored.
        if (requestCode != RC_READ_CONTACTS) return
        // An empty grantResults means the request was interrupted, and it is treated as a refusal.
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            load()
        } else {
            // Nothing can be listed without the permission.
            finish()
        }
    }

    private fun load() {
        kontacts.clear()
        ticked.clear()
        kontacts.addAll(KontactPicker.readKontacts(this))
        // A full refresh, because the whole list was replaced.
        binding.kontactList.adapter?.notifyDataSetChanged()
        updateTitle()
    }

    private fun updateTitle() {
        title = "${ticked.size} Selected"
    }

    private inner class KontactAdapter : RecyclerView.Adapter<KontactAdapter.Holder>() {
        inner class Holder(val item: KontactItemBinding) : RecyclerView.ViewHolder(item.root)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(KontactItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun getItemCount() = kontacts.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val kontact = kontacts[position]
            holder.item.kontactName.text = kontact.contactName
            holder.item.kontactNumber.text = kontact.contactNumber
            // The recycled row's listener is removed before its tick is restored.
            holder.item.kontactCheck.setOnCheckedChangeListener(null)
            holder.item.kontactCheck.isChecked = position in ticked
            holder.item.kontactCheck.setOnCheckedChangeListener { _, checked ->
                val at = holder.bindingAdapterPosition
                if (at == RecyclerView.NO_POSITION) return@setOnCheckedChangeListener
                if (checked) ticked.add(at) else ticked.remove(at)
                updateTitle()
            }
            // A tap anywhere on the row goes through the checkbox, so the tick set and the title
            // change along the single listener path above.
            holder.item.root.setOnClickListener { holder.item.kontactCheck.toggle() }
        }
    }
}
