/*
 * Shows all saved contacts in a list and lets the user add more, either picked from the phone book
 * or typed into a dialog, with an adaptive banner ad below the list. The menu's add item opens a
 * choice dialog. The picker path needs READ_CONTACTS and may first pass through a permission
 * request, and picked contacts come back to onActivityResult under request code 3000. Each
 * successful insert calls onResume, which reloads the whole table into contactList and refreshes
 * the adapter. db and adapter are set in onCreateView, so the add paths and onResume depend on the
 * view having been created first.
 */
package com.allalia.chit2021.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.allalia.chit2021.R
import com.allalia.chit2021.adapters.ContactAdapter
import com.allalia.chit2021.database.Database
import com.allalia.chit2021.databinding.FragmentAppContactsBinding
import com.allalia.chit2021.models.Contact
import com.fenvenor.kontactpickerlib.KontactPicker
import com.fenvenor.kontactpickerlib.model.KontactPickerItem
import com.fenvenor.kontactpickerlib.model.MyContacts
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.DialogTypes
import com.labters.lottiealertdialoglibrary.LottieAlertDialog
import com.pranavpandey.android.dynamic.toasts.DynamicToast

/**
 * Bundle keys that newInstance writes and onCreate reads back into param1 and param2.
 */
private const val ARG_PARAM1 = "param1"

private const val ARG_PARAM2 = "param2"

class AppContactsFragment : Fragment() {
    private val TAG = "AppContactsFragment"

    private var param1: String? = null
    private var param2: String? = null
    lateinit var db: Database
    /**
     * onResume refills this list in place and then notifies the adapter, so the object passed to
     * ContactAdapter is never swapped out.
     */
    private val contactList: MutableList<Contact> = ArrayList()
    lateinit var adapter: ContactAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    lateinit var binding: FragmentAppContactsBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected would not
        // be invoked.
        setHasOptionsMenu(true)
        binding = FragmentAppContactsBinding.inflate(layoutInflater)
        binding.rv.layoutManager = LinearLayoutManager(context)
        adapter = ContactAdapter(contactList,requireActivity())
        binding.rv.adapter = adapter

