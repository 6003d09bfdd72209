/*
 * A tab screen built on BaseTabActivity with a nested GalleryFragment for the photo grid. Whether
 * the user is signed in is decided solely by a non-empty "token" in the preferences. That check
 * sets the button label in onResume and picks the action in signIn. onResume also completes a
 * sign-out requested elsewhere through AppConstant.doLogout, so it must run before the label is
 * read. The fragment fetches its photos with GalleryAsyncTask and is refreshed through
 * notifyGalleryDownloadSuccess.
 */
package com.sytadex.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.API.GalleryAsyncTask;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.GalleryItem;

import java.util.ArrayList;

/**
 * Gallery tab: the approved photos in a grid, and the Facebook sign-in that leads to the user's
 * own photos (GalleryFBActivity). The sign-in is kept in the "mPrefs" preferences as token, name
 * and userid.
 */
public class GalleryActivity extends BaseTabActivity {

    SharedPreferences mPrefs;
    Button signin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_gallery, false, "GALLERY");
        // The question button opens the gallery help (BaseTabActivity.toggleQuestion).
        setshareGone();
        questionMark.setVisibility(View.VISIBLE);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#006881")));

        // Must be set before onResume and signIn, which both read the sign-in from it.
        mPrefs = getSharedPreferences("mPrefs", Context.MODE_PRIVATE);
        signin = (Button) findViewById(R.id.signin);
        signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });

        // After recreation the fragment manager restores the fragment itself, so it is only added
        // on first creation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.gallery_container, new GalleryFragment()).commit();
        }

        // The cast requires AnalyticsApplication to be the app's Application class.
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Gallery Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * GalleryFBActivity's sign-out sets doLogout; the Facebook session and the stored sign-in go
     * too, and the button offers the sign-in again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConstant.doLogout) {
            // Cleared first so a single sign-out request is handled only once.
            AppConstant.doLogout = false;
            // Removing token is what makes isSignedIn false for the label set just below.
            mPrefs.edit().remove("token").remove("name").remove("userid").commit();
            LoginManager.getInstance().logOut();
        }
        // Recomputed on every resume, so a sign-in or sign-out made on another screen shows here.
        signin.setText(isSignedIn() ? "MY PHOTOS" : "SIGN IN WITH FACEBOOK");
    }

    boolean isSignedIn() {
        // The default "" makes a missing key and an empty token both count as signed out.
        return !mPrefs.getString("token", "").equals("");
    }

    /**
     * A signed-in user goes straight to GalleryFBActivity; otherwise the Facebook sign-in runs,
     * and its success is stored and broadcast as "com.whales.fb", which MainFrameActivity turns
     * into GalleryFBActivity.
     */
    void signIn() {
        if (isSignedIn()) {
            startActivity(new Intent(this, GalleryFBActivity.class));
            overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
            return;
        }
        LoginManager.getInstance().logIn(this, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken accessToken = result.getAccessToken();
                mPrefs.edit().putString("token", accessToken.getToken())
                        .putString("name", Profile.getCurrentProfile().getName())
                        .putString("userid", accessToken.getUserId()).commit();
                // The label is set directly because onResume does not run again while the sign-in
                // callback returns.
                signin.setText("MY PHOTOS");
                sendBroadcast(new Intent("com.whales.fb"));
            }

            @Override
            public void onCancel() {
                // A cancel or an error leaves the stored sign-in and the button label unchanged.
                Log.d("FACEBOOK", "sign-in cancelled");
            }

            @Override
            public void onError(FacebookException error) {
                Log.d("FACEBOOK", "sign-in failed " + error.getMessage());
            }
        });
    }

    /**
     * The approved photos of every user, two to a row.
     */
    public static class GalleryFragment extends Fragment {

        ArrayList<GalleryItem> items = new ArrayList<>();
        BaseAdapter adapter;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            GridView grid = new GridView(getActivity());
            // Two columns, and each cell is half the screen width tall, so cells come out roughly
            // square.
            grid.setNumColumns(2);
            adapter = new BaseAdapter() {
                @Override
                public int getCount() {
                    return items.size();
                }

                @Override
                public Object getItem(int position) {
                    return items.get(position);
                }

                @Override
                public long getItemId(int position) {
                    // Items carry no id of their own, so the position serves as the id.
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // The cast relies on every recycled view being an ImageView this adapter made,
                    // which holds because the grid shows nothing else.
                    ImageView image = (ImageView) convertView;
                    if (image == null) {
                        image = new ImageView(getActivity());
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        // Height is half the screen width: 1080 px wide gives 540 px tall cells.
                        image.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                getResources().getDisplayMetrics().widthPixels / 2));
                    }
                    // Glide is tied to the fragment, so its loads follow the fragment's lifecycle.
                    Glide.with(GalleryFragment.this).load(items.get(position).getUrl())
                            .diskCacheStrategy(DiskCacheStrategy.ALL).into(image);
                    return image;
                }
            };
            grid.setAdapter(adapter);
            // A new download starts each time the view is created, and its result comes back
            // through notifyGalleryDownloadSuccess.
            new GalleryAsyncTask(this, 0).execute();
            return grid;
        }

        /**
         * Called by GalleryAsyncTask on the main thread; an empty list after a failed download.
         */
        public void notifyGalleryDownloadSuccess(ArrayList<GalleryItem> galleryItems) {
            // The contents are swapped inside the same list the adapter reads, so an empty result
            // clears the grid.
            items.clear();
            items.addAll(galleryItems);
            adapter.notifyDataSetChanged();
        }
    }
}
