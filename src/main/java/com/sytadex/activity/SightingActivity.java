package com.sytadex.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.API.GetSightingCountSighting;
import com.sytadex.activity.Fragment.LastMonthFragment;
import com.sytadex.activity.Fragment.SpeciesLastMonthFragment;
import com.sytadex.activity.Fragment.SpeciesThisYearFragment;
import com.sytadex.activity.Fragment.ThisYearFragment;

/**
 * Sighting stats tab: top national parks and top species, for the last month and this year, one
 * page each under a tab bar, with the total number of sightings above. Each page fetches its data
 * when it becomes visible.
 */
public class SightingActivity extends BaseTabActivity {

    static final String[] TITLES = {"PARKS LAST MONTH", "PARKS THIS YEAR", "SPECIES LAST MONTH", "SPECIES THIS YEAR"};

    /**
     * Static so the fragments can show and hide it; it holds the overlay of the latest onCreate.
     */
    public static RelativeLayout loading_screen;
    TextView total_count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_sighting, false, "SIGHTINGS");
        // The share button stays; its screenshot and the permission result take this screen.
        activity = this;
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#006881")));

        loading_screen = (RelativeLayout) findViewById(R.id.loading_screen);
        final AnimatorSet rotation = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.flip);
        rotation.setTarget(findViewById(R.id.imageLoading));
        rotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotation.start();
            }
        });
        rotation.start();

        total_count = (TextView) findViewById(R.id.total_count);
        new GetSightingCountSighting(this).execute();

        final ViewPager mViewPager = (ViewPager) findViewById(R.id.sighting_pager);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        // A new page starts its own fetch, so the previous page's empty view no longer applies.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                findViewById(R.id.empty_view).setVisibility(View.GONE);
            }
        });
        ((TabLayout) findViewById(R.id.sighting_tabs)).setupWithViewPager(mViewPager);

        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Sighting Stats Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void showLoader() {
        loading_screen.setVisibility(View.VISIBLE);
    }

    public static void hideLoader() {
        loading_screen.setVisibility(View.GONE);
    }

    /**
     * The context is the page's activity, whose empty view covers the pages.
     */
    public static void setemptyVisible(Context context) {
        ((Activity) context).findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
    }

    public static void setemptyGone(Context context) {
        ((Activity) context).findViewById(R.id.empty_view).setVisibility(View.GONE);
    }

    /**
     * Called by GetSightingCountSighting with the total number of sightings.
     */
    public void showSightingLayoutCount(int count) {
        total_count.setText(count + " WHALE SIGHTINGS REPORTED");
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new LastMonthFragment();
                case 1:
                    return new ThisYearFragment();
                case 2:
                    return new SpeciesLastMonthFragment();
                default:
                    return new SpeciesThisYearFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
