/*
 * Shows a bottom sheet that lists the members of one chit, loaded from the database, through a
 * ChitContactsPaymentAdapter. The constructor copies both ids into the arguments, and onCreate
 * reads them back, so an instance the system rebuilds with the empty constructor ends up with the
 * same ids. onCreateView loads the members into the list the adapter was built with before the
 * view is returned. After layout, onViewCreated forces the sheet open at full height.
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
import com.allalia.chit2021.adapters.ChitContactsPaymentAdapter;
import com.allalia.chit2021.database.Database;
import com.allalia.chit2021.databinding.ChitContactPaymentDialogBinding;
import com.allalia.chit2021.models.ChitBiddingAuction;
import com.allalia.chit2021.models.ChitContacts;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class ChitPaymentDialog extends BottomSheetDialogFragment {
    private static final String TAG = "ChitPaymentDialog";
    ChitContactPaymentDialogBinding binding;
    Database db;
    int noteId;
    ChitContactsPaymentAdapter contactSelectionAdapter;
    List<ChitBiddingAuction> chitBiddingAuctionList = new ArrayList<>();
    /**
     * The list handed to the adapter is refilled in place rather than replaced, and then the
     * adapter is told to redraw.
     */
    List<ChitContacts> chitContactsList = new ArrayList<>();
    long chitId;
    long chitBiddingId;

    /**
     * The system recreates the sheet through this constructor; the ids come back from the
     * arguments in onCreate.
     */
    public ChitPaymentDialog() {
    }

    /**
     * The ids go into both the fields and the arguments. After the sheet is recreated the fields
     * start at 0, and only the arguments still hold the ids.
     */
    public ChitPaymentDialog(long chitId, long chitBiddingId) {
        this.chitId = chitId;
        this.chitBiddingId = chitBiddingId;
        Bundle args = new Bundle();
        args.putLong("chitId", chitId);
        args.putLong("chitBiddingId", chitBiddingId);
        setArguments(args);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException if no arguments were ever set. getLong
        // gives 0 for a key that is missing.
        chitId = requireArguments().getLong("chitId");
        chitBiddingId = requireArguments().getLong("chitBiddingId");
        // setStyle only takes effect before the dialog is built, which is why it runs here and not
        // in onCreateView.
        setStyle(BottomSheetDialogFragment.STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        binding = ChitContactPaymentDialogBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        db = Database.getDatabase(getContext());
        Log.d(TAG, "onCreateView: note id " + noteId);
        binding.rv.setLayoutManager(new LinearLayoutManager(getContext()));

        contactSelectionAdapter = new ChitContactsPaymentAdapter(chitContactsList, getActivity(),chitId,0);
        binding.rv.setAdapter(contactSelectionAdapter);

        chitContactsList.clear();
        // The members query runs while the view is being created, so the rows are in the list
        // before the sheet first draws.
        chitContactsList.addAll(db.chitContactsDao().getAllChitMembers(chitId));
        contactSelectionAdapter.notifyDataSetChanged();
        return view;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is never removed, so it runs on every layout pass and each time puts the
        // sheet back to expanded with the same peek height.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
                // design_bottom_sheet is the Material container that holds the content; its
                // behavior controls the sheet's state and peek height.
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                // The peek height is the full physical screen height in pixels. On a
                // 2400-pixel-tall display the collapsed state would also be 2400 pixels, so
                // collapsing leaves the sheet as tall as the screen.
                int height = Resources.getSystem().getDisplayMetrics().heightPixels;
                behavior.setPeekHeight(height);
            }
        });
    }


}
