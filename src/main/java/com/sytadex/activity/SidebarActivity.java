/*
 * Shows a side-drawer screen where the user picks either a timeframe or a region, and can flip a
 * list-view switch. onCreate binds the views, shows verginview only on the first launch, restores
 * the list switch, and builds whichever section the static AppConstant flags say is open. The
 * shared click listener opens and closes the two sections by flipping those flags and rebuilding
 * rows. Picking a row saves the choice into the "SIDEBAR" preferences, records the chosen index in
 * AppConstant, repaints the highlight and closes the screen with a slide-out animation. State
 * carries across openings only through AppConstant's static fields and the stored preferences.
 */
package com.sytadex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sytadex.R;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.RegionModel;

public class SidebarActivity extends Activity {

    /**
     * dynamicregionlayout and dynamictimeframelayout are the containers whose rows are rebuilt on
     * each toggle or pick; regionlayout and timeframeLayout are the headers that open and close
     * them.
     */
    LinearLayout mainlayout, timeframeLayout, menulayout, listmaplayout, regionlayout,dynamicregionlayout, dynamictimeframelayout, fadelayout, verginview;
    ImageView closebtn,listicon;
    ToggleButton listtoggle;
    /**
     * Static, and reassigned by the row click handlers, so it may point at either the "whales"
     * file or the "SIDEBAR" file depending on the last write path taken.
     */
    public static SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.side_drawer);
        mainlayout = (LinearLayout) findViewById(R.id.mainlayout);
        fadelayout = (LinearLayout) findViewById(R.id.fadelayout);
        menulayout = (LinearLayout) findViewById(R.id.menulayout);
        listmaplayout = (LinearLayout) findViewById(R.id.listmaplayout);
        dynamicregionlayout = (LinearLayout) findViewById(R.id.dynamicregionlayout);
        dynamictimeframelayout = (LinearLayout) findViewById(R.id.dynamictimeframelayout);
        regionlayout = (LinearLayout) findViewById(R.id.regionlayout);
        timeframeLayout = (LinearLayout) findViewById(R.id.timeframeLayout);
        closebtn = (ImageView) findViewById(R.id.closebtn);
        verginview = (LinearLayout) findViewById(R.id.verginview);
        listtoggle = (ToggleButton) findViewById(R.id.listtoggle);
        listicon = (ImageView) findViewById(R.id.listicon);

        // The "whales" file holds the one-time "vergindialog" flag and the "view" switch state
        // read just below.
        pref = getSharedPreferences("whales", Context.MODE_PRIVATE);
        String str = pref.getString("vergindialog", "");
        // A missing key reads as "", so the first onCreate shows verginview and writes "entered";
        // every later onCreate hides it for as long as the stored value remains.
        if (!str.equals("entered")){
            verginview.setVisibility(View.VISIBLE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("vergindialog", "entered");
            // commit() writes synchronously, so the flag is on disk before the screen goes on.
            editor.commit();
        }
        else {
            verginview.setVisibility(View.GONE);
        }

        // Only the exact string "on" counts as checked; a missing key or "off" leaves the switch
        // off with the plain sidebar icon.
        if (pref.getString("view","").equals("on")){
            listtoggle.setChecked(true);
            listicon.setBackgroundResource(R.drawable.listpin);
        }
        else {
            listtoggle.setChecked(false);
            listicon.setBackgroundResource(R.drawable.sidebarlisticon);
        }

        regionlayout.setOnClickListener(listener);
        closebtn.setOnClickListener(listener);
        timeframeLayout.setOnClickListener(listener);
        listtoggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored value rather than reading the button's checked state, so the
                // preference and icon stay consistent even if the two ever disagree.
                if(!pref.getString("view","").equals("on")){
                    listicon.setBackgroundResource(R.drawable.listpin);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("view","on");
                    editor.commit();
                }
                else {
                    listicon.setBackgroundResource(R.drawable.sidebarlisticon);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("view","off");
                    editor.commit();
                }
                // Closing right after the change means the new view mode takes effect once the
                // sidebar is gone.
                onBackPressed();
            }
        });

        // timeToggle is tested first, so if both static flags were somehow true only the timeframe
        // list is built. The flags outlive this activity, so reopening the sidebar shows the
        // section that was open last time.
        if(AppConstant.timeToggle){
            String[] timeframe = new String[] {
                    "Today",
                    "Yesterday",
                    "Last week",
                    "Last month",
                    "This year",
            };
            // Paired with timeframe by index: each row's view id becomes the value at its
            // position, e.g. "Last week" (index 2) gets id 7, which is what a click later stores
            // as "rowID".
            final int[] timeframeid = new int[] {
                    1,
                    2,
                    7,
                    30,
                    365,
            };
            // Both containers are emptied together so that at most one section shows rows.
            if (dynamicregionlayout != null && dynamictimeframelayout != null) {
                dynamicregionlayout.removeAllViews();
                dynamictimeframelayout.removeAllViews();
            }

            for (int i = 0; i < timeframe.length; i++) {
                final View row = getLayoutInflater().inflate(R.layout.sidebar_regions, null);

                final int position = i;
                TextView regionname = (TextView) row.findViewById(R.id.regionname);
                regionname.setText(timeframe[i]);
                dynamictimeframelayout.addView(row);
                row.setId(timeframeid[i]);
                // selectedId holds a list index, not a row id; with selectedId 2 the "Last week"
                // row gets the highlight background and white text.
                if (AppConstant.selectedId == i){
                    row.setBackgroundColor(Color.parseColor("#006881"));
                    regionname.setTextColor(Color.parseColor("#FFFFFF"));
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the index so the highlight survives reopening the sidebar.
                        AppConstant.selectedId = position;
                        // From here the static pref points at the "SIDEBAR" file, not "whales".
                        pref = getSharedPreferences("SIDEBAR", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        // "rowID" is shared by both sections; "region" false marks it as a
                        // timeframe value, so readers know how to interpret it.
                        editor.putInt("rowID", row.getId());
                        editor.putBoolean("region",false);
                        editor.commit();

                        // Rebuilds every row so the highlight moves from the old selection to the
                        // one just clicked before the screen closes.
                        dynamictimeframelayout.removeAllViews();
                        for (int j = 0; j < timeframe.length; j++) {
                            View row1 = getLayoutInflater().inflate(R.layout.sidebar_regions, null);
                            TextView regionname = (TextView) row1.findViewById(R.id.regionname);
                            regionname.setText(timeframe[j]);
                            dynamictimeframelayout.addView(row1);
                            row1.setId(timeframeid[j]);
                            if (AppConstant.selectedId == j) {
                                row1.setBackgroundColor(Color.parseColor("#006881"));
                                regionname.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                        }
                        // finish() only schedules the close, so the fade and
                        // overridePendingTransition calls that follow still apply to this exit.
                        finish();
                        // Hides the fade overlay at once so it does not linger during the
                        // slide-out.
                        fadelayout.setAlpha(0);
                        overridePendingTransition(R.animator.enter_from_right,R.animator.slide_out_right);
                    }
                });
            }
        }

        else if (AppConstant.regionToggle){
            if (dynamicregionlayout != null && dynamictimeframelayout != null) {
                dynamicregionlayout.removeAllViews();
                dynamictimeframelayout.removeAllViews();
            }
            // Rows come straight from the shared AppConstant.regionlist; an empty list builds no
            // rows and leaves the section blank.
            for (int i = 0; i < AppConstant.regionlist.size(); i++) {
                final RegionModel model = AppConstant.regionlist.get(i);
                final View row = getLayoutInflater().inflate(R.layout.sidebar_regions, null);

                final int position = i;
                TextView regionname = (TextView) row.findViewById(R.id.regionname);
                regionname.setText(model.getRegionName());
                dynamicregionlayout.addView(row);
                // The row id is the model's own id, which a click stores as "rowID"; the highlight
                // is still matched by list index via selectedregionId.
                row.setId(model.getId());
                if (AppConstant.selectedregionId == i) {
                    row.setBackgroundColor(Color.parseColor("#006881"));
                    regionname.setTextColor(Color.parseColor("#FFFFFF"));
                }
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pref = getSharedPreferences("SIDEBAR", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putInt("rowID", row.getId());
                        AppConstant.selectedregionId = position;
                        // "region" true tells readers to use the latitude, longitude and zoom
                        // strings saved with it, which are copied unchanged from the model.
                        editor.putBoolean("region",true);
                        editor.putString("latitude", model.getCenterLatitude());
                        editor.putString("longitude", model.getCenterLongitude());
                        editor.putString("zoom", model.getZoomLevel());
                        // All five keys land in one synchronous commit, so a reader never sees a
                        // new rowID paired with an old centre.
                        editor.commit();

                        // Only the region container is rebuilt; the timeframe container is already
                        // empty while regions are open.
                        dynamicregionlayout.removeAllViews();
                        for (int j = 0; j < AppConstant.regionlist.size(); j++) {
                            RegionModel model1 = AppConstant.regionlist.get(j);
                            View row1 = getLayoutInflater().inflate(R.layout.sidebar_regions, null);
                            TextView regionname = (TextView) row1.findViewById(R.id.regionname);
                            regionname.setText(model1.getRegionName());
                            dynamicregionlayout.addView(row1);
                            row1.setId(model1.getId());
                            if (AppConstant.selectedregionId == j) {
                                row1.setBackgroundColor(Color.parseColor("#006881"));
                                regionname.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                        }
                        finish();
                        fadelayout.setAlpha(0);
                        overridePendingTransition(R.animator.enter_from_right,R.animator.slide_out_right);
                    }
                });
            }
        }
    }

    /**
     * Shared by the close button and both section headers; it dispatches on the clicked view's id,
     * so any other view given this listener does nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.closebtn:
                    onBackPressed();
                    break;

                case R.id.regionlayout:
                    // Opening regions also closes timeframes: the timeframe flag is cleared and
                    // both containers emptied before region rows are added.
                    if (!AppConstant.regionToggle) {
                        AppConstant.regionToggle = true;
                        AppConstant.timeToggle = false;
                        if (dynamicregionlayout != null && dynamictimeframelayout != null) {
                            dynamicregionlayout.removeAllViews();
                            dynamictimeframelayout.removeAllViews();
                        }
                        // Same row building and click handling as the region branch in onCreate,
                        // run when the section is opened by hand rather than restored.
                        for (int i = 0; i < AppConstant.regionlist.size(); i++) {
                            final RegionModel model = AppConstant.regionlist.get(i);
                            final View row = getLayoutInflater().inflate(R.layout.sidebar_regions, null);

                            final int position = i;
                            TextView regionname = (TextView) row.findViewById(R.id.regionname);
                            regionname.setText(model.getRegionName());
                            dynamicregionlayout.addView(row);
                            row.setId(model.getId());
                            if (AppConstant.selectedregionId == i) {
                                row.setBackgroundColor(Color.parseColor("#006881"));
                                regionname.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                            row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pref = getSharedPreferences("SIDEBAR", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putInt("rowID", row.getId());
                                    AppConstant.selectedregionId = position;
                                    editor.putBoolean("region",true);
                                    editor.putString("latitude", model.getCenterLatitude());
                                    editor.putString("longitude", model.getCenterLongitude());
                                    editor.putString("zoom", model.getZoomLevel());
                                    editor.commit();

                                    dynamicregionlayout.removeAllViews();
                                    for (int j = 0; j < AppConstant.regionlist.size(); j++) {
                                        RegionModel model1 = AppConstant.regionlist.get(j);
                                        View row1 = getLayoutInflater().inflate(R.layout.sidebar_regions, null);
                                        TextView regionname = (TextView) row1.findViewById(R.id.regionname);
                                        regionname.setText(model1.getRegionName());
                                        dynamicregionlayout.addView(row1);
                                        row1.setId(model1.getId());
                                        if (AppConstant.selectedregionId == j) {
                                            row1.setBackgroundColor(Color.parseColor("#006881"));
                                            regionname.setTextColor(Color.parseColor("#FFFFFF"));
                                        }
                                    }
                                    finish();
                                    fadelayout.setAlpha(0);
                                    overridePendingTransition(R.animator.enter_from_right,R.animator.slide_out_right);
                                }
                            });
                        }
                    }
                    else{
                        // Closing only empties the region rows and clears the flag; the stored
                        // region choice and selectedregionId are left as they were.
                        dynamicregionlayout.removeAllViews();
                        AppConstant.regionToggle=false;
                    }
                    break;

                case R.id.timeframeLayout:
                    // Runs before the open/closed check, so even collapsing the timeframe section
                    // drops the region highlight; no loop index ever equals -1.
                    AppConstant.selectedregionId = -1;
                    // Opening timeframes mirrors the region case: the region flag is cleared and
                    // both containers emptied before the five timeframe rows are built.
                    if (!AppConstant.timeToggle){
                        AppConstant.timeToggle = true;
                        AppConstant.regionToggle = false;
                        String[] timeframe = new String[] {
                                "Today",
                                "Yesterday",
                                "Last week",
                                "Last month",
                                "This year",
                        };
                        final int[] timeframeid = new int[] {
                                1,
                                2,
                                7,
                                30,
                                365,
                        };

                        if (dynamicregionlayout != null && dynamictimeframelayout != null) {
                            dynamicregionlayout.removeAllViews();
                            dynamictimeframelayout.removeAllViews();
                        }

                        for (int i = 0; i < timeframe.length; i++) {
                            final View row = getLayoutInflater().inflate(R.layout.sidebar_regions, null);

                            final int position = i;
                            TextView regionname = (TextView) row.findViewById(R.id.regionname);
                            regionname.setText(timeframe[i]);
                            dynamictimeframelayout.addView(row);
                            row.setId(timeframeid[i]);
                            if (AppConstant.selectedId == i){
                                row.setBackgroundColor(Color.parseColor("#006881"));
                                regionname.setTextColor(Color.parseColor("#FFFFFF"));
                            }
                            row.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Logs the stored id, e.g. 30 for "Last month".
                                    Log.d("row.getId()", ""+row.getId());
                                    // As in onCreate, the saved selection is the row's index,
                                    // while "rowID" gets its paired id value.
                                    AppConstant.selectedId = position;
                                    pref = getSharedPreferences("SIDEBAR", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putInt("rowID", row.getId());
                                    editor.putBoolean("region",false);
                                    editor.commit();

                                    // Rebuilds the rows so the highlight moves to the row just
                                    // picked.
                                    dynamictimeframelayout.removeAllViews();
                                    for (int j = 0; j < timeframe.length; j++) {
                                        View row1 = getLayoutInflater().inflate(R.layout.sidebar_regions, null);
                                        TextView regionname = (TextView) row1.findViewById(R.id.regionname);
                                        regionname.setText(timeframe[j]);
                                        dynamictimeframelayout.addView(row1);
                                        row1.setId(timeframeid[j]);
                                        if (AppConstant.selectedId == j){
                                            row1.setBackgroundColor(Color.parseColor("#006881"));
                                            regionname.setTextColor(Color.parseColor("#FFFFFF"));
                                        }
                                    }
                                    finish();
                                    fadelayout.setAlpha(0);
                                    overridePendingTransition(R.animator.enter_from_right,R.animator.slide_out_right);
                                }
                            });
                        }
                    }
                    else{
                        // Closing only removes the rows and clears the flag; selectedId and the
                        // saved "rowID" stay unchanged.
                        dynamictimeframelayout.removeAllViews();
                        AppConstant.timeToggle=false;
                    }
                    break;
            }
        }
    };

    /**
     * Used by the system back key, the close button and the list switch, so all three exits get
     * the same fade reset and slide-out animation.
     */
    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity; the overlay reset and transition that follow
        // still apply to that pending close.
        super.onBackPressed();
        fadelayout.setAlpha(0);
        overridePendingTransition(R.animator.enter_from_right,R.animator.slide_out_right);

    }
}
