/*
 * Shows contacts as rows with a tick box each, for choosing several at once. The selection lives
 * on the Contact objects of the list, not on the rows, so it survives scrolling and recycling, and
 * the caller reads the result back from that same list.
 */
package com.allalia.chit2021.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalia.chit2021.R;
import com.allalia.chit2021.models.Chit;
import com.allalia.chit2021.models.Contact;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.List;

/**
 * Lists contacts with a tick box each. A tick is kept in Contact.isSelected and reported through
 * OnChecked.
 */
public class ContactSelectionAdapter extends RecyclerView.Adapter<ContactSelectionAdapter.MyViewHolder> {
    List<Contact> contactList;
    Activity activity;
    Chit chit;
    OnChecked onChecked;

    /**
     * Fires once per user toggle, whether the box was ticked or cleared; it carries no position,
     * so a listener learns which contacts are chosen from their flags.
     */
    public interface OnChecked {
        void checked();
    }

    /**
     * Optional: while it is unset, toggles still update each contact's flag, but nobody is told.
     */
    public void setOnchecked(OnChecked onChecked) {
        this.onChecked = onChecked;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        MaterialCheckBox check;
        TextView name, phone;

        public MyViewHolder(View view) {
            super(view);
            check = view.findViewById(R.id.check);
            name = view.findViewById(R.id.name);
            phone = view.findViewById(R.id.phone);
        }
    }

    public ContactSelectionAdapter(List<Contact> contactList, Activity activity, Chit chit) {
        this.contactList = contactList;
        this.activity = activity;
        this.chit = chit;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.contact_selection_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Contact contact = contactList.get(position);
        holder.name.setText(contact.getName());
        holder.phone.setText(contact.getPhonenumber());
        // The listener is cleared first so that showing a recycled row's tick is not taken as a
        // user's tick.
        holder.check.setOnCheckedChangeListener(null);
        // Shows the contact's stored flag, so a recycled row drops the tick of the contact it
        // showed before.
        holder.check.setChecked(contact.isSelected());
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is written before the callback runs, so a listener that scans the list
                // sees the new state.
                contact.setSelected(isChecked);
                if (onChecked != null)
                    onChecked.checked();
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactList.size();
    }
}
