/*
 * Lets the user pick regions with one switch per entry of AppConstant.regionlist, checked when
 * that region's id is in AppConstant.getregionlist. The chosen ids are kept in saveids as a
 * comma-terminated list such as "3,13,", rebuilt by DownloadData from the checked set and edited
 * by each switch's listener. Nothing is sent on save: onPause posts saveids to
 * "/region/saveRegions" and then requests "/region/getRegions" into the cleared getregionlist. The
 * save button and back press only finish the screen after a 200 ms delay.
 */
package com.sytadex.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.sytadex.R;
import com.sytadex.activity.API.GetRegionAsyncTask;
import com.sytadex.activity.API.SaveRegionAsyncTask;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.RegionModel;

public class RegionActivity extends Activity {
    TextView whales_name;
    LinearLayout dynamicregionlayout;
    /**
     * Every id in it is followed by a comma, for example "3,13,", so ids can be matched with
     * surrounding commas when removed.
     */
    String saveids = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_region);

        whales_name = (TextView) findViewById(R.id.whales_name);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "webfont.ttf");
        whales_name.setTypeface(typeface, Typeface.BOLD);

        Button save = (Button) findViewById(R.id.savebtn);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });
        dynamicregionlayout = (LinearLayout) findViewById(R.id.dynamicregionlayout);
        // When udid is set, the list is built here; onResume, which always follows onCreate,
        // clears it and builds it again.
        if (AppConstant.udid != null) {
            dynamicregionlayout.removeAllViews();
            DownloadData();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    public void closeActivity(View v) {
        closeActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clearing first keeps the rows from doubling each time the screen resumes.
        dynamicregionlayout.removeAllViews();
        DownloadData();
    }

    public void closeActivity() {

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
            }
        }, 200);

    }

    public void DownloadData() {
        // Reset so that the string holds only the ids found checked in this pass.
        saveids = "";
        if (AppConstant.regionlist != null) {
            Log.d("AppConstant.regionlist", "" + AppConstant.regionlist.size());
            for (int i = 0; i < AppConstant.regionlist.size(); i++) {
                final RegionModel regionModel = AppConstant.regionlist.get(i);
                LayoutInflater inflater = getLayoutInflater();
                View view;
                view = inflater.inflate(R.layout.settings_row, null);
                Switch regionswitch = (Switch) view.findViewById(R.id.regionswitch);
                Typeface typeface = Typeface.createFromAsset(getAssets(), "roboto.ttf");
                regionswitch.setTypeface(typeface);
                regionswitch.setText(regionModel.getRegionName());
                // Compares each region with every stored id; a match checks the switch and adds
                // that id once per match found.
                for (int f = 0; f < AppConstant.getregionlist.size(); f++) {
                    Log.d("printview:", " getregion" + AppConstant.getregionlist.get(f).getId() + "model id" + regionModel.getId());
                    if (regionModel.getId() == AppConstant.getregionlist.get(f).getId()) {
                        // The switch is checked before its listener is attached, so this initial
                        // state does not run the add logic a second time.
                        regionswitch.setChecked(true);
                        saveids = saveids.concat(String.valueOf(AppConstant.getregionlist.get(f).getId() + ","));


                    }
                }
                // Copied into a final local so that each listener reads its own region from
                // AppConstant.regionlist.
                final int finalI = i;
                regionswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            Log.d("printview beforeadd", saveids);
                            Log.d("printview save id", String.valueOf(AppConstant.regionlist.get(finalI).getId()));

                            // Appends the id with its trailing comma; for example, "3," plus 13
                            // gives "3,13,".
                            saveids = saveids.concat(String.valueOf(AppConstant.regionlist.get(finalI).getId() + ","));
                            Log.d("printview afteradd", saveids);
                        } else {
                            // contains is a plain substring test, so it also passes for 3 when
                            // only "13," is stored; the replace below then leaves the string
                            // unchanged.
                            if (saveids.contains(String.valueOf(AppConstant.regionlist.get(finalI).getId()))) {
                                Log.d("printview beforedelete", saveids);
                                Log.d("printview delete id", String.valueOf(AppConstant.regionlist.get(finalI).getId()));
                                // The whole id is removed together with its trailing comma. For
                                // example, "13,3," minus 3 gives "13,".
                                saveids = ("," + saveids).replace("," + AppConstant.regionlist.get(finalI).getId() + ",", ",").substring(1);
                                Log.d("printview afterdelete", saveids);
                            }
                        }
                    }
                });
                dynamicregionlayout.addView(view);
            }
        }
        // The spacer is added even when regionlist is null, so the layout always ends with it.
        LayoutInflater inflater = getLayoutInflater();
        View emptyspace = inflater.inflate(R.layout.emptyspace, null);
        dynamicregionlayout.addView(emptyspace);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("printview onresume", saveids);
        // Emptied so that the fetch below refills it; until then, DownloadData would check no
        // switches.
        AppConstant.getregionlist.clear();

        SaveRegionAsyncTask saveregionAsyncTask = new SaveRegionAsyncTask(this);
        String[] saveRegionsParams = {"/region/saveRegions", saveids};
        // With AsyncTask's default serial executor, this save runs before the fetch below, so the
        // fetch reflects the ids just sent.
        saveregionAsyncTask.execute(saveRegionsParams);

        GetRegionAsyncTask getregionAsyncTask = new GetRegionAsyncTask(this, AppConstant.getregionlist);
        String[] getRegionsParams = {"/region/getRegions?udid=" + AppConstant.udid + "&deviceToken=" + AppConstant.token};
        getregionAsyncTask.execute(getRegionsParams);
    }
}
