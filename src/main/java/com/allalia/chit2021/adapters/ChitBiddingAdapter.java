/*
 * Shows one row per monthly auction round of a chit in a RecyclerView and lets the user act on
 * each round, reading and writing chits, rounds, members and payment records through the DAOs of
 * Database. Binding a row fills its date and serial number and, once a bid exists, the amount
 * payable per member. Its click handlers hand auction entry to the host through OnAddAuction, let
 * the user pick the bid taker or view member payments in dialogs, and share a text summary. The
 * skip switch appends or removes a round in the database and in the adapter's list together.
 */
package com.allalia.chit2021.adapters;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalia.chit2021.R;
import com.allalia.chit2021.database.Database;
import com.allalia.chit2021.databinding.ChitContactPaymentDialogBinding;
import com.allalia.chit2021.models.Chit;
import com.allalia.chit2021.models.ChitBidding;
import com.allalia.chit2021.models.ChitBiddingAuction;
import com.allalia.chit2021.models.ChitContacts;
import com.allalia.chit2021.utils.Constants;
import com.allalia.chit2021.utils.Helper;
import com.google.android.material.card.MaterialCardView;
import com.pranavpandey.android.dynamic.toasts.DynamicToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Each row works on a ChitBidding taken from chitBiddingList, and its click handlers capture that
 * object, so updates written through the DAO also change the object the list holds.
 */
public class ChitBiddingAdapter extends RecyclerView.Adapter<ChitBiddingAdapter.MyViewHolder> {
    /**
     * The caller's list is stored as given, not copied. Skipping adds rows to it and unskipping
     * removes rows from it, so the caller sees these changes.
     */
    List<ChitBidding> chitBiddingList;
    AppCompatActivity activity;
    Database db;
    private static final String TAG = "ChitAdapter";
    OnMessage onMessage;
    OnAddAuction onAddAuction;

    public void setOnMessage(OnMessage onMessage) {
        this.onMessage = onMessage;
    }

    public void setOnAddAuction(OnAddAuction onAddAuction) {
        this.onAddAuction = onAddAuction;
    }

