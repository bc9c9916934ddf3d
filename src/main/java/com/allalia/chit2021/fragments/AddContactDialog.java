/*
 * Turns the two typed fields into a new Contact for the listener set with setOnAdd. The Contact
 * starts from its defaults, so its photo is empty, its id is 0 and it is not ticked; only the name
 * and the phone come from the sheet, exactly as typed.
 */
package com.allalia.chit2021.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalia.chit2021.R;
import com.allalia.chit2021.databinding.AddContactDialogBinding;
import com.allalia.chit2021.models.Contact;
import com.allalia.chit2021.utils.Helper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet for typing a contact's name and phone. The contact goes to OnAdd only when both are
 * filled; the caller closes the sheet.
 */
public class AddContactDialog extends BottomSheetDialogFragment {
    AddContactDialogBinding binding;
    OnAdd onAdd;

    public interface OnAdd {
        void add(Contact contact);
    }

    public void setOnAdd(OnAdd onAdd) {
        this.onAdd = onAdd;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = AddContactDialogBinding.inflate(getLayoutInflater());
        binding.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either field empty ends the tap with nothing sent and the sheet still open.
                if (Helper.checkifEmpty(binding.name, binding.phone))
                    return;
                Contact contact = new Contact();
                contact.setName(binding.name.getText().toString());
                contact.setPhonenumber(binding.phone.getText().toString());
                // Each tap with both fields filled sends a fresh Contact, because the sheet stays
                // open until the caller closes it; with no listener set, the contact is dropped.
                if (onAdd != null)
                    onAdd.add(contact);
            }
        });
        return binding.getRoot();
    }
}
