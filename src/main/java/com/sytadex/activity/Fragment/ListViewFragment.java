/*
 * Builds a vertical list of sighting rows from the shared static list
 * AppConstant.dataDateModellist, showing species, sighted-from text, formatted date and region for
 * each. The rows are rebuilt from scratch whenever DownloadData runs, which happens when the view
 * is created and again through UpdateList. Tapping a row stores that sighting's id under "pin" in
 * the "SIGHTING" preferences, broadcasts "com.whales.detail" and sends an analytics screen view.
 * onCreateView must run first, because it assigns the container and loader views that the other
 * methods use.
 */
package com.sytadex.activity.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.AnalyticsApplication;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.Model.SpeciesModel;

import java.util.ArrayList;

public class ListViewFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * These are read from the arguments Bundle, but newInstance puts no values in it, so both stay
     * null.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Static and reassigned on every row tap, so all instances share the last preferences handle.
     */
    public static SharedPreferences pref;
    LinearLayout listview_linear;
    Activity mActivity;
    private RelativeLayout loader;
    ArrayList<SpeciesModel> othersSpecies = new ArrayList<SpeciesModel>();

    public ListViewFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @param ctx Context (unused).
     * @return A new instance of fragment ListViewFragment.
     */
    public static ListViewFragment newInstance(Context ctx) {
        ListViewFragment fragment = new ListViewFragment();
        Bundle args = new Bundle();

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_sidebar_listview, container, false);

        // These views are only set here, so calling ShowLoader, HideLoader or UpdateList before
        // the view exists would fail on a null reference.
        listview_linear = (LinearLayout) rootView.findViewById(R.id.listview_linear);
        loader = (RelativeLayout) rootView.findViewById(R.id.loader);
        this.mActivity = getActivity();
        // Fills the list at once from whatever the static list holds at this moment.
        DownloadData();

        return rootView;
    }

    Handler handler = new Handler();

    public void ShowLoader() {
        loader.setVisibility(View.VISIBLE);
    }

    public void HideLoader() {

        // GONE also removes the loader from layout, unlike INVISIBLE.
        loader.setVisibility(View.GONE);

    }

    /**
     * Fetches nothing new; it only redraws the rows from the current contents of the static list.
     */
    public void UpdateList() {

        DownloadData();

    }

    public void DownloadData() {
        // Clearing first keeps repeated calls from appending duplicate rows.
        listview_linear.removeAllViews();
        
        Log.d("Modellist frag",AppConstant.dataDateModellist.size()+"");


        // If the list is empty, the loop adds nothing and only the trailing spacer appears.
        for (int i = 0; i < AppConstant.dataDateModellist.size(); i++) {
            final DataDateModel model = AppConstant.dataDateModellist.get(i);

            // Inflated with a null parent, so the row root's own layout parameters are not
            // applied.
            View v = mActivity.getLayoutInflater().inflate(R.layout.sidebar_listview_row, null);
            TextView title = (TextView) v.findViewById(R.id.title);
            title.setText(model.getspecies());

            TextView desc = (TextView) v.findViewById(R.id.desc);
            desc.setText(model.getsightedFrom());


            String str_date = AppConstant.ParseDate(model.getDate());
            TextView datetext = (TextView) v.findViewById(R.id.datetext);
            datetext.setText(str_date);

            TextView fromtext = (TextView) v.findViewById(R.id.fromtext);
            fromtext.setText(model.getregion());

            // Each row's id is its list index, so the third row gets id 2.
            v.setId(i);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Remember the selected sighting and notify the detail screen
                    pref = mActivity.getSharedPreferences("SIGHTING", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // The model is captured per iteration, so each row's listener stores its own
                    // sighting id.
                    editor.putInt("pin", model.getId());
                    // commit writes before it returns, so the pin is saved before the broadcast is
                    // sent.
                    editor.commit();

                    Intent intent = new Intent();
                    intent.setAction("com.whales.detail");
                    mActivity.sendBroadcast(intent);

                    // Get tracker.
                    Tracker t = ((AnalyticsApplication) mActivity.getApplication()).getDefaultTracker();

                    // Set screen name.
                    t.setScreenName("Sightings Details Screen");

                    // Send a screen view.
                    t.send(new HitBuilders.ScreenViewBuilder().build());

                }
            });
            listview_linear.addView(v);
        }


        // A trailing spacer view is added after the rows on every rebuild.
        View v = mActivity.getLayoutInflater().inflate(R.layout.emptyspace, null);
        listview_linear.addView(v);
    }
}
