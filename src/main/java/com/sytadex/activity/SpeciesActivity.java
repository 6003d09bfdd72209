/*
 * Hosts the species tab as a two-page pager, with whale species first and other species second,
 * two buttons that pick a page, and a spinning loading overlay. The pages toggle the overlay
 * through the static showLoader and hideLoader. Page swipes and button clicks both update the
 * buttons' selected state, which keeps the buttons in step with the page shown. The action bar
 * shows the options button and hides share, and each onCreate sends one screen view to analytics.
 */
package com.sytadex.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.Fragment.OtherSpeciesFragment;
import com.sytadex.activity.Fragment.WhalesSpeciesFragment;

/**
 * Species tab: whale species at page 0 and other species at page 1, with two buttons above the
 * pager that mirror the page shown.
 */
public class SpeciesActivity extends BaseTabActivity {

    /**
     * Static so the fragments can show and hide it; it holds the overlay of the latest onCreate.
     */
    public static RelativeLayout loading_screen;
    /**
     * Their selected state marks the current page. whalesBtn starts selected because the pager
     * opens at page 0.
     */
    Button whalesBtn, otherBtn;
    ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_species, false, "WHALE SPECIES");
        setOptionVisible();
        setshareGone();
        getSupportActionBar().setElevation(0);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#006881")));

        // This must be assigned before any fragment calls showLoader or hideLoader, since both use
        // it with no null check.
        loading_screen = (RelativeLayout) findViewById(R.id.loading_screen);
        // The flip animation restarts itself when it ends, so the loader spins while shown.
        final AnimatorSet rotation = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.anim.flip);
        rotation.setTarget(findViewById(R.id.imageLoading));
        rotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                rotation.start();
            }
        });
        rotation.start();

        whalesBtn = (Button) findViewById(R.id.whalesBtn);
        otherBtn = (Button) findViewById(R.id.otherBtn);
        whalesBtn.setSelected(true);
        otherBtn.setSelected(false);

        mViewPager = (ViewPager) findViewById(R.id.species_pager);
        mViewPager.setAdapter(new SectionsPagerAdapter(getSupportFragmentManager()));
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Both states come from one position, so exactly one button is selected: position
                // 0 selects whalesBtn and position 1 selects otherBtn.
                whalesBtn.setSelected(position == 0);
                otherBtn.setSelected(position != 0);
            }
        });

        // The screen view is sent on every onCreate, so a recreated activity sends another hit.
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Species Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void showLoader() {
        loading_screen.setVisibility(View.VISIBLE);
    }

    public static void hideLoader() {
        loading_screen.setVisibility(View.GONE);
    }

    /**
     * Layout onClick handlers of the two buttons.
     */
    public void whalesButtonClicked(View view) {
        // The selection is set here directly. setCurrentItem(0) then fires onPageSelected only if
        // the page actually changes, and that sets the same state again.
        whalesBtn.setSelected(true);
        otherBtn.setSelected(false);
        mViewPager.setCurrentItem(0);
    }

    public void otherButtonClicked(View view) {
        whalesBtn.setSelected(false);
        otherBtn.setSelected(true);
        mViewPager.setCurrentItem(1);
    }

    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 gets OtherSpeciesFragment, and getCount limits positions
            // to 0 and 1. FragmentPagerAdapter calls getItem only when its fragment manager does
            // not already hold a fragment for that position.
            return position == 0 ? new WhalesSpeciesFragment() : new OtherSpeciesFragment();
        }

        @Override
        public int getCount() {
            // This must match the two pages that getItem builds and the two buttons that select
            // them.
            return 2;
        }
    }
}
