/*
 * Lists offers. onCreate sets up the tab screen, starts a looping flip animation on the loading
 * overlay, logs a request event, and starts an OffersAsyncTask for "/offer/index?max=0" with the
 * shared OffersList while showing the loader. DownloadData turns each entry of OffersList into an
 * inflated row whose click opens OfferDetailActivityNew with that offer's id, adds a trailing
 * spacer, and hides the loader. The overlay is held in a static field and reached through static
 * showLoader and hideLoader, so it always refers to the view stored by the latest onCreate.
 */
package com.sytadex.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.API.OffersAsyncTask;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.OffersModel;

import java.util.ArrayList;

public class OffersActivity extends BaseTabActivity {
    /**
     * The same list instance is given to OffersAsyncTask, and DownloadData builds one row per
     * element.
     */
    ArrayList<OffersModel> OffersList = new ArrayList<OffersModel>();
    LinearLayout offers_linear;
    ImageView imageLoading;
    AnimatorSet set;
    /**
     * Static so that showLoader and hideLoader can be called without an instance; each onCreate
     * overwrites it with its own layout's overlay.
     */
    public static RelativeLayout loading_screen;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_offers,false,"OFFERS");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        setOptionVisible();
        setshareGone();

        offers_linear = (LinearLayout) findViewById(R.id.offers_linear);
        loading_screen = (RelativeLayout) findViewById(R.id.loading_screen);
        imageLoading = (ImageView) findViewById(R.id.imageLoading);
        set = (AnimatorSet) AnimatorInflater.loadAnimator(OffersActivity.this, R.anim.flip);
        set.setTarget(imageLoading);
        set.start();
        // The listener is added after start() but before the first run ends, so each end restarts
        // the set and the flip loops until onDestroy removes the listener.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                set.start();
            }
        });
        AppConstant.logSentRequestEvent(OffersActivity.this, "Offers");
       OffersAsyncTask offersAsyncTask = new OffersAsyncTask(this, OffersList);
        // Concatenation yields the path "/offer/index?max=0".
        String[] url = {"/offer/index?max=" + 0};
        offersAsyncTask.execute(url);
        // Shown right after the request starts; DownloadData hides it again once the rows are
        // built.
        showLoader();

        //this code is for Analytics
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("Offers Screen");
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#006881")));

        // pref comes from the base class; commit() writes "view" as "off" synchronously before
        // onCreate continues.
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("view","off");
        editor.commit();
    }

    /**
     * Sends a broadcast with only the "com.whales.offers" action and no data, so the work is done
     * by whatever receiver listens for that action.
     */
    public void openWebsite(View view)
    {
        Intent i = new Intent();
        i.setAction("com.whales.offers");
        sendBroadcast(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The restart listener goes first, or cancelling would start the animation again.
        set.removeAllListeners();
        set.cancel();
    }

    //This function show the loader screen
    public static void showLoader() {
        loading_screen.setVisibility(View.VISIBLE);
    }

    //This function hide the loader screen
    public static void hideLoader() {
        loading_screen.setVisibility(View.GONE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_submit_sighting, menu);
        return true;
    }
    /**
     * Appends rows to offers_linear without clearing it first, so each call adds a full set of
     * rows.
     */
    public void DownloadData(){
        for (int i = 0; i < OffersList.size(); i++) {
            // Copied into a final local so that each row's click listener keeps its own offer id.
            final String finalId = OffersList.get(i).getId();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view ;
           view = inflater.inflate(R.layout.species_row, null);
           TextView title = (TextView) view.findViewById(R.id.title);
           title.setText(OffersList.get(i).getName());
           TextView description = (TextView) view.findViewById(R.id.description);
            description.setText(OffersList.get(i).getHeader());
            ImageView thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            // DiskCacheStrategy.ALL lets Glide cache both the downloaded image and the resized
            // version on disk.
            Glide.with(this).load(OffersList.get(i).getImage()).diskCacheStrategy(DiskCacheStrategy.ALL).into(thumbnail);
            // The row's view id is its index in OffersList, so the first offer's row has id 0.
            view.setId(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(OffersActivity.this, OfferDetailActivityNew.class);
                    intent.putExtra("id", finalId);
                    startActivity(intent);
                    overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);

                }
            });
            offers_linear.addView(view);

        }

        // The spacer is added after the last row, and also when the list is empty.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View emptyspace = inflater.inflate(R.layout.emptyspace, null);
        offers_linear.addView(emptyspace);

        hideLoader();
    }
}
