/*
 * Lets the user pick which saved contacts join one chit, identified by the chitId extra, and
 * writes a ChitContacts row for each ticked contact when Save is pressed. contactList is held by
 * the ContactSelectionAdapter as the same object, so every reload edits it in place and then
 * notifies the adapter. onResume rebuilds the list from the database, hides contacts already in
 * the chit, and setTitle keeps the action bar showing how many places are left. New contacts come
 * either from the device picker or from a manual dialog. Both paths insert into the contact table
 * and then call onResume to refresh the list.
 */
package com.allalia.chit2021.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.allalia.chit2021.R
import com.allalia.chit2021.adapters.ContactSelectionAdapter
import com.allalia.chit2021.database.Database
import com.allalia.chit2021.databinding.ActivityAddChitMemberBinding
import com.allalia.chit2021.fragments.AddContactDialog
import com.allalia.chit2021.models.Chit
import com.allalia.chit2021.models.ChitContacts
import com.allalia.chit2021.models.Contact
import com.fenvenor.kontactpickerlib.KontactPicker
import com.fenvenor.kontactpickerlib.model.KontactPickerItem
import com.fenvenor.kontactpickerlib.model.MyContacts
import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.DialogTypes
import com.labters.lottiealertdialoglibrary.LottieAlertDialog
import com.pranavpandey.android.dynamic.toasts.DynamicToast

class AddChitMemberActivity : AppCompatActivity() {
    lateinit var binding: ActivityAddChitMemberBinding
    lateinit var actionBar: ActionBar
    private val TAG = "AddChitMemberActivity"
    /**
     * Nullable, but it is set in onCreate before onResume reaches the !! uses.
     */
    var contactSelectionAdapter: ContactSelectionAdapter? = null
    /**
     * The adapter keeps this exact list object, so it must be cleared and refilled rather than
     * reassigned, or the adapter would go on showing the old list.
     */
    var contactList: MutableList<Contact> = mutableListOf<Contact>()
    /**
     * Members already saved for this chit; only its size and the phone numbers are read here.
     */
    var chitContactsList: MutableList<ChitContacts> = mutableListOf<ChitContacts>()
    lateinit var chit: Chit
    /**
     * A missing extra leaves this at 0, and that value is then used for the chit lookup and for
     * every inserted row.
     */
    var chitId: Long = 0
    lateinit var db: Database
    lateinit var alertDialog: LottieAlertDialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddChitMemberBinding.inflate(layoutInflater)
        setContentView(binding.root)
        actionBar = supportActionBar!!
        actionBar.setDisplayHomeAsUpEnabled(true)
        db = Database.getDatabase(this)
        chitId = intent.getLongExtra("chitId", 0)
        // Loaded before the adapter is built, since both the adapter and setTitle read it.
        chit = db.chitDao().getChitById(chitId)
        binding.rv.layoutManager = LinearLayoutManager(this)
        contactSelectionAdapter = ContactSelectionAdapter(contactList, this, chit)
        binding.rv.adapter = contactSelectionAdapter

        binding.save.setOnClickListener {
            // Inserts one row per ticked contact in list order; contacts whose number already
            // belongs to a member cannot appear, because onResume has removed them from
            // contactList.
            for (i in contactList) {
                if (i.isSelected) {
                    Log.d(TAG, "onCreate: " + i.id)
                    Log.d(TAG, "onCreate: " + i.name)
                    val chitContacts =
                        ChitContacts(
                            chitId,
                            i.id,
                            i.name,
                            i.phonenumber
                        )
                    db.chitContactsDao().Insert(chitContacts)
                }
            }
            // Runs even when nothing was ticked, so an empty save just closes the screen.
            DynamicToast.make(this, "Successfully Added", 6000).show()
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        Log.d(TAG, "onResume: " + chitId)
        // Reloading from the database replaces every Contact object, so the ticks are noted by
        // contact id first and put back on the reloaded rows. That includes the direct calls made
        // after inserts.
        val ticked = contactList.filter { it.isSelected }.map { it.id }
        contactList.clear()
        contactList.addAll(db.contactDao().getAllContact())
        chitContactsList.clear()
        chitContactsList.addAll(db.chitContactsDao().getAllChitMembers(chitId))
        val filterList = mutableListOf<Contact>()
        // Membership is matched by phone number, not by contact id, so any contact whose number
        // equals a member's number is left out of the list.
        for (contact in contactList) {
            var flag = false
            for (chitContacts in chitContactsList) {
                if (chitContacts.contactPhone == contact.phonenumber) {
                    flag = true
                    break
                }
            }
            contact.isSelected = contact.id in ticked
            if (!flag)
                filterList.add(contact)
        }
        contactList.clear()
        contactList.addAll(filterList)
        contactSelectionAdapter!!.notifyDataSetChanged()
        // Set again on every resume; it recomputes the title whenever the adapter reports a
        // checkbox change.
        contactSelectionAdapter!!.setOnchecked(object : ContactSelectionAdapter.OnChecked {
            override fun checked() {
                Log.d(TAG, "checked: valuechanged")
                setTitle()
            }

        })
        setTitle()
    }

