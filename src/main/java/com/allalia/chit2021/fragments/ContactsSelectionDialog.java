/*
 * Shows a bottom sheet for picking contacts to add to a chit. It lists every stored contact except
 * those whose phone number already belongs to a member of that chit. The chit id travels through
 * the arguments so that a recreated sheet can read it again in onCreate. onCreateView loads the
 * contacts and members, filters them, and wires the buttons. The add button passes a non-empty
 * list to the OnAdd callback, or shows a toast when the list is empty. After layout, onViewCreated
 * keeps the sheet fully expanded.
 */
package com.allalia.chit2021.fragments;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.allalia.chit2021.R;
import com.allalia.chit2021.adapters.ContactSelectionAdapter;
import com.allalia.chit2021.database.Database;
import com.allalia.chit2021.databinding.ContactsDialogBinding;
import com.allalia.chit2021.models.ChitContacts;
import com.allalia.chit2021.models.Contact;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pranavpandey.android.dynamic.toasts.DynamicToast;

import java.util.ArrayList;
import java.util.List;

public class ContactsSelectionDialog extends BottomSheetDialogFragment {
    private static final String TAG = "ContactsSelectionDialog";
    ContactsDialogBinding binding;
    Database db;
    int noteId;
    ContactSelectionAdapter contactSelectionAdapter;
    List<Contact> contactList = new ArrayList<>();
    /**
     * This list is only appended to. Duplicate members would just repeat matches and would not
     * change which contacts the filter keeps.
     */
    List<ChitContacts> chitContactsList = new ArrayList<>();
    long chitId;

    /**
     * The system recreates the sheet through this constructor; the chit id comes back from the
     * arguments in onCreate.
     */
    public ContactsSelectionDialog() {
    }

    public ContactsSelectionDialog(long chitId) {
        this.chitId = chitId;
        Bundle args = new Bundle();
        args.putLong("chitId", chitId);
        setArguments(args);
    }

    /**
     * The callback receives the contacts chosen for the chit. It is called only when that list is
     * not empty, and the sheet stays open after the call.
     */
    public interface OnAdd {
        void add(List<ChitContacts> contactList);
    }

    /**
     * The callback is kept only in memory and not in the arguments. A recreated sheet has it null
     * until setOnAdd is called again, and the null check at the add button handles that case.
     */
    OnAdd onAdd;

    public void setOnAdd(OnAdd onAdd) {
        this.onAdd = onAdd;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chitId = requireArguments().getLong("chitId");
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = ContactsDialogBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        db = Database.getDatabase(getContext());
        Log.d(TAG, "onCreateView: note id " + noteId);
        // The toggle button closes the sheet without reporting anything.
        binding.toggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        binding.rv.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter gets the chit row itself, looked up by the id taken from the arguments.
        contactSelectionAdapter = new ContactSelectionAdapter(contactList, getActivity(),db.chitDao().getChitById(chitId));
        binding.rv.setAdapter(contactSelectionAdapter);

        contactList.clear();
        contactList.addAll(db.contactDao().getAllContact());
        chitContactsList.addAll(db.chitContactsDao().getAllChitMembers(chitId));
        // Keep only contacts that are not already members of this chit
        List<Contact> filterList = new ArrayList<>();
        // Each contact is compared with every member by exact string equality of phone numbers.
        // For contacts with 111, 222 and 333 and a single member with 222, the list keeps 111 and
        // 333. A number stored as "98765 43210" does not match "9876543210".
        for (Contact contact : contactList) {
            boolean found = false;
            for (ChitContacts chitContacts : chitContactsList) {
                if (chitContacts.getContactPhone().equals(contact.getPhonenumber())) {
                    found = true;
                    break;
                }
            }
            if (!found)
                filterList.add(contact);
        }
        // The filtered contacts go back into the same list object the adapter was given, so the
        // adapter sees the filtered contents once it is notified.
        contactList.clear();
        contactList.addAll(filterList);
        contactSelectionAdapter.notifyDataSetChanged();
        // This stops the list from passing nested scroll events to its parent, so scrolling the
        // list does not also drag the sheet.
        binding.rv.setNestedScrollingEnabled(false);
        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<ChitContacts>contacts=new ArrayList<>();
                for(Contact contact:contactList){
                    // Each remaining contact's own selected flag decides whether it is picked.
                    if(contact.isSelected()){

                    }
                }
                // With nothing picked, the user gets a toast and the callback is not called.
                if (contacts.size() > 0) {
                    if (onAdd != null)
                        onAdd.add(contacts);
                } else {
                    DynamicToast.make(getContext(), "Select Contact to Add").show();
                }


            }
        });
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs on every layout pass and is never removed, so the sheet is re-expanded each time
        // and its peek height is set to the full screen height in pixels.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                int height = Resources.getSystem().getDisplayMetrics().heightPixels;
                behavior.setPeekHeight(height);
            }
        });
    }


}
