/*
 * Shows a grid of gallery items fetched by MyGalleryAsyncTask and lets the user add a photo from
 * the camera or the image picker. onCreate reads the stored token, name and userid from the
 * "mPrefs" preferences, starts a login task and builds a custom action bar. Each onResume starts a
 * fetch three seconds later with the current page counter. The fetch reports back through
 * notifyGalleryDownloadSuccess or notifyGalleryNone, which refill the list shared with
 * ImageAdapter and switch between the grid and the empty-state views on the main thread. Adding a
 * photo first needs storage permission, asked for through an EventBus event, and picker or camera
 * results are forwarded to SendGalleryPhotoActivity.
 */
package com.sytadex.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.API.LoginAsyncTask;
import com.sytadex.activity.API.MyGalleryAsyncTask;
import com.sytadex.activity.Base.BaseGalleryTabActivity;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Event.PermissionEvent;
import com.sytadex.activity.Model.GalleryItem;
import com.sytadex.activity.util.PermissionUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryFBActivity extends BaseGalleryTabActivity {
    ImageAdapter adapter;
    GridView grid;
    TextView notice, profile_name,dummy_notice_area;
    ImageView no_image;
    TextView no_image_title;
    /**
     * Set by downloadNext while its fetch is in flight and cleared in
     * notifyGalleryDownloadSuccess, so downloadNext starts at most one fetch at a time.
     */
    boolean isDownload;

    /**
     * The adapter holds this same list object, so it must be changed in place (clear/addAll) and
     * never reassigned, or the grid would keep showing the old list.
     */
    List<GalleryItem> fullItems = new ArrayList<>();
    /**
     * Built with the field initialisers while the activity is created on the main thread, so work
     * posted to it updates views on that thread.
     */
    Handler handler = new Handler();
    /**
     * Page index sent with each fetch; starts at 0 and rises by one per successful download.
     */
    int paging = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_detail);

        ImageView profileImage = (ImageView) findViewById(R.id.profile_image);
        profile_name = (TextView) findViewById(R.id.profile_name);
        notice = (TextView) findViewById(R.id.notice);
        notice.setVisibility(View.GONE);
        dummy_notice_area = (TextView) findViewById(R.id.dummy_notice_area);

        no_image= (ImageView) findViewById(R.id.no_image);
        no_image_title= findViewById(R.id.no_image_title);

        grid = (GridView) findViewById(R.id.grid);
        adapter = new ImageAdapter(this, fullItems);
        grid.setAdapter(adapter);

        SharedPreferences prefs = getSharedPreferences(
                "mPrefs", Context.MODE_PRIVATE);
        // When no token has been saved, the login task gets an empty string.
        LoginAsyncTask r = new LoginAsyncTask(prefs.getString("token", ""), this);
        r.execute();

        // The greeting and the profile picture appear only when a non-empty name is stored; the
        // picture URL is built from the stored userid.
        if (!prefs.getString("name", "").equals("")) {
            profile_name.setText("Hey " + prefs.getString("name", ""));

            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.ic_launcher);

            // Glide caches the picture on disk and shows the launcher icon until it loads.
            Glide.with(this)
                    .load("http://graph.facebook.com/" + prefs.getString("userid", "") + "/picture?type=large")
                    .apply(options)
                    .into(profileImage);

            Log.d("image", "==== http://graph.facebook.com/" + prefs.getString("userid", "") + "/picture?type=large");
        }

        ActionBar mActionBar = getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);

        LayoutInflater mInflater = LayoutInflater.from(this);

        View mCustomView = mInflater.inflate(R.layout.custom_facebook_actionbar, null);
        // The custom bar's slide button closes the screen with the same delayed animation as back.
        mCustomView.findViewById(R.id.btn_slide).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivity();
            }
        });

        Typeface tf = Typeface.createFromAsset(getAssets(), "webfont.ttf");
        TextView title = (TextView) mCustomView.findViewById(R.id.nav_title);
        title.setTypeface(tf, Typeface.BOLD);

        mCustomView.findViewById(R.id.signout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences prefs = getSharedPreferences(
                        "mPrefs", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = prefs.edit();
                // clear() removes every key in "mPrefs", including token, name and userid;
                // commit() writes synchronously, before the logout flag is set and the screen
                // closes.
                editor.clear();
                editor.commit();

                AppConstant.doLogout = true;
                closeActivity();
            }
        });

        mActionBar.setCustomView(mCustomView);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        // The cast requires the application class to be AnalyticsApplication; one screen-view hit
        // is sent each time the activity is created.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Gallery Profile Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Without storage permission it only posts STORAGE_REQUESTED; the dialog then opens once a
     * STORAGE_GRANTED event reaches onMessageEvent. That event is delivered only between onStart
     * and onStop.
     */
    public void fabClicked(View view) {
        if (!PermissionUtil.hasSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            EventBus.getDefault().post(PermissionEvent.STORAGE_REQUESTED);
        } else {
            runShareAndCapture();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    public void closeActivity(View view) {
        closeActivity();
    }

    /**
     * Finishes after a 200 ms delay and then applies the slide transition. Each call schedules its
     * own finish, so two quick taps post two.
     */
    public void closeActivity() {
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
            }
        }, 200);
    }

    /**
     * Request codes: 17 is the image picker, REQUEST_TAKE_PHOTO the camera (takeCompatPhoto) and 19
     * the detail screen opened from the grid.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);

        // The camera path runs only on RESULT_OK and forwards no "album" extra.
        if (requestCode == REQUEST_TAKE_PHOTO && resultCode == RESULT_OK) {
            // Which field is passed as "imageUri" depends on the API level: imageUri below
            // Lollipop, mCurrentPhotoPath from Lollipop on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                Intent returnIntent = new Intent(GalleryFBActivity.this, SendGalleryPhotoActivity.class);
                returnIntent.putExtra("imageUri", imageUri);
                startActivity(returnIntent);
            } else {
                Intent returnIntent = new Intent(GalleryFBActivity.this, SendGalleryPhotoActivity.class);
                returnIntent.putExtra("imageUri", mCurrentPhotoPath);
                startActivity(returnIntent);
            }

        } else if (requestCode == 17 && returnedIntent != null) {
            if (returnedIntent.getData() != null) {
                Uri selectedImageUri = returnedIntent.getData();

                Intent returnIntent = new Intent(GalleryFBActivity.this, SendGalleryPhotoActivity.class);
                returnIntent.putExtra("imageUri", selectedImageUri);
                returnIntent.putExtra("album", "yes");
                startActivity(returnIntent);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Waits 3000 ms before fetching; the 1000 ms ticks do nothing. Every resume starts a new
        // timer, and so a new fetch, using whatever paging holds at that moment.
        CountDownTimer mCountDown = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                MyGalleryAsyncTask r = new MyGalleryAsyncTask(GalleryFBActivity.this, paging);
                r.execute();
            }
        }.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop keeps the subscriber list paired with
        // the visible lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PermissionEvent event) {
        // Only STORAGE_GRANTED acts here; any other permission event is ignored.
        if (event.equals(PermissionEvent.STORAGE_GRANTED)) {
            runShareAndCapture();
        }
    }

    /**
     * Builds a three-button chooser dialog: cancel, gallery picker or camera. Each button
     * dismisses it.
     */
    private void runShareAndCapture() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.camera_layout);
        Button cancel = dialog.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Button gallery = dialog.findViewById(R.id.gallery);
        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
                galleryIntent.setType("image/*");
                galleryIntent.putExtra("return-data", true);
                startActivityForResult(galleryIntent, 17);
                dialog.dismiss();
            }
        });

        Button camera = dialog.findViewById(R.id.camera);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than PERMISSION_DENIED counts as granted. A denied camera shows
                // the settings prompt rather than a new permission request.
                int permission_check_cam = ContextCompat.checkSelfPermission(GalleryFBActivity.this,
                        Manifest.permission.CAMERA);
                Log.d("TESTTTT", "permission L " + permission_check_cam);
                if (permission_check_cam != PackageManager.PERMISSION_DENIED)
                    takeCompatPhoto();
                else
                    alertOpenSetting();

                // Dismissed on both branches, so the chooser closes whether or not the camera
                // opens.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    private void goToSettings() {
        // The "package:" URI aims the app-details settings page at this application, and NEW_TASK
        // launches it in its own task.
        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getApplication().getPackageName()));
        myAppSettings.addCategory(Intent.CATEGORY_DEFAULT);
        myAppSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(myAppSettings, 0);
    }

    private void alertOpenSetting() {
        // Only a negative button is set, and it opens app settings; there is no cancel button, so
        // the dialog otherwise closes by back or an outside touch.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder( this);

        // Setting Dialog Title
        alertDialog.setTitle("Camera permissions are required to use this feature.");

        // Setting Dialog Message
        alertDialog.setMessage("Please enable these permissions in Permissions under app settings.");

        // On pressing Settings button
        alertDialog.setNegativeButton("Go to setting", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                goToSettings();
            }
        });

        // Showing Alert Message
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * For code 100, a first result of PERMISSION_GRANTED leads on to the camera. If the camera
     * is still denied, it asks again, but only on API 23 and above; an empty result counts as a
     * denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.e("Req Code", "" + requestCode);

        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                int permission_check_cam = ContextCompat.checkSelfPermission(GalleryFBActivity.this,
                        Manifest.permission.CAMERA);
                if (permission_check_cam != PackageManager.PERMISSION_DENIED)
                    takeCompatPhoto();
                else {
                    String[] PERMISSIONS = {
                            Manifest.permission.CAMERA
                    };

                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(PERMISSIONS, 100);
                    }
                }
            } else {
                Toast.makeText(GalleryFBActivity.this, "You have denied the permission, \nPlease allow permission to open camera", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Replaces the shown items with this page's results rather than appending. For example, after
     * the first success paging is 1, and the next resume fetches page 1, whose items replace page
     * 0's.
     */
    public void notifyGalleryDownloadSuccess(ArrayList<GalleryItem> item) {
        paging++;
        fullItems.clear();
        List<GalleryItem> list = new ArrayList<>();
        for (GalleryItem i : item) {
            list.add(i);
        }
        fullItems.addAll(list);

        // The list is changed on the caller's thread, but view changes are posted to the
        // main-thread handler, so the task may call this from a background thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                SharedPreferences prefs = getSharedPreferences(
                        "mPrefs", Context.MODE_PRIVATE);

                // A non-empty result shows the grid and hides every empty-state view; an empty one
                // does the reverse. Both refresh the greeting from the stored name.
                if (fullItems.size() > 0) {
                    notice.setVisibility(View.GONE);
                    grid.setVisibility(View.VISIBLE);

                    no_image.setVisibility(View.GONE);
                    no_image_title.setVisibility(View.GONE);
                    dummy_notice_area.setVisibility(View.GONE);

                    if (!prefs.getString("name", "").equals("")) {
                        profile_name.setText("Hey " + prefs.getString("name", ""));
                    }
                } else {
                    if (!prefs.getString("name", "").equals("")) {
                        profile_name.setText("Hey " + prefs.getString("name", ""));
                    }

                    notice.setVisibility(View.VISIBLE);
                    grid.setVisibility(View.GONE);

                    no_image.setVisibility(View.VISIBLE);
                    no_image_title.setVisibility(View.VISIBLE);
                    dummy_notice_area.setVisibility(View.VISIBLE);
                }

                // Runs in both branches so the grid redraws from the refilled shared list.
                adapter.notifyDataSetChanged();
            }
        });

        // Cleared right after posting, before the posted UI update has run, so downloadNext may
        // start another fetch before the grid refreshes.
        isDownload = false;
    }

    /**
     * Shows the notice and hides the grid, but leaves the list, paging and the no-image views as
     * they were.
     */
    public void notifyGalleryNone() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                notice.setVisibility(View.VISIBLE);
                grid.setVisibility(View.GONE);

                SharedPreferences prefs = getSharedPreferences(
                        "mPrefs", Context.MODE_PRIVATE);

                if (!prefs.getString("name", "").equals("")) {
                    profile_name.setText("Hey " + prefs.getString("name", ""));
                }
            }
        });
    }

    /**
     * The isDownload guard skips the call while a fetch it started is still running.
     */
    private void downloadNext() {
        if (!isDownload) {
            isDownload = true;
            MyGalleryAsyncTask r = new MyGalleryAsyncTask(this, paging);
            r.execute();
        }
    }

    /**
     * Binds each GalleryItem to a recycled fb_imageview cell. It reads the activity's fullItems
     * list itself, so changes there show after notifyDataSetChanged.
     */
    class ImageAdapter extends BaseAdapter {
        Context ctx;
        List<GalleryItem> fullItems;
        /**
         * Holds the overlay of whichever cell was bound last; each getView call overwrites it.
         */
        View overlay;

        ImageAdapter(Context ctx, List<GalleryItem> fullItems) {
            this.ctx = ctx;
            this.fullItems = fullItems;
        }

        @Override
        public int getCount() {
            return fullItems.size();
        }

        @Override
        public Object getItem(int position) {
            return fullItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids follow list order and change when the list is
            // refilled.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated only when the grid offers no recycled one.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.fb_imageview, parent, false);
            }

            TextView status = convertView.findViewById(R.id.status);
            // Text and visibility are set on every bind, so a recycled cell never keeps the
            // previous item's pending state.
            status.setText("Waiting for approval");

            overlay = convertView.findViewById(R.id.overlay);

            // A null status counts as not pending, and the match ignores case, so "pending" and
            // "Pending" both show the overlay.
            if (fullItems.get(position).getStatus() != null &&
                    fullItems.get(position).getStatus().equalsIgnoreCase("PENDING")) {
                status.setVisibility(View.VISIBLE);
                overlay.setVisibility(View.VISIBLE);
            } else {
                status.setVisibility(View.GONE);
                overlay.setVisibility(View.GONE);
            }

            ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
            // Both minimums come from the display width; on a 1080 px wide screen each image is at
            // least 540 x 540.
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);

            int width = size.x;
            int height = size.x;

            imageView.setMinimumWidth(width / 2);
            imageView.setMinimumHeight(height / 2);

            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.whale_pin_2);

            // Glide loads into the recycled ImageView and shows whale_pin_2 until the image
            // arrives.
            Glide.with(ctx).load(fullItems.get(position).getUrl()).apply(options).into(imageView);

            // The detail screen gets a one-item list, so "position" is "0", passed as a string.
            // Its result comes back as request 19.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final position captured at bind time picks the one tapped item sent to
                    // the detail screen.
                    ArrayList<GalleryItem> sendGalleryItems = new ArrayList<>();
                    sendGalleryItems.add(fullItems.get(position));

                    Intent i = new Intent(ctx, GalleryDetailActivity.class);
                    i.putExtra("position", "0");
                    i.putExtra("items", sendGalleryItems);
                    startActivityForResult(i, 19);
                }
            });

            return convertView;
        }
    }
}
