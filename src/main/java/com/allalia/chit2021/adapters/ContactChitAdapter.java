/*
 * Lists chits in a RecyclerView, showing for each its start date, its balance under a "Balance"
 * label, its serial number and how many months have passed since it began. The months are computed
 * at bind time from the current calendar date.
 */
package com.allalia.chit2021.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalia.chit2021.R;
import com.allalia.chit2021.models.Chit;
import com.allalia.chit2021.utils.Helper;
import com.google.android.material.card.MaterialCardView;

import java.util.Calendar;
import java.util.List;

public class ContactChitAdapter extends RecyclerView.Adapter<ContactChitAdapter.MyViewHolder> {
    List<Chit> chitList;
    Activity activity;
    private static final String TAG = "ChitAdapter";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView month, date, amount, totalmembers, currentmonth;
        MaterialCardView mainlayout;
        TextView sno;

        public MyViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            amount = view.findViewById(R.id.amount);
            totalmembers = view.findViewById(R.id.totalmembers);
            currentmonth = view.findViewById(R.id.currentmonth);
            mainlayout = view.findViewById(R.id.mainlayout);
            sno = view.findViewById(R.id.sno);
        }
    }

    public ContactChitAdapter(List<Chit> chitList, Activity activity) {
        this.chitList = chitList;
        this.activity = activity;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chit_list_menu, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Month count is the difference in whole calendar months, ignoring days. Example: start
        // March 2021, today January 2022 gives 12 + (0 - 2) = 10, raised to 11 by the rule below.
        // A start in March 2020 is not raised, because its month index 2 is not above 5.
        Chit chit = chitList.get(position);
        Calendar today = Calendar.getInstance();

        Calendar temp = Calendar.getInstance();
        temp.setTimeInMillis(Long.parseLong(chit.getDate()));
        int currentmonth = ((today.get(Calendar.YEAR) - temp.get(Calendar.YEAR)) * 12) + (today.get(Calendar.MONTH) - temp.get(Calendar.MONTH));
        // chits started after June 2020 count the current month as well
        if (temp.get(Calendar.YEAR) >= 2020) {
            if (temp.get(Calendar.YEAR) != 2020 || temp.get(Calendar.MONTH) > 5) {
                ++currentmonth;
            }
        }

        holder.date.setText(Helper.getFormatedDate(chit.getDate()));
        // The totalmembers view shows the chit's balance, matching the "Balance" label set on the
        // amount view.
        holder.totalmembers.setText(chit.getChitBalance());
        holder.amount.setText("Balance");
        holder.currentmonth.setText(String.valueOf(currentmonth));
        holder.sno.setText(String.valueOf(position + 1));



    }

    @Override
    public int getItemCount() {
        // One row per chit in the list given to the constructor.
        return chitList.size();
    }
}