        db = Database.getDatabase(context)
        // The load is posted so it runs after the container is laid out, when adSize can read a
        // non-zero container width.
        binding.adViewContainer.post { loadBanner() }
        return binding.root
    }

    lateinit var adView: AdView

    /**
     * Releases the banner, if its posted load has run, before the view hierarchy goes away.
     */
    override fun onDestroyView() {
        // adView is set only inside loadBanner, so it is uninitialised if the view goes away
        // before the posted load has run.
        if (::adView.isInitialized) adView.destroy()
        super.onDestroyView()
    }

    private fun loadBanner() { // Create a new ad view.
        adView = AdView(activity)
        adView.adUnitId = "ca-app-pub-0000000000000000/0000000000"

        // Replace ad container with new ad view.
        binding.adViewContainer.removeAllViews()
        binding.adViewContainer.addView(adView)

        // Set the adaptive ad size, worked out from the container's width, to the ad view.
        adView.setAdSize(adSize)

        // Start loading the ad in the background.
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    /** Determine the screen width to use for the ad width.  */
    private val adSize: AdSize
        get() {
            // Determine the screen width (less decorations) to use for the ad width.
            val display = requireActivity().windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // The width is in physical pixels. Dividing by density gives dp: for example, 1080 px
            // at density 2.75 gives 392.7, which truncates to 392 dp.
            var adWidthPixels: Float = binding.adViewContainer.width.toFloat()
            // If the ad hasn't been laid out, default to the full screen width.
            if (adWidthPixels == 0f) {
                adWidthPixels = outMetrics.widthPixels.toFloat()
            }
            val adWidth = (adWidthPixels / density).toInt()

            // Get Adaptive ad size and return for setting on the ad view.
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                activity, adWidth
            )
        }

    /**
     * Only request code 1000 is handled; other codes are ignored. A grant opens the picker.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>,
        grantResults: IntArray
    ) {
        // This must match the code passed to requestPermissions in addContact. Otherwise the grant
        // would be ignored and the picker would never open.
        val permReqInt = 1000
        when (requestCode) {
            permReqInt -> {
                // If the request is interrupted, Android delivers empty result arrays, so the size
                // check comes before reading index 0.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getContactList()
                    Log.i(TAG, "Permission has been granted by user")
                } else {
                    Log.i(TAG, "Permission has been denied by user")
                }
            }
        }
    }

    lateinit var alertDialog : LottieAlertDialog
    fun addContact(){
         // Each colour resource is turned into a hex string and parsed back. For an opaque colour
         // the string is "#ff" followed by six RGB digits, which parseColor reads as AARRGGBB.
         alertDialog = LottieAlertDialog.Builder(context, DialogTypes.TYPE_CUSTOM, "contacts.json")
            .setTitle("Add Contact")
            .setDescription("Choose Option")
            .setPositiveText("Contacts")
            .setNegativeText("Manual")
            .setPositiveButtonColor(
                Color.parseColor(
                    "#" + Integer.toHexString(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.blue_active
                        )
                    )
                )
            )
            .setPositiveTextColor(
                Color.parseColor(
                    "#" + Integer.toHexString(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.white
                        )
                    )
                )
            )
            .setNegativeButtonColor(
                Color.parseColor(
                    "#" + Integer.toHexString(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.green_active
                        )
                    )
                )
            )
            .setNegativeTextColor(
                Color.parseColor(
                    "#" + Integer.toHexString(
                        ContextCompat.getColor(
                            requireContext(),
                            R.color.white
                        )
                    )
                )
            )
            .setPositiveListener(object : ClickListener {
                override fun onClick(dialog: LottieAlertDialog) {
                    dialog.dismiss()
                    val permReqInt = 1000
                    val readContact = Manifest.permission.READ_CONTACTS
                    // With the permission already granted the picker opens at once; otherwise it
                    // is requested from this fragment, whose onRequestPermissionsResult gets the answer.
                    if (context != null && ContextCompat.checkSelfPermission(context!!, readContact) == PackageManager.PERMISSION_GRANTED) {
                        getContactList()
                    } else {
                        requestPermissions(arrayOf(readContact), permReqInt)
                    }
                }
            })
            .setNegativeListener(object : ClickListener {
                override fun onClick(dialog: LottieAlertDialog) {
                    dialog.dismiss()
                    // The manual path saves nothing itself. It waits for the dialog's OnAdd
                    // callback and skips a null contact.
                    val addContactDialog = AddContactDialog()
                    addContactDialog.show(childFragmentManager, "Dialog")
                    addContactDialog.setOnAdd(object : AddContactDialog.OnAdd {
                        override fun add(contact: Contact?) {
                            addContactDialog.dismiss()
                            if(contact!=null) {
                                try {
                                    // With no conflict strategy given, Room's insert aborts and
                                    // throws on a constraint violation. The catch reports that as
                                    // an already existing contact, and the list is left
                                    // unreloaded.
                                    db.contactDao().insert(contact)
                                    // onResume is called directly, without a lifecycle change,
                                    // just to reload the list from the database.
                                    onResume()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    DynamicToast.make(requireContext(), "${contact.name} - ${contact.phonenumber} already Exist", 5000).show()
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


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 3000 is the request code getContactList passes to the picker. A cancelled picker or any
        // other code leaves the table untouched.
        if (resultCode == Activity.RESULT_OK && requestCode == 3000) {
            val selectedContacts: ArrayList<MyContacts>? = KontactPicker.getSelectedKontacts(data)

            if (selectedContacts != null) {

                Log.d(TAG, "onActivityResult: " + selectedContacts.size)

                // Each picked contact is inserted on its own, so one failure does not stop the
                // rest. With three picks and one clash, there are two inserts, two full reloads
                // and one toast.
                for (item in selectedContacts) {
                    val contact = Contact()
                    contact.name = item.contactName
                    contact.phonenumber = item.contactNumber
                    contact.photo = item.photoUri.toString()
                    try {
                        db.contactDao().insert(contact)
                        onResume()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        DynamicToast.make(requireContext(), "${item.contactName} - ${item.contactNumber} already Exist", 5000).show()
                    }
                }
            }
        }
    }

    fun getContactList(){
        val kontactPicker = KontactPicker()
        // The result comes back to onActivityResult with this request code.
        kontactPicker.startPickerForResult(this, KontactPickerItem(),3000)
    }

    companion object {


        /**
         * This builds the fragment with both strings stored in its arguments bundle, so onCreate
         * can read them back after the fragment is recreated.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AppContactsFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clearing first drops items already in the menu, so only the add_contact items are shown
        // while this fragment is visible.
        menu.clear()
        inflater.inflate(R.menu.add_contact, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when(item.itemId){
            R.id.add -> {
                addContact()
                true
            }
            else ->{
                // Other item ids go to the default handling, which lets the host activity or other
                // fragments act on them.
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * This reloads the full contact table every time, both on the lifecycle call and after each
     * insert. Cost therefore grows with table size, not with the number of new rows.
     */
    override fun onResume() {
        super.onResume()
        contactList.clear()
        contactList.addAll(db.contactDao().getAllContact())
        adapter.notifyDataSetChanged()
        Log.d(TAG, "onResume: ${contactList.size}")
    }

}
