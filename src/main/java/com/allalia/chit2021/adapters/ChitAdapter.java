package com.allalia.chit2021.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.allalia.chit2021.activities.ViewChit;
import com.allalia.chit2021.models.Chit;

import java.util.List;

/**
 * Lists all chits on the same row as ContactChitAdapter (start date, current month, number), but
 * shows the chit amount and its months instead of a balance, and opens the chit on a tap.
 */
public class ChitAdapter extends ContactChitAdapter {

    public ChitAdapter(List<Chit> chitList, Activity activity) {
        super(chitList, activity);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final Chit chit = chitList.get(position);
        holder.amount.setText(chit.getAmount());
        holder.totalmembers.setText(chit.getMonths());
        holder.mainlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewChit.class);
                intent.putExtra("id", chit.getId());
                activity.startActivity(intent);
            }
        });
    }
}