    /**
     * Caches the row's views once per inflated layout so binding does not repeat findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView date, auction;
        TextView sno;
        Switch skip;
        MaterialCardView addAuction, addChitTaker;
        TextView tv_addauction, tv_choose_bidder;
        Button share;


        public MyViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            auction = view.findViewById(R.id.auction);
            sno = view.findViewById(R.id.sno);
            addAuction = view.findViewById(R.id.addauction);
            tv_addauction = view.findViewById(R.id.tv_addauction);
            addChitTaker = view.findViewById(R.id.addchittaker);
            tv_choose_bidder = view.findViewById(R.id.tv_choosebidder);
            skip = view.findViewById(R.id.skip);
            share = view.findViewById(R.id.share);
        }
    }


    public ChitBiddingAdapter(List<ChitBidding> chitBiddingList, AppCompatActivity activity) {
        this.chitBiddingList = chitBiddingList;
        this.activity = activity;
        // One Database handle, taken from the activity, serves every bind and click handler.
        db = Database.getDatabase(activity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.chit_inside_menu4, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ChitBidding chitBidding = chitBiddingList.get(position);

        // The auction date is stored as epoch milliseconds in a String, so it is parsed before
        // formatting; a non-numeric value would throw here.
        holder.date.setText(Helper.getDate(Long.parseLong(chitBidding.getAuctionDate()), "dd MMM"));
        holder.sno.setText(String.valueOf(position + 1));
        holder.addAuction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored once a bid amount is recorded for the round. Otherwise the
                // host, if it registered a callback, gets the round's id to open its own auction
                // entry.
                if (!chitBidding.isBitTaken()) {
                    if (onAddAuction != null) {
                        onAddAuction.onAddAuction(chitBidding.getId());
                    }
                }
            }
        });
        double payable = 0;
        if (chitBidding.isBitTaken()) {
            Chit chit = db.chitDao().getChitById(chitBidding.getChitId());
            holder.tv_addauction.setText(chitBidding.getBidAmount());
            Double amount = Double.parseDouble(chit.getAmount());
            Double auction = Double.parseDouble(chitBidding.getBidAmount());
            int percentage = Integer.parseInt(chit.getPercentage());
            int months = Integer.parseInt(chit.getMonths());

            // Payable per member is the chit amount plus its percentage, minus the auction bid,
            // spread over the months. Example: amount 100000, percentage 5, bid 20000, 20 months
            // gives (5000 + 100000 - 20000) / 20 = 4250.
            payable = (((amount * percentage) / 100) + amount - auction) / months;

            holder.auction.setText(String.valueOf(payable));
        } else {
            holder.tv_addauction.setText("Add Auction");
            // Holders are recycled, so a payable shown for another round is cleared.
            holder.auction.setText("");
        }
        // A bid taker of Constants.NONE means no member has been chosen yet. This also decides
        // which branch the addChitTaker click takes.
        if (chitBidding.getBidTakenBy().equals(Constants.NONE)) {
            holder.tv_choose_bidder.setText("Choose Chit Taker");
        } else {
            holder.tv_choose_bidder.setText("Chit Payments");
        }
        // The anonymous listener below can only capture an effectively final local, and payable is
        // reassigned above. It stays 0 when no bid has been recorded.
        double finalPayable = payable;
        holder.skip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only reacts to a real user toggle. setChecked further down in binding also fires
                // this listener, and without the check every bind would insert or delete rounds.
                if (buttonView.isPressed()) {
                    if (!chitBidding.isBitTaken()) {
                        if (isChecked) {
                            Calendar cal = Calendar.getInstance();
                            // The replacement month is dated list-size months from the chit's start,
                            // one month after the last existing row, as generateMonths dates them.
                            cal.setTimeInMillis(Long.parseLong(db.chitDao().getChitById(chitBidding.getChitId()).getDate()));
                            cal.add(Calendar.MONTH, chitBiddingList.size());
                            // The new round starts with no bid and no taker, and is not skipped.
                            ChitBidding insert = new ChitBidding(chitBidding.getChitId(), false, String.valueOf(cal.getTimeInMillis()), false, Constants.NONE, Constants.NONE);
                            // insert returns the generated row id, which is stored on the object
                            // so later updates and deletes can find this row.
                            insert.setId(db.chitBiddingDao().insert(insert));
                            DynamicToast.make(activity, "Skipped", 6000).show();
                            chitBiddingList.add(insert);
                            notifyDataSetChanged();
                            // The skipped flag is saved on the toggled round so that the next bind
                            // greys it out and sets its switch.
                            chitBidding.setSkipped(true);
                            db.chitBiddingDao().update(chitBidding);

                            notifyDataSetChanged();
                        } else {
                            // Unskipping always removes the last round in the list, not a round
                            // tied to this one. A last round with a bid already recorded is kept,
                            // and the toggle is refused.
                            ChitBidding last = chitBiddingList.get(chitBiddingList.size() - 1);
                            if (!last.isBitTaken()) {
                                db.chitBiddingDao().delete(last);
                                chitBiddingList.remove(chitBiddingList.size() - 1);
                                chitBidding.setSkipped(false);
                                db.chitBiddingDao().update(chitBidding);
                                notifyDataSetChanged();
                            } else {
                                DynamicToast.make(activity, "Cannot Unskip", 6000).show();
                            }
                        }
                    } else {
                        // A round with a recorded bid cannot be skipped, so the switch is turned
                        // back off.
                        holder.skip.setChecked(false);
                        DynamicToast.make(activity, "Chit Already Taken", 6000).show();
                    }


                }
            }
        });

        holder.addChitTaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // A taker can only be chosen after a bid amount exists, and payments are shown
                    // only once a taker is set.
                    if (chitBidding.isBitTaken()) {
                        if (chitBidding.getBidTakenBy().equals(Constants.NONE)) {


                            //Choose bidder dialog will appear
                            List<ChitContacts> chitContactsList = db.chitContactsDao().getAllChitMembers(chitBidding.getChitId());

                            // The taker can only be chosen once the chit has at least as many
                            // members as months.
                            if (chitContactsList.size() < Integer.parseInt(db.chitDao().getChitById(chitBidding.getChitId()).getMonths())) {
                                DynamicToast.make(activity, "Add All Chit Members", 6000).show();

                            } else {
                                try {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setCancelable(false);
                                    builder.setTitle("Choose Bid Taker");
                                    int months = Integer.parseInt(db.chitDao().getChitById(chitBidding.getChitId()).getMonths());


                                    // One item a member, filled in list order, so dialog index i
                                    // maps to chitContactsList.get(i).
                                    String[] items = new String[chitContactsList.size()];
                                    Log.d(TAG, "onClick: " + chitContactsList.size());
                                    // Held in a one-element array so the choice listener can write
                                    // to it. -1 means nothing is picked, and then Set does
                                    // nothing.
                                    final int checkedItem[] = {-1};
                                    int i = 0;
                                    for (ChitContacts item : chitContactsList) {
                                        items[i++] = item.getContactName();
                                    }
                                    Log.d(TAG, "onClick: " + months);

                                    builder.setSingleChoiceItems(items, checkedItem[0], new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            checkedItem[0] = which;
                                        }
                                    });

                                    builder.setPositiveButton("Set", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (checkedItem[0] > -1) {

                                                // Looks up a payment record for this chit, member
                                                // and round. A null result makes getId throw
                                                // NullPointerException, and the catch branch treats
                                                // that as "not yet chosen".
                                                ChitBiddingAuction selectedPerson = db.chitBiddingAuctionDao().isExist(chitBidding.getChitId(), chitContactsList.get(checkedItem[0]).getContactId(), chitBidding.getId());
                                                try {
                                                    Log.d(TAG, "onClick: " + selectedPerson.getId());
                                                    DynamicToast.make(activity, "Already Selected", 5000).show();

                                                } catch (NullPointerException e) {
                                                    e.printStackTrace();
                                                    // The chosen member gets an unpaid payment record
                                                    // for this round, and the member's contact id is
                                                    // stored as the round's taker.
                                                    selectedPerson = new ChitBiddingAuction(chitBidding.getChitId(), chitBidding.getId(), chitContactsList.get(checkedItem[0]).getContactId(), false);
                                                    db.chitBiddingAuctionDao().insert(selectedPerson);
                                                    DynamicToast.make(activity, "Successfully Added", 5000).show();

                                                    chitBidding.setBidTakenBy(String.valueOf(chitContactsList.get(checkedItem[0]).getContactId()));
                                                    db.chitBiddingDao().update(chitBidding);

                                                    notifyDataSetChanged();
                                                }
                                            }

                                        }
                                    });

                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.cancel();
                                        }
                                    });

                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // The payment adapter wraps the still-empty list and this same object
                            // is filled below, so the notifyDataSetChanged call after the loop
                            // shows the members.
                            List<ChitContacts> list = new ArrayList<>();
                            List<ChitBiddingAuction> chitBiddingAuctionList = new ArrayList<>();
                            ChitContactsPaymentAdapter adapter = new ChitContactsPaymentAdapter(list, activity, chitBidding.getChitId(), chitBidding.getId());
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            ChitContactPaymentDialogBinding binding = ChitContactPaymentDialogBinding.inflate(activity.getLayoutInflater());
                            View view = binding.getRoot();
                            binding.rv.setLayoutManager(new LinearLayoutManager(view.getContext()));
                            binding.rv.setAdapter(adapter);
                            list.clear();
                            list.addAll(db.chitContactsDao().getAllChitMembers(chitBidding.getChitId()));
                            chitBiddingAuctionList.clear();
                            // Payment records of this round only, used to copy each member's paid
                            // flag onto the matching contact.
                            chitBiddingAuctionList.addAll(db.chitBiddingAuctionDao().getChitBiddingAuction(chitBidding.getChitId(), chitBidding.getId()));
                            Log.d(TAG, "onClick: " + chitBiddingAuctionList.size());
                            for (ChitContacts item : list) {
                                for (ChitBiddingAuction a : chitBiddingAuctionList) {
                                    if (a.getContactId() == item.getContactId()) {
                                        item.setPaid(a.isPaid());
                                    }
                                }
                                Log.d(TAG, "onClick: chit taken by" + chitBidding.getBidTakenBy());

                                // The taker is stored as a contact id in a String (see the Set
                                // handler). This branch only runs when it is not NONE, so it
                                // parses as a number. The matching member is flagged, and the
                                // dialog title shows the payable captured at bind time.
                                if (item.getContactId() == Long.parseLong(chitBidding.getBidTakenBy())) {
                                    item.setTaken(true);
                                    binding.title.setText("Chit Amount : " + finalPayable);
                                    binding.subtitle.setText("Chit taken by " + item.getContactName());
                                }

                            }
                            adapter.notifyDataSetChanged();
                            builder.setView(view);


                            // builder.show() returns the created dialog, which the close button
                            // dismisses.
                            AlertDialog dialog = builder.show();
                            binding.close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    } else {
                        DynamicToast.make(activity, "Add Auction Amount first", 5000).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // The switch is set here, after its listener was attached, which is why the listener
        // checks isPressed.
        holder.skip.setChecked(chitBidding.isSkipped());

        // Both branches set enabled state and tint, because a recycled holder can carry the state
        // of a skipped round into a round that is not skipped.
        if (chitBidding.isSkipped()) {

            holder.addAuction.setEnabled(false);
            holder.addChitTaker.setEnabled(false);
            holder.share.setEnabled(false);
            holder.addAuction.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.grey_active));
            holder.addChitTaker.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.grey_active));
            holder.share.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.grey_active));
        } else {

            holder.addChitTaker.setEnabled(true);
            holder.addAuction.setEnabled(true);
            holder.share.setEnabled(true);
            holder.addAuction.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.white));
            holder.addChitTaker.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.md_amber_A400));
            holder.share.setBackgroundTintList(ContextCompat.getColorStateList(activity, R.color.design_default_color_primary));

        }

        // Shares a plain-text summary of the round through the system chooser, and only after a
        // bid has been recorded.
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chitBidding.isBitTaken()) {
                    Chit chit = db.chitDao().getChitById(chitBidding.getChitId());
                    String summary = "";
                    summary += "Chit Start Date : " + Helper.getDate(Long.parseLong(chit.getDate()), "dd MMM yyyy");
                    summary += "\n";
                    summary += "Chit Auction Date : " + Helper.getDate(Long.parseLong(chitBidding.getAuctionDate()), "dd MMM yyyy");
                    summary += "\n";
                    summary += "Skipped Months : " + getSkipped(chit, chitBidding);
                    summary += "\n";
                    summary += "Chit Amount : " + chit.getAmount();
                    summary += "\n";
                    summary += "Chit Month: " + calculateMonth(chit, chitBidding);
                    summary += "\n";
                    summary += "Auction Amount : " + chitBidding.getBidAmount();
                    summary += "\n";
                    summary += "Payable : " + getPayable(chit, chitBidding);
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_TEXT, summary);
                    intent.setType("text/plain");
                    Intent shareIntent = Intent.createChooser(intent, null);
                    activity.startActivity(shareIntent);

                } else {
                    DynamicToast.make(activity, "Add Auction Amount first", 5000).show();

                }

            }
        });


    }

    @Override
    public int getItemCount() {
        // The count changes as skipping and unskipping add and remove rounds.
        return chitBiddingList.size();
    }


    /**
     * Returns the round's position counted without skipped rounds, walking rounds in the order
     * getBidding returns them. Example: rounds A, B (skipped), C with C as the target: value goes
     * 1, 2, 3 and skipped goes to 1, so C is month 3 - 1 = 2. A skipped target counts itself too.
     */
    private int calculateMonth(Chit chit, ChitBidding bidding) {

        List<ChitBidding> chitBiddingList = db.chitBiddingDao().getBidding(chit.getId());
        int value = 1, skipped = 0;
        for (ChitBidding o : chitBiddingList) {

            if (o.isSkipped()) {
                skipped++;
            }
            // Rounds are matched by auction date, not by id.
            if (o.getAuctionDate().equals(bidding.getAuctionDate())) {
                value -= skipped;
                break;
            }
            value++;

        }

        return value;
    }


