/*
 * Shows a list of species as rows built from inflated layouts. onCreateView shows the activity's
 * loader and starts a background task, handing it this fragment and the whalesSpecies list.
 * DownloadData turns whatever that list holds into one clickable row per species, adds an empty
 * spacer after them, then hides the loader. Tapping a row stores its model in a static field,
 * opens the detail screen with the model's id and sends an analytics screen-view hit.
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
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.API.SpeciesAsyncTask;
import com.sytadex.activity.AnalyticsApplication;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.SpeciesModel;
import com.sytadex.activity.SpeciesActivity;
import com.sytadex.activity.SpeciesDetailActivity;

import java.util.ArrayList;

public class WhalesSpeciesFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    ArrayList<SpeciesModel> whalesSpecies = new ArrayList<>();

    LinearLayout whales_linear;
    Activity mActivity;

    public WhalesSpeciesFragment() {

    }

    /**
     * Stores both strings in the arguments bundle, which the framework keeps across fragment
     * re-creation; onCreate reads them back.
     */
    public static WhalesSpeciesFragment newInstance(String param1, String param2) {
        WhalesSpeciesFragment fragment = new WhalesSpeciesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_whales_species, container, false);

        whales_linear = (LinearLayout) view.findViewById(R.id.whales_linear);
        SpeciesActivity.showLoader();
        SpeciesAsyncTask speciesAsyncTask = new SpeciesAsyncTask(WhalesSpeciesFragment.this, whalesSpecies);
        speciesAsyncTask.execute();
        // Set after the task starts; DownloadData inflates through it, so it must be non-null by
        // the time DownloadData runs.
        mActivity = getActivity();
        return view;
    }

    /**
     * Appends rows without clearing whales_linear, so each call adds another full set of rows plus
     * another spacer. It needs onCreateView to have run, since it uses whales_linear and
     * mActivity.
     */
    public void DownloadData() {
        for (int i = 0; i < whalesSpecies.size(); i++) {
            final SpeciesModel model = whalesSpecies.get(i);
            View cell = mActivity.getLayoutInflater().inflate(R.layout.species_row, null);
            final TextView title = (TextView) cell.findViewById(R.id.title);
            title.setText(model.getTitle());
            TextView description = (TextView) cell.findViewById(R.id.description);
            description.setText(model.getInfo());
            ImageView img = (ImageView) cell.findViewById(R.id.thumbnail);
            Glide.with(mActivity)
                    .load(model.getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(img);
            // The row's id is its index in whalesSpecies, and the click handler uses that id to
            // find the model again.
            cell.setId(i);
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The model is kept in a static field before the detail activity starts; the
                    // intent itself carries only the id.
                    AppConstant.speciesModel = whalesSpecies.get(v.getId());
                    Intent intent = new Intent(mActivity, SpeciesDetailActivity.class);
                    intent.putExtra("id", model.getId());
                    startActivity(intent);
                    mActivity.overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    // Get tracker.
                    Tracker t = ((AnalyticsApplication) mActivity.getApplication()).getDefaultTracker();
                    // Set screen name.
                    t.setScreenName("View Details: " + AppConstant.speciesModel.getTitle());

                    // Send a screen view.
                    t.send(new HitBuilders.ScreenViewBuilder().build());
                }
            });
            whales_linear.addView(cell);
        }
        // Spacer row placed after the last species row.
        View cell = mActivity.getLayoutInflater().inflate(R.layout.emptyspace, null);
        whales_linear.addView(cell);
        SpeciesActivity.hideLoader();
    }

}
