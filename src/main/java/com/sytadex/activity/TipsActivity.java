/*
 * Shows two pages, tips and information, in a ViewPager, and keeps its two header buttons in step
 * with it: a button press moves the pager and a swipe changes which button is selected. Each page
 * is a fragment that inflates a list layout, shows the shared loading overlay and starts a
 * background request, passing itself and its list. Its DownloadData later turns the list into
 * tappable rows and hides the overlay. A looping flip animation runs on the overlay image until
 * the activity is destroyed. Tapping a row stores its index in AppConstant.tipsId, opens the
 * detail screen with the item id and sends an analytics screen view.
 */
package com.sytadex.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.API.InfoAsyncTask;
import com.sytadex.activity.API.TipsAsyncTask;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.TipsInfoModel;

import java.util.ArrayList;
import java.util.Locale;

public class TipsActivity extends BaseTabActivity implements ActionBar.TabListener {

    /**
     * This field is static so the static showLoader and hideLoader, called from the nested
     * fragments, can reach it. It holds the overlay of the most recently created TipsActivity.
     */
    public static RelativeLayout loading_screen;
    ImageView imageLoading;
    Button tipsBtn, infoBtn;
    ViewPager mViewPager;
    SectionsPagerAdapter mSectionsPagerAdapter;
    AnimatorSet rotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_tips, false, "TIPS AND INFO");


        final ActionBar actionBar = getSupportActionBar();

        loading_screen = (RelativeLayout) findViewById(R.id.loading_screen);
        imageLoading = (ImageView) findViewById(R.id.imageLoading);

        // The flip animator set is loaded from resources and pointed at the loading image. It is
        // started here, and the listener below keeps restarting it.
        rotation = (AnimatorSet) AnimatorInflater.loadAnimator(TipsActivity.this, R.anim.flip);
        rotation.setTarget(imageLoading);
        rotation.start();

        // Restart the loading animation whenever it finishes
        rotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                rotation.start();
            }
        });
        actionBar.setElevation(0);

        setOptionVisible();
        setshareGone();

        tipsBtn = (Button) findViewById(R.id.tipsBtn);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#006881")));
        infoBtn = (Button) findViewById(R.id.infoBtn);

        // The pager opens on page 0, so the tips button starts selected.
        tipsBtn.setSelected(true);
        infoBtn.setSelected(false);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mSectionsPagerAdapter = new SectionsPagerAdapter(
                getSupportFragmentManager());

        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Keeps the buttons in step with swipes: page 0 selects tips, and any other page selects
        // info.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    tipsBtn.setSelected(true);
                    infoBtn.setSelected(false);
                } else {
                    tipsBtn.setSelected(false);
                    infoBtn.setSelected(true);
                }


            }
        });


        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) this.getApplication();
        Tracker mTracker = application.getDefaultTracker();

        mTracker.setScreenName("Tips and Info Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Both loader methods dereference the static field, so onCreate must have run first.
     */
    public static void showLoader() {

        loading_screen.setVisibility(View.VISIBLE);
    }

    public static void hideLoader() {

        loading_screen.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The restart listener goes first, or cancelling would start the animation again.
        rotation.removeAllListeners();
        rotation.cancel();
    }


    public void tipsButtonClicked(View view) {
        tipsBtn.setSelected(true);
        infoBtn.setSelected(false);
        // When the page actually changes, setCurrentItem also fires onPageSelected above, which
        // sets the same selection again.
        mViewPager.setCurrentItem(0);


    }


    public void infoButtonClicked(View view) {

        tipsBtn.setSelected(false);
        infoBtn.setSelected(true);

        mViewPager.setCurrentItem(1);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }



    /**
     * Serves the two pages: position 0 is a tips fragment and every other position an info
     * fragment.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment for that position is in the
         * manager yet, so each call builds a fresh instance.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return new TipsFragment();
            } else {
                return new InfoFragment();
            }
        }

        /**
         * The count is fixed at two, matching the two header buttons and the two branches of
         * getItem.
         */
        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale.getDefault();
            switch (position) {
                case 0:
                    return "Tips";
                case 1:
                    return "Information";
                case 2:
                    return getString(R.string.title_section3);
            }
            return null;
        }
    }


    /**
     * The class is public and static with an empty constructor, so the fragment manager can
     * recreate it by itself.
     */
    public static class TipsFragment extends Fragment {

        /**
         * This list is handed to the task below. Nothing in this class adds to it, and
         * DownloadData builds one row per item it holds.
         */
        ArrayList<TipsInfoModel> tipslist = new ArrayList<TipsInfoModel>();
        LinearLayout whales_linear;
        /**
         * The activity is kept from onCreateView so DownloadData can inflate rows and start Glide
         * with it.
         */
        Activity mActivity;

        public TipsFragment () {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_whales_species,
                    container, false);

            whales_linear = (LinearLayout) rootView.findViewById(R.id.whales_linear);
            mActivity = getActivity();

            // The overlay appears when the request starts and is hidden at the end of
            // DownloadData.
            showLoader();
            new TipsAsyncTask(this, tipslist).execute("https://api.example/api/tipsAndInfo/index?max=0");

            return rootView;
        }

        /**
         * For each item, this inflates a row, sets the name and header, loads the first image into
         * the thumbnail through Glide with full disk caching, and appends the row. A spacer view
         * then goes after the last row, so an empty list adds only the spacer. Every item needs at
         * least one image, because images.get(0) throws on an empty list.
         */
        public void DownloadData() {

            for (int i=0; i< tipslist.size(); i++) {

                final TipsInfoModel model = tipslist.get(i);


                View row = mActivity.getLayoutInflater().inflate(R.layout.species_row, null);


                TextView title = ((TextView) row.findViewById(R.id.title));
                title.setText(model.getName());
                TextView description = ((TextView) row.findViewById(R.id.description));
                description.setText(model.getHeader());
                final ArrayList<String> images = model.getImages();

                Glide.with(mActivity)
                        .load(images.get(0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((ImageView) row.findViewById(R.id.thumbnail)));


                // The row's view id is its list index, so the third row gets 2, and the click
                // handler reads it back with v.getId().
                row.setId(i);

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // AppConstant.tipsId gets the row index, while the intent below carries
                        // the item's own id.
                        AppConstant.tipsId = v.getId();

                        Intent intent = new Intent(mActivity, TipsDetailActivity.class);

                        intent.putExtra("id", model.getId());
                        startActivity(intent);
                        // This is called right after startActivity so the slide animations apply
                        // to opening the detail screen.
                        mActivity.overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);

                        // Obtain the shared Tracker instance.
                        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
                        Tracker mTracker = application.getDefaultTracker();

                        mTracker.setScreenName("View Details: "+model.getName());
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }
                });

                whales_linear.addView(row);
            }
            // Inflated with no parent, the spacer gets no layout params from the container, so
            // addView gives it the LinearLayout's defaults.
            View empty_space = mActivity.getLayoutInflater().inflate(R.layout.emptyspace, null);
            whales_linear.addView(empty_space);
            hideLoader();
        }


        @Override
        public void onResume() {
            super.onResume();

        }
    }

    /**
     * Follows the same flow as TipsFragment, but with InfoAsyncTask and its own list.
     */
    public static class InfoFragment extends Fragment {

        ArrayList<TipsInfoModel> infolist = new ArrayList<TipsInfoModel>();
        LinearLayout whales_linear;
        Activity mActivity;

        public InfoFragment ( ) {

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_whales_species,
                    container, false);

            whales_linear = (LinearLayout) rootView.findViewById(R.id.whales_linear);
            mActivity = getActivity();

            showLoader();
            new InfoAsyncTask(this, infolist).execute("https://api.example/api/tipsAndInfo/index?max=0");

            return rootView;
        }

        /**
         * Takes the same steps as TipsFragment.DownloadData, over infolist. These rows also open
         * TipsDetailActivity and write AppConstant.tipsId.
         */
        public void DownloadData() {

            for (int i=0; i< infolist.size(); i++) {

                final TipsInfoModel model = infolist.get(i);


                View row = mActivity.getLayoutInflater().inflate(R.layout.species_row, null);


                TextView title = ((TextView) row.findViewById(R.id.title));
                title.setText(model.getName());
                TextView description = ((TextView) row.findViewById(R.id.description));
                description.setText(model.getHeader());
                final ArrayList<String> images = model.getImages();

                Glide.with(mActivity)
                        .load(images.get(0))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(((ImageView) row.findViewById(R.id.thumbnail)));


                row.setId(i);

                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        AppConstant.tipsId = v.getId();

                        Intent intent = new Intent(mActivity, TipsDetailActivity.class);

                        intent.putExtra("id", model.getId());
                        startActivity(intent);
                        mActivity.overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);

                        // Obtain the shared Tracker instance.
                        AnalyticsApplication application = (AnalyticsApplication) getActivity().getApplication();
                        Tracker mTracker = application.getDefaultTracker();

                        mTracker.setScreenName("View Details: "+model.getName());
                        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                    }
                });

                whales_linear.addView(row);
            }
            View empty_space = mActivity.getLayoutInflater().inflate(R.layout.emptyspace, null);
            whales_linear.addView(empty_space);
            hideLoader();
        }
    }
    /**
     * Moves the pager to the tab's position; the unselected and reselected callbacks do nothing.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {


    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {


    }

}