    /**
     * Counts the skipped rounds up to and including the one with the same auction date. If no date
     * matches, it counts all skipped rounds of the chit.
     */
    private int getSkipped(Chit chit, ChitBidding bidding) {

        List<ChitBidding> chitBiddingList = db.chitBiddingDao().getBidding(chit.getId());
        int skipped = 0;
        for (ChitBidding o : chitBiddingList) {

            if (o.isSkipped()) {
                skipped++;
            }
            if (o.getAuctionDate().equals(bidding.getAuctionDate())) {
                break;
            }
        }

        return skipped;
    }

    /**
     * Uses the same formula as the payable shown on the row.
     */
    private double getPayable(Chit chit, ChitBidding chitBidding) {

        Double amount = Double.parseDouble(chit.getAmount());
        Double auction = Double.parseDouble(chitBidding.getBidAmount());
        int percentage = Integer.parseInt(chit.getPercentage());
        int months = Integer.parseInt(chit.getMonths());

        double payable = (((amount * percentage) / 100) + amount - auction) / months;

        return payable;
    }

    public interface OnMessage {
        void Message(String msg);
    }

    /**
     * Receives the id of the round whose auction amount should be entered.
     */
    public interface OnAddAuction {
        void onAddAuction(long chitbidId);
    }
}
