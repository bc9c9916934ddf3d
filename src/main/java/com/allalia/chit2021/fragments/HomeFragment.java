/*
 * Home screen that lists every stored chit and adds new ones. The add button opens AddChitDialog.
 * Its callback stores the chit and one ChitBidding row per month in a single transaction, then
 * reloads the list, calls Helper.saveAll, and closes the dialog. onResume reloads the list each
 * time the screen returns. An adaptive banner ad is built after the container has been laid out,
 * and it is destroyed together with the view.
 */
package com.allalia.chit2021.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.allalia.chit2021.adapters.ChitAdapter;
import com.allalia.chit2021.database.Database;
import com.allalia.chit2021.databinding.FragmentHomeBinding;
import com.allalia.chit2021.models.Chit;
import com.allalia.chit2021.models.ChitBidding;
import com.allalia.chit2021.utils.Constants;
import com.allalia.chit2021.utils.Helper;
import com.allalia.chit2021.utils.SP;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class HomeFragment extends Fragment {

    private FragmentHomeBinding binding;
    SP sp;
    List<Chit> chitList = new ArrayList<>();
    ChitAdapter chitAdapter;
    Database db;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        sp = new SP(getContext());
        binding.addchit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddChitDialog addChitDialog = new AddChitDialog();
                addChitDialog.show(getChildFragmentManager(), "Add Chit");
                // show only schedules the fragment transaction, so the callback attached right
                // after it is already in place before the user can press anything in the dialog.
                addChitDialog.setOnAdd(new AddChitDialog.OnAdd() {
                    @Override
                    public boolean add(Chit chit) {
                        // Order matters. The insert returns the row id that generateMonths needs,
                        // and the dialog closes only after everything succeeds. Any exception
                        // returns false and leaves the dialog open. The chit and its months are
                        // stored in one transaction, so a failed add keeps neither and a retry
                        // does not store the chit twice.
                        try {
                            db.runInTransaction(() -> {
                                long id = db.chitDao().insert(chit);
                                generateMonths(id, chit);
                            });
                            // The list is reloaded only after the transaction commits, so the new
                            // chit shows up together with its months.
                            setData();
                            Helper.saveAll(db);
                            addChitDialog.dismiss();
                            return true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return false;
                        }
                    }
                });
            }
        });
        binding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
        chitAdapter = new ChitAdapter(chitList, getActivity());
        binding.rv.setAdapter(chitAdapter);
        // The database is fetched after the click listener is set up. That is fine because the
        // listener only runs later, when the user taps.
        db = Database.getDatabase(getContext());
        // Posting the call delays the banner until the container has been measured, so getAdSize
        // can read a real width.
        binding.adViewContainer.post(new Runnable() {
            @Override
            public void run() {
                loadBanner();
            }
        });

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        setData();
    }

    /**
     * Reloads every chit from the database, because the adapter works on this same list and needs
     * its full contents each time.
     */
    private void setData() {
        chitList.clear();
        chitList.addAll(db.chitDao().getAllChit());
        chitAdapter.notifyDataSetChanged();
    }

    /**
     * Creates one ChitBidding per month, each dated the start date plus i months. Every row starts
     * from a fresh Calendar built from the stored millis, so a start on the 31st gives the 31st,
     * then the last day of February, then the 31st of March, with no drift carried over. A month
     * count of "0" creates no rows. A value that is not numeric throws NumberFormatException,
     * which rolls back the transaction.
     */
    private void generateMonths(long id, Chit chit) {
        for (int i = 0; i < Integer.parseInt(chit.getMonths()); i++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(chit.getDate()));
            c.add(Calendar.MONTH, i);
            ChitBidding chitBidding = new ChitBidding(id, false, String.valueOf(c.getTimeInMillis()), false, Constants.NONE, Constants.NONE);
            db.chitBiddingDao().insert(chitBidding);
        }
    }


    /**
     * Created in loadBanner and released in onDestroyView. It stays null if the posted load never
     * ran.
     */
    private AdView adView;


    @Override
    public void onDestroyView() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroyView();
        // The fragment can outlive its view, so the binding is dropped to avoid holding views that
        // no longer exist.
        binding = null;
    }


    private void loadBanner() {
        adView = new AdView(getActivity());
        adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // Clearing the container first means that calling loadBanner again replaces the banner
        // instead of stacking a second one.
        binding.adViewContainer.removeAllViews();
        binding.adViewContainer.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Determine the screen width to use for the ad width.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = binding.adViewContainer.getWidth();

        // If the ad hasn't been laid out, default to the full screen width.
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }

        // The adaptive size API takes the width in dp. A 1080-pixel container at density 2.75
        // gives 392.7, which the cast truncates to 392.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
    }
}