    /**
     * Places left are the chit's month count minus saved members minus currently ticked rows; for
     * example 20 months, 12 members and 3 ticked give "Members Remaining 5".
     */
    fun setTitle() {
        Log.d(TAG, "setTitle: " + contactList)
        var count = 0
        var mamberscount = chit.months.toInt()
        for (i in contactList) {
            if (i.isSelected) count++
        }
        var remaining = mamberscount - chitContactsList.size
        actionBar.title = "Members Remaining " + (remaining - count)
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.add_contact, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.add) {
            addContact()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun addContact() {
        // The positive button leads to the device contact picker and the negative button to manual
        // entry; the dialog can be dismissed without choosing either.
        alertDialog = LottieAlertDialog.Builder(this, DialogTypes.TYPE_CUSTOM, "contacts.json")
                .setTitle("Add Contact")
                .setDescription("Choose Option")
                .setPositiveText("Contacts")
                .setNegativeText("Manual")
                .setPositiveButtonColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.blue_active))))
                .setPositiveTextColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.white))))
                .setNegativeButtonColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.green_active))))
                .setNegativeTextColor(Color.parseColor("#" + Integer.toHexString(ContextCompat.getColor(this, R.color.white))))
                .setPositiveListener(object : ClickListener {
                    override fun onClick(ldialog: LottieAlertDialog) {
                        ldialog.dismiss()
                        // With the permission already held the picker opens at once; otherwise
                        // request code 100 is answered in onRequestPermissionsResult, which opens
                        // the picker on grant.
                        if (ContextCompat.checkSelfPermission(this@AddChitMemberActivity,
                                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                            getContactList()
                        } else {
                            // ask permission
                            ActivityCompat.requestPermissions(this@AddChitMemberActivity,
                                    arrayOf<String>(Manifest.permission.READ_CONTACTS), 100)
                        }
                    }
                })
                .setNegativeListener(object : ClickListener {
                    override fun onClick(dialog: LottieAlertDialog) {
                        dialog.dismiss()
                        // This name shadows the listener's parameter, so the dismiss inside add()
                        // closes the manual-entry dialog, not the choice dialog.
                        val dialog = AddContactDialog()
                        dialog.show(supportFragmentManager, "Dialog")
                        dialog.setOnAdd(object : AddContactDialog.OnAdd {
                            override fun add(contact: Contact?) {
                                dialog.dismiss()
                                if (contact != null) {
                                    try {
                                        // A failed insert is reported as the name and number
                                        // already existing, and in that case the list is not
                                        // reloaded.
                                        db.contactDao().insert(contact)
                                        // Reloads the list in place so the new contact shows up
                                        // without leaving the screen.
                                        onResume()
                                    } catch (e: java.lang.Exception) {
                                        e.printStackTrace()
                                        DynamicToast.make(this@AddChitMemberActivity,
                                                contact.name + " - " + contact.phonenumber + " already Exist",
                                                5000).show()
                                    }
                                }
                            }

                        })
                    }
                })
                .build()
        alertDialog.setCancelable(true)
        alertDialog.show()
    }

    fun getContactList() {
        // Request code 3000 is the value onActivityResult checks for.
        KontactPicker().startPickerForResult(
                this,
                KontactPickerItem(),
                3000
        )

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed pick returns here and changes nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }


        // If 3000 is requestCode then user is selecting contacts
        if (requestCode == 3000) {

            val selectedContacts: ArrayList<MyContacts>? =
                    KontactPicker.getSelectedKontacts(data)

            if (selectedContacts != null) {
                Log.d(TAG, "onActivityResult: " + selectedContacts.size)
                for (item in selectedContacts) {
                    val contact = Contact()
                    contact.name = item.contactName
                    contact.phonenumber = item.contactNumber
                    // The string template turns a null photo uri into the text "null" rather than
                    // a null field.
                    contact.photo = "${item.photoUri}"
                    // Each contact is inserted separately, so one duplicate only shows a toast and
                    // the rest of the selection is still saved.
                    try {
                        db.contactDao().insert(contact)
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        DynamicToast.make(this,
                                item.contactName + " - " + item.contactNumber + " already Exist",
                                5000).show()
                    }
                }
                // One refresh after the whole batch rather than one per contact.
                onResume()
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int,
                                            permissions: Array<String?>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 100) {
            // Check whether user granted the permission or not.
            if ((grantResults.size > 0)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                getContactList()
                Log.i(TAG, "Permission has been granted by user")
            } else {
                Log.i(TAG, "Permission has been denied by user")
            }
        }
    }
}
