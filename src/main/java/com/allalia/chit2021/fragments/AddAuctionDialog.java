/*
 * Collects one auction amount as raw text and hands it, unparsed, to the listener set with
 * setOnAdd, which must be set before the Add tap for the amount to reach anyone.
 */
package com.allalia.chit2021.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalia.chit2021.R;
import com.allalia.chit2021.databinding.AddAuctionDialogBinding;
import com.allalia.chit2021.utils.Helper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * Bottom sheet for a month's auction amount. A filled amount goes to OnAdd and the sheet closes.
 */
public class AddAuctionDialog extends BottomSheetDialogFragment {
    AddAuctionDialogBinding binding;
    OnAdd onAdd;

    public interface OnAdd {
        void add(String auction);
    }

    public void setOnAdd(OnAdd onAdd) {
        this.onAdd = onAdd;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run here, before the dialog is built, or the frameless style and sheet
        // theme would not apply.
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with the fragment's own inflater and no parent, and the base onCreateView
        // result is discarded, so the binding root is the whole sheet.
        binding = AddAuctionDialogBinding.inflate(getLayoutInflater());
        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field ends the tap with the sheet still open and nothing sent.
                if (Helper.checkifEmpty(binding.amount))
                    return;
                // With no listener set the amount is dropped, yet the sheet still closes below.
                if (onAdd != null)
                    onAdd.add(binding.amount.getText().toString());
                // The caller does not close this sheet, so it closes itself once the amount is given.
                dismiss();
            }
        });
        return binding.getRoot();
    }
}
