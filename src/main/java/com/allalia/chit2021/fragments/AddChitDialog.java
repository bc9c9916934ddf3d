/*
 * Builds a Chit from four text values and passes it to the listener set with setOnAdd. The start
 * date is kept twice: as epoch-millisecond text in the date field, which goes into the Chit, and
 * as formatted text in the date view, which the empty check reads. onDateSet sets both together,
 * so the view stays empty until a day is picked and the two never disagree. The amount, months and
 * percentage go into the Chit exactly as typed, with no parsing.
 */
package com.allalia.chit2021.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalia.chit2021.R;
import com.allalia.chit2021.databinding.AddChitDialogBinding;
import com.allalia.chit2021.models.Chit;
import com.allalia.chit2021.utils.Helper;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.Calendar;

/**
 * Bottom sheet for a new chit: start date (picked, not typed), amount, months and percentage. The
 * chit goes to OnAdd only when no field is empty; the caller closes the sheet.
 */
public class AddChitDialog extends BottomSheetDialogFragment {
    AddChitDialogBinding binding;
    OnAdd onAdd;
    // Epoch milliseconds of the picked day at midnight, as the Chit keeps it.
    String date = "";

    public interface OnAdd {
        boolean add(Chit chit);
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
        binding = AddChitDialogBinding.inflate(getLayoutInflater());
        binding.date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today, or on the day last picked so that reopening it shows
                // the current choice.
                Calendar c = Calendar.getInstance();
                if (!date.isEmpty())
                    c.setTimeInMillis(Long.parseLong(date));
                new DatePickerDialog(requireContext(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        Calendar picked = Calendar.getInstance();
                        // clear() zeroes every field, hour and milliseconds included, so the
                        // stored value is that day's local midnight and picking the same day twice
                        // yields the same text.
                        picked.clear();
                        // DatePicker months are 0-based like Calendar's, so they pass straight
                        // through: 1 March 2024 arrives as (2024, 2, 1).
                        picked.set(year, month, dayOfMonth);
                        date = String.valueOf(picked.getTimeInMillis());
                        binding.date.setText(Helper.getFormatedDate(date));
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        binding.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The date view is part of the check, so no chit can be sent before a day has been
                // picked.
                if (Helper.checkifEmpty(binding.date, binding.amount, binding.months, binding.percentage))
                    return;
                Chit chit = new Chit(date, binding.amount.getText().toString(),
                        binding.months.getText().toString(), binding.percentage.getText().toString());
                // The boolean the listener returns is ignored, and since the sheet stays open,
                // each tap with every field filled builds and sends another Chit.
                if (onAdd != null)
                    onAdd.add(chit);
            }
        });
        return binding.getRoot();
    }
}
