/*
 * Shows a bottom sheet for one auction month (a ChitBidding) with a button that shares a
 * plain-text summary through the system share chooser. The summary holds the start and auction
 * dates, the number of skipped months, the chit amount, the month number, the bid amount, and the
 * amount payable per month. Only the bidding id is kept in the arguments. After recreation, the
 * bidding is reloaded by that id in onCreateView, and the chit and its members are then read from
 * the database. The month number and the skipped count come from walking the chit's biddings in
 * the order getBidding returns them.
 */
package com.allalia.chit2021.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.allalia.chit2021.R;
import com.allalia.chit2021.database.Database;
import com.allalia.chit2021.databinding.SharePopupBinding;
import com.allalia.chit2021.models.Chit;
import com.allalia.chit2021.models.ChitBidding;
import com.allalia.chit2021.models.ChitContacts;
import com.allalia.chit2021.utils.Helper;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShareDialog extends BottomSheetDialogFragment {
    private static final String TAG = "ShareDialog";
    SharePopupBinding binding;
    Database db;
    OnSendMessage onSendMessage;
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * Set directly by the constructor, or reloaded from the database by id when the sheet has been
     * recreated.
     */
    ChitBidding chitBidding;
    Chit chit;
    List<ChitContacts> chitContactsList = new ArrayList<>();

    /**
     * The system recreates the sheet through this constructor; the bidding is read back by the id
     * kept in the arguments.
     */
    public ShareDialog() {
    }

    public ShareDialog(ChitBidding chitBidding) {
        this.chitBidding = chitBidding;
        Bundle args = new Bundle();
        args.putLong("chitBiddingId", chitBidding.getId());
        setArguments(args);
    }

    public interface OnSendMessage {
        void send(String message);
    }

    public void setOnSendMessage(OnSendMessage onSendMessage) {
        this.onSendMessage = onSendMessage;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = SharePopupBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        db = Database.getDatabase(getContext());
        // A non-null bidding means the sheet was built with the constructor. A null one means the
        // system recreated it, so the bidding is read back by the stored id.
        if (chitBidding == null) {
            chitBidding = db.chitBiddingDao().getChitBidding(requireArguments().getLong("chitBiddingId"));
        }
        chit = db.chitDao().getChitById(chitBidding.getChitId());
        chitContactsList = db.chitContactsDao().getAllChitMembers(chit.getId());
        binding.whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates are stored as epoch milliseconds in strings. They are parsed with
                // parseLong and formatted with the pattern "dd MMM yyyy", and a value that is not
                // numeric throws NumberFormatException here.
                String startDate = "Chit Start Date : " + Helper.getDate(Long.parseLong(chit.getDate()), "dd MMM yyyy");
                String auctionDate = "Chit Auction Date : " + Helper.getDate(Long.parseLong(chitBidding.getAuctionDate()), "dd MMM yyyy");
                String skippedMonths = "Skipped Months : " + getSkipped();
                String chitAmount = "Chit Amount : " + chit.getAmount();

                String finalString = startDate + "\n" + auctionDate + "\n" + skippedMonths + "\n" + chitAmount
                        + "\nChit Month: " + calculateMonth()
                        + "\nAuction Amount : " + chitBidding.getBidAmount()
                        + "\nPayable : " + getPayable();
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, finalString);
                intent.setType("text/plain");
                // With a null title, the system chooser is shown every time, even if the user set
                // a default sharing app.
                Intent shareIntent = Intent.createChooser(intent, null);
                startActivity(shareIntent);
                // The sheet closes as soon as the chooser has been started; it does not wait for
                // the share to finish.
                dismiss();
            }
        });

        return view;
    }

    private boolean onClickSearch(View view, MotionEvent event) {
        Log.d(TAG, "onClickSearch: pressed backspace ");
        event.setAction(MotionEvent.ACTION_CANCEL);

        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // Unlike the other sheets, the peek height here is 0, so the collapsed state shows
                // none of the sheet.
                behavior.setPeekHeight(0);
            }
        });
    }

    /**
     * Counts the biddings up to and including the one whose auction date matches this bidding,
     * then subtracts the skipped ones among them. For the sequence normal, skipped, normal, match,
     * the count is 4 minus 1, which gives 3. When no date matches, the result is the total count
     * plus 1. With duplicate dates, the first match wins.
     */
    private int calculateMonth() {
        int i = 0;
        int skipped = 0;
        for (ChitBidding bidding : db.chitBiddingDao().getBidding(chit.getId())) {
            i = i + 1;
            if (bidding.isSkipped())
                skipped = skipped + 1;
            if (bidding.getAuctionDate().equals(chitBidding.getAuctionDate()))
                return i - skipped;
        }
        return i + 1;
    }

    /**
     * Walks the same biddings and counts the skipped ones up to and including the matching date.
     * Because the return after the loop gives the same running total, a missing match yields the
     * chit's total number of skipped months.
     */
    private int getSkipped() {
        int skipped = 0;
        for (ChitBidding bidding : db.chitBiddingDao().getBidding(chit.getId())) {

            if (bidding.isSkipped())
                skipped = skipped + 1;
            if (bidding.getAuctionDate().equals(chitBidding.getAuctionDate()))
                return skipped;
        }
        return skipped;
    }

    /**
     * Adds the percentage on top of the chit amount, subtracts the bid, and divides by the number
     * of months. For example, 100000 at 5 percent gives 105000; minus a 20000 bid leaves 85000;
     * over 20 months that is 4250.
     */
    private double getPayable() {
        Double amount = Double.parseDouble(chit.getAmount());
        Double bidAmount = Double.parseDouble(chitBidding.getBidAmount());
        // The percentage is parsed as a whole number, so a value such as "2.5" throws
        // NumberFormatException.
        int percentage = Integer.parseInt(chit.getPercentage());
        int months = Integer.parseInt(chit.getMonths());
        double amountWithPercentage = ((amount * percentage) / 100) + amount;
        double due = amountWithPercentage - bidAmount;
        // The division is done in double arithmetic, so a month count of 0 returns Infinity, or
        // NaN when the due amount is also 0, instead of throwing.
        return due / months;
    }
}
