/*
 * onCreateView shows SpeciesActivity's loader and starts OtherAsyncTask with this fragment and its
 * own list. DownloadData later turns that list into rows, so it must run after the task has filled
 * the list and after onCreateView has set whales_linear and mActivity. A tapped row hands its
 * species to SpeciesDetailActivity both through AppConstant.speciesModel and through the id extra.
 */
package com.sytadex.activity.Fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sytadex.R;
import com.sytadex.activity.API.OtherAsyncTask;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.SpeciesModel;
import com.sytadex.activity.SpeciesActivity;
import com.sytadex.activity.SpeciesDetailActivity;

import java.util.ArrayList;

/**
 * Lists the species of type OTHERS returned by OtherAsyncTask as rows that open the detail screen.
 */
public class OtherSpeciesFragment extends Fragment {

    /**
     * OtherAsyncTask fills this same list, which DownloadData() then reads.
     */
    ArrayList<SpeciesModel> otherSpecies = new ArrayList<>();
    LinearLayout whales_linear;
    /**
     * Captured once in onCreateView, so DownloadData and the row click handlers use it without
     * calling getActivity again.
     */
    Activity mActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_whales_species, container, false);
        whales_linear = (LinearLayout) view.findViewById(R.id.whales_linear);
        mActivity = getActivity();
        // Static call; hideLoader at the end of DownloadData is its pair.
        SpeciesActivity.showLoader();
        // The task gets the list instance itself, which is how its results reach DownloadData.
        new OtherAsyncTask(OtherSpeciesFragment.this, otherSpecies).execute();
        return view;
    }

    /**
     * Appends one row per species, then the trailing spacer, and hides the loader.
     */
    public void DownloadData() {
        // Rows are appended and whales_linear is not cleared first, so each call adds a full set
        // of rows again.
        for (int i = 0; i < otherSpecies.size(); i++) {
            // Final so each row's click listener keeps its own species rather than the loop's last
            // one.
            final SpeciesModel model = otherSpecies.get(i);
            // Inflated with a null parent, so the row's root layout_ attributes are dropped and
            // the LinearLayout's defaults apply.
            View cell = mActivity.getLayoutInflater().inflate(R.layout.species_row, null);
            ((TextView) cell.findViewById(R.id.title)).setText(model.getTitle());
            ((TextView) cell.findViewById(R.id.description)).setText(model.getInfo());
            Glide.with(mActivity)
                    .load(model.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into((ImageView) cell.findViewById(R.id.thumbnail));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen reads the species from this static field, so it is set
                    // before the activity starts.
                    AppConstant.speciesModel = model;
                    Intent intent = new Intent(mActivity, SpeciesDetailActivity.class);
                    intent.putExtra("id", model.getId());
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                }
            });
            whales_linear.addView(cell);
        }
        // The spacer is added even when the list is empty.
        whales_linear.addView(mActivity.getLayoutInflater().inflate(R.layout.emptyspace, null));
        // Reached with an empty list too, so the loader never stays up after a reply with no
        // species.
        SpeciesActivity.hideLoader();
    }
}
