/*
 * Hosts six child activities in a tab host and switches between them from a custom bottom bar.
 * Each bar click swaps the on and off icons, dims the other labels, selects a tab index and sets
 * the title. onCreate builds the tabs, starts count and region requests, shows a chain of three
 * intro dialogs on first launch only, and opens the tab named by the "screenload" extra. While the
 * activity is resumed, one broadcast receiver turns app-wide actions into launches of detail
 * screens or into showing and hiding a loading overlay, and each resume also fetches a push token
 * and posts it with the device id. Shared state lives in static AppConstant fields and in
 * SharedPreferences, and EventBus events delivered between onStart and onStop carry
 * storage-permission and token notices.
 */
package com.sytadex.activity;

import android.Manifest;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import bolts.AppLinks;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sytadex.R;
import com.sytadex.activity.API.GetRegionAsyncTask;
import com.sytadex.activity.API.GetRegionCount;
import com.sytadex.activity.API.GetSightingCount;
import com.sytadex.activity.API.RegionAsyncTask;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Event.BasicEvent;
import com.sytadex.activity.Event.PermissionEvent;
import com.sytadex.activity.Fragment.PermissionHelperFragment;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as its own location-client callback and as the storage-permission callback of the
 * headless PermissionHelperFragment. ActivityGroup supplies the LocalActivityManager that the tab
 * host needs to embed whole activities as tab content.
 */
public class MainFrameActivity extends ActivityGroup implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, PermissionHelperFragment.StoragePermissionCallback {
    /**
     * Tab indices are fixed by the order of addTab calls in initializeTabs: 0 map, 1 species, 2
     * tips, 3 gallery, 4 sighting, 5 offers.
     */
    private TabHost mTabHost;
    boolean inAnimate ;
    /**
     * Created in onCreate but registered only in onResume. listenerIsRegistered stops onResume
     * from registering it twice and stops onPause from unregistering a receiver that is not
     * registered.
     */
    private ToggleListener listener = null;
    private Boolean listenerIsRegistered = false;


     /**
      * Each bar item has an "on" and an "off" icon. After any handled click, only the selected
      * item shows its on icon, and every other item shows its off icon.
      */
     ImageView map_on, map_off, species_on,  species_off,
            tips_info_on,  tips_info_off,  gallery_on,  gallery_off,
            offers_on,  offers_off,  sighting_on, sighting_off;

     /**
      * Static so that the static showView, hideView and CloseView can reach it without an
      * instance. It holds the view from the most recent onCreate and is null before the first one,
      * so those methods throw NullPointerException if called earlier.
      */
     static LinearLayout verginview;

     /**
      * nav_title is the top title, set per tab. The six labels show the selected item at alpha 1.0
      * and all others at 0.7.
      */
     TextView  nav_title,  map_tv,  species_tv,  tips_info_tv,  gallery_tv, offers_tv,  sighting_tv;
    private PermissionHelperFragment mPermissionsFrag;
    /**
     * Built in onCreate only below API 23; otherwise it stays null, which onStart checks before
     * connecting.
     */
    GoogleApiClient mGoogleApiClient;

    private boolean isShow = false;
    private String PROJECT = "YOUR_SENDER_ID";




    /**
     * Consumes the reply to the device-registration POST. It reads the whole body into one string
     * only to log it, and returns null, so execute() gives the caller no value.
     */
    ResponseHandler<String> push_responseHandler = new ResponseHandler<String>() {
        @Override
        public String handleResponse(HttpResponse response) throws ClientProtocolException, IOException {
            Log.d("WHALES", "NOTIFICATION IS REGISTERED");
            // Reading stops at end of stream. An IOException mid-read keeps the text read so far,
            // and the reader is closed in finally either way.
            BufferedReader reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
            String sResponse = "";
            String s = "";
            try {
                while ((s = reader.readLine()) != null) {
                    sResponse = sResponse + s;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
            Log.d("DEVICE SUCCESS", "get " + sResponse);
            return null;
        }
    };
    private LinearLayout moving_panel;
    /**
     * Loading overlay shown and hidden by the loading and unloading broadcasts; onPause and
     * onBackPressed also hide it.
     */
    private RelativeLayout loader;


    /**
     * One handler serves all six bar items. Each case sets all twelve icons and all six alphas,
     * not just the changed ones, so the bar ends in the same state whatever was selected before.
     */
    View.OnClickListener menuButtonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tips_info_off_layout:
                    map_on.setVisibility(View.GONE);
                    map_off.setVisibility(View.VISIBLE);
                    species_on.setVisibility(View.GONE);
                    species_off.setVisibility(View.VISIBLE);
                    tips_info_on.setVisibility(View.VISIBLE);
                    tips_info_off.setVisibility(View.GONE);
                    gallery_on.setVisibility(View.GONE);
                    gallery_off.setVisibility(View.VISIBLE);
                    offers_on.setVisibility(View.GONE);
                    offers_off.setVisibility(View.VISIBLE);
                    sighting_on.setVisibility(View.GONE);
                    sighting_off.setVisibility(View.VISIBLE);
                    map_tv.setAlpha(0.7f);
                    species_tv.setAlpha(0.7f);
                    tips_info_tv.setAlpha(1.0f);
                    gallery_tv.setAlpha(0.7f);
                    offers_tv.setAlpha(0.7f);
                    sighting_tv.setAlpha(0.7f);
                    // Tips is the third tab added, so its index is 2.
                    mTabHost.setCurrentTab(2);
                    nav_title.setText("TIPS AND INFO");

                    break;
                case R.id.gallery_off_layout:
                    map_on.setVisibility(View.GONE);
                    map_off.setVisibility(View.VISIBLE);
                    species_on.setVisibility(View.GONE);
                    species_off.setVisibility(View.VISIBLE);
                    tips_info_on.setVisibility(View.GONE);
                    tips_info_off.setVisibility(View.VISIBLE);
                    gallery_on.setVisibility(View.VISIBLE);
                    gallery_off.setVisibility(View.GONE);
                    offers_on.setVisibility(View.GONE);
                    offers_off.setVisibility(View.VISIBLE);
                    sighting_on.setVisibility(View.GONE);
                    sighting_off.setVisibility(View.VISIBLE);
                    map_tv.setAlpha(0.7f);
                    species_tv.setAlpha(0.7f);
                    tips_info_tv.setAlpha(0.7f);
                    gallery_tv.setAlpha(1.0f);
                    offers_tv.setAlpha(0.7f);
                    sighting_tv.setAlpha(0.7f);
                    mTabHost.setCurrentTab(3);
                    nav_title.setText("GALLERY");

                    break;
                case R.id.offers_off_layout:
                    map_on.setVisibility(View.GONE);
                    map_off.setVisibility(View.VISIBLE);
                    species_on.setVisibility(View.GONE);
                    species_off.setVisibility(View.VISIBLE);
                    tips_info_on.setVisibility(View.GONE);
                    tips_info_off.setVisibility(View.VISIBLE);
                    gallery_on.setVisibility(View.GONE);
                    gallery_off.setVisibility(View.VISIBLE);
                    offers_on.setVisibility(View.VISIBLE);
                    offers_off.setVisibility(View.GONE);
                    sighting_on.setVisibility(View.GONE);
                    sighting_off.setVisibility(View.VISIBLE);
                    map_tv.setAlpha(0.7f);
                    species_tv.setAlpha(0.7f);
                    tips_info_tv.setAlpha(0.7f);
                    gallery_tv.setAlpha(0.7f);
                    offers_tv.setAlpha(1.0f);
                    sighting_tv.setAlpha(0.7f);
                    // The bar order does not match tab indices: offers was added sixth in
                    // initializeTabs, so it selects index 5.
                    mTabHost.setCurrentTab(5);
                    nav_title.setText("OFFERS");

                    break;
                case R.id.sighting_off_layout:
                    map_on.setVisibility(View.GONE);
                    map_off.setVisibility(View.VISIBLE);
                    species_on.setVisibility(View.GONE);
                    species_off.setVisibility(View.VISIBLE);
                    tips_info_on.setVisibility(View.GONE);
                    tips_info_off.setVisibility(View.VISIBLE);
                    gallery_on.setVisibility(View.GONE);
                    gallery_off.setVisibility(View.VISIBLE);
                    offers_on.setVisibility(View.GONE);
                    offers_off.setVisibility(View.VISIBLE);
                    sighting_on.setVisibility(View.VISIBLE);
                    sighting_off.setVisibility(View.GONE);
                    map_tv.setAlpha(0.7f);
                    species_tv.setAlpha(0.7f);
                    tips_info_tv.setAlpha(0.7f);
                    gallery_tv.setAlpha(0.7f);
                    offers_tv.setAlpha(0.7f);
                    sighting_tv.setAlpha(1.0f);
                    // Sightings was added fifth, so it selects index 4, not the position its
                    // button has in the bar.
                    mTabHost.setCurrentTab(4);
                    nav_title.setText("SIGHTINGS");

                    break;
                case R.id.map_off_layout:
                    map_on.setVisibility(View.VISIBLE);
                    map_off.setVisibility(View.GONE);
                    species_on.setVisibility(View.GONE);
                    species_off.setVisibility(View.VISIBLE);
                    tips_info_on.setVisibility(View.GONE);
                    tips_info_off.setVisibility(View.VISIBLE);
                    gallery_on.setVisibility(View.GONE);
                    gallery_off.setVisibility(View.VISIBLE);
                    offers_on.setVisibility(View.GONE);
                    offers_off.setVisibility(View.VISIBLE);
                    sighting_on.setVisibility(View.GONE);
                    sighting_off.setVisibility(View.VISIBLE);
                    map_tv.setAlpha(1.0f);
                    species_tv.setAlpha(0.7f);
                    tips_info_tv.setAlpha(0.7f);
                    gallery_tv.setAlpha(0.7f);
                    offers_tv.setAlpha(0.7f);
                    sighting_tv.setAlpha(0.7f);
                    // Index 0 is the map; onCreate also routes every screenload value except
                    // "gallery" through this case.
                    mTabHost.setCurrentTab(0);
                    nav_title.setText("WILD ABOUT WHALES");

                    break;

                case R.id.species_off_layout:
                    map_on.setVisibility(View.GONE);
                    map_off.setVisibility(View.VISIBLE);
                    species_on.setVisibility(View.VISIBLE);
                    species_off.setVisibility(View.GONE);
                    tips_info_on.setVisibility(View.GONE);
                    tips_info_off.setVisibility(View.VISIBLE);
                    gallery_on.setVisibility(View.GONE);
                    gallery_off.setVisibility(View.VISIBLE);
                    offers_on.setVisibility(View.GONE);
                    offers_off.setVisibility(View.VISIBLE);
                    sighting_on.setVisibility(View.GONE);
                    sighting_off.setVisibility(View.VISIBLE);
                    map_tv.setAlpha(0.7f);
                    species_tv.setAlpha(1.0f);
                    tips_info_tv.setAlpha(0.7f);
                    gallery_tv.setAlpha(0.7f);
                    offers_tv.setAlpha(0.7f);
                    sighting_tv.setAlpha(0.7f);
                    mTabHost.setCurrentTab(1);
                    nav_title.setText("WHALE SPECIES");
                    break;

                // Any other view id leaves the bar, tab and title unchanged.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_frame);

        // From API 23 on, ask for location permission; below that, build the location client.
        if (Build.VERSION.SDK_INT > 22) {
            checkLocationPermissionEnabledToSentNotification();
        } else {
            // Used only below API 23. Connection results come back to onConnected and
            // onConnectionFailed of this activity; connect() is called in onStart, not here.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();


        }

        // The Facebook SDK is initialised and activation is logged before the inbound App Link is
        // read. The target URL is only logged.
        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);
        Uri targetUrl =
                AppLinks.getTargetUrlFromInboundIntent(this, getIntent());
        if (targetUrl != null) {
            Log.i("Activity", "App Link Target URL: " + targetUrl.toString());
        }

        // Both requests run as AsyncTasks, so the rest of onCreate does not wait for them. The
        // region-count task receives 365 as its second argument.
        new GetSightingCount(this).execute();
        new GetRegionCount(this, 365).execute();


        loader = (RelativeLayout) findViewById(R.id.loader);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        // setup() with the LocalActivityManager must run before initializeTabs adds tabs whose
        // content is an activity Intent; otherwise the tab host cannot start those activities.
        mTabHost.setup(this.getLocalActivityManager());


        listener = new ToggleListener();

        verginview = (LinearLayout) findViewById(R.id.verginview);
        nav_title = (TextView) findViewById(R.id.nav_title);

        Typeface typeface = Typeface.createFromAsset(getAssets(), "webfont.ttf");

        moving_panel = (LinearLayout) findViewById(R.id.moving_panel);


        // Every launch resets the SIDEBAR preferences to rowID 7 and region false. commit() writes
        // synchronously, so code that reads them afterwards sees these values.
        SharedPreferences sidebar = getSharedPreferences("SIDEBAR", MODE_PRIVATE);

        SharedPreferences.Editor sidepref = sidebar.edit();
        sidepref.putInt("rowID", 7);
        sidepref.putBoolean("region", false);
        sidepref.commit();

        // Must follow mTabHost.setup above.
        initializeTabs();

        // The "whales" preferences hold the "active" flag that gates the first-launch dialogs.
        SharedPreferences sharedPreferences = getSharedPreferences("whales", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Fetches the region lists immediately with whatever udid and token AppConstant holds now.
        // The TOKEN_RECIEVED event and registerInBackground trigger the same fetch again once a
        // token is known.
        tokenRegistered();

        boolean active = sharedPreferences.getBoolean("active", false);

        // First launch only. Three dialogs are chained through dismiss listeners: intro, sighting
        // types, then alerts. Each is built and shown when the previous one closes, however it
        // closes (button, back key or outside touch).
        if (!active) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(MainFrameActivity.this)
                    .title("Share your whale sightings")
                    .titleColorRes(R.color.actionbar_background)
                    .backgroundColorRes(android.R.color.white)
                    .content("Get started by clicking the + icon below. Allowing access to your location will help to easily locate your sighting. Sightings will appear shortly after being submitted.")
                    .contentColorRes(R.color.dark_gray)
                    .positiveText("NEXT").positiveColorRes(R.color.actionbar_background)
                    .dismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {

                            dialog.dismiss();
                            RelativeLayout mainView = (RelativeLayout) View.inflate(MainFrameActivity.this, R.layout.sighting_type, null);
                            MaterialDialog.Builder builder = new MaterialDialog.Builder(MainFrameActivity.this)
                                    .title("Sighting Types")
                                    .titleColorRes(R.color.actionbar_background)
                                    .backgroundColorRes(android.R.color.white)
                                    .customView(mainView, true)
                                    .contentColorRes(R.color.dark_gray)
                                    .positiveText("NEXT")
                                    .positiveColorRes(R.color.actionbar_background)
                                    .dismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            dialog.dismiss();

                                            RelativeLayout mainView = (RelativeLayout) View.inflate(MainFrameActivity.this, R.layout.sighting_alerts, null);
                                            MaterialDialog.Builder builder = new MaterialDialog.Builder(MainFrameActivity.this)
                                                    .title("Your whale sighting alerts")
                                                    .titleColorRes(R.color.actionbar_background)
                                                    .positiveText("FILTER NOW")
                                                    .negativeText("LATER")
                                                    .callback(new MaterialDialog.ButtonCallback() {
                                                        @Override
                                                        public void onPositive(MaterialDialog dialog) {
                                                            Intent in_search = new Intent(MainFrameActivity.this, RegionActivity.class);
                                                            MainFrameActivity.this.startActivity(in_search);
                                                            overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                                                        }

                                                        @Override
                                                        public void onNegative(MaterialDialog dialog) {
                                                            dialog.dismiss();
                                                        }

                                                    })
                                                    .backgroundColorRes(android.R.color.white)
                                                    .customView(mainView, true)
                                                    .contentColorRes(R.color.dark_gray)
                                                    .positiveColorRes(R.color.actionbar_background);

                                            MaterialDialog materialDialog = builder.build();
                                            materialDialog.show();

                                        }
                                    });
                            MaterialDialog materialDialog = builder.build();
                            materialDialog.show();

                        }
                    });

            MaterialDialog materialDialog = builder.build();
            materialDialog.show();

            // Set right after the first dialog is shown, not when the chain ends, so a user who
            // leaves partway through never sees the chain again.
            editor.putBoolean("active", true);
            editor.commit();


        }

        // The screenload extra chooses the starting tab. Missing extras or a missing key fall back
        // to "", which matches no branch below.
        Intent i = getIntent();
        Bundle extras = i.getExtras();
        String data = "";
        if (extras != null) {
            data = extras.getString("screenload", "");
        }

        // "gallery" opens tab 3 and sets AppConstant.sightingClicked. "sighting" opens map tab 0
        // with AppConstant.isMapBtnClicked set. Any other value leaves the tab host on tab 0, the
        // first tab added.
        if (data.equals("gallery")) {
            mTabHost.setCurrentTab(3);
            AppConstant.sightingClicked = true;
            nav_title.setText("GALLERY");
        } else if (data.equals("sighting"))

        {
            // Any exception from the tab switch is swallowed, so the rest of onCreate still runs.
            try {
                mTabHost.setCurrentTab(0);
                AppConstant.isMapBtnClicked = true;
                nav_title.setText("WILD ABOUT WHALES");
            } catch (Exception e) {

            }


        }
        /*** Creates a headless fragment to handle permissions calls
         **/
        createPermissionFragment();


        // These lookups must finish before menuButtonListener is invoked at the end of onCreate,
        // because every case of that listener dereferences all twelve icons and six labels.
        map_on = (ImageView) findViewById(R.id.maps_on);
        map_off = (ImageView) findViewById(R.id.maps_off);
        species_on = (ImageView) findViewById(R.id.species_on);
        species_off = (ImageView) findViewById(R.id.species_off);
        tips_info_on = (ImageView) findViewById(R.id.tips_info_on);
        tips_info_off = (ImageView) findViewById(R.id.tips_info_off);
        gallery_on = (ImageView) findViewById(R.id.gallery_on);
        gallery_off = (ImageView) findViewById(R.id.gallery_off);
        offers_on = (ImageView) findViewById(R.id.offers_on);
        offers_off = (ImageView) findViewById(R.id.offers_off);
        sighting_on = (ImageView) findViewById(R.id.sighting_on);
        sighting_off = (ImageView) findViewById(R.id.sighting_off);

        map_tv = (TextView) findViewById(R.id.map_tv);
        species_tv = (TextView) findViewById(R.id.species_tv);
        tips_info_tv = (TextView) findViewById(R.id.tips_info_tv);
        gallery_tv = (TextView) findViewById(R.id.gallery_tv);
        offers_tv = (TextView) findViewById(R.id.offers_tv);
        sighting_tv = (TextView) findViewById(R.id.sighting_tv);

        // The manual click that follows reuses the same listener. For "gallery" it selects tab 3
        // again; for every other value, including "sighting", it selects the map item and tab 0
        // and sets the map title.
        setOnClickListener();
        // The bottom bar shows the tab that screenload opened.
        menuButtonListener.onClick(findViewById(data.equals("gallery") ? R.id.gallery_off_layout : R.id.map_off_layout));

    }

    /**
     * Binds only the off-state layouts; the shared listener tells them apart by view id.
     */
    public void setOnClickListener() {

        findViewById(R.id.map_off_layout).setOnClickListener(menuButtonListener);
        findViewById(R.id.species_off_layout).setOnClickListener(menuButtonListener);
        findViewById(R.id.tips_info_off_layout).setOnClickListener(menuButtonListener);
        findViewById(R.id.gallery_off_layout).setOnClickListener(menuButtonListener);
        findViewById(R.id.offers_off_layout).setOnClickListener(menuButtonListener);
        findViewById(R.id.sighting_off_layout).setOnClickListener(menuButtonListener);

    }

    /**
     * Create a Fragment that handles the permissions logic for this Activity
     */
    private void createPermissionFragment() {

        // Looks the fragment up by tag first, so a fragment the FragmentManager restored after a
        // configuration change is reused instead of adding a second one. onMessageEvent calls this
        // too, so mPermissionsFrag is non-null there. commit() is asynchronous, so the fragment
        // attaches after the current main-thread message completes.
        mPermissionsFrag = (PermissionHelperFragment) getFragmentManager().findFragmentByTag("PermissionHelper");
        if (mPermissionsFrag == null) {
            mPermissionsFrag = PermissionHelperFragment.newInstance();
            getFragmentManager().beginTransaction().add(mPermissionsFrag, "PermissionHelper").commit();
        }
    }

    /**
     * Shows the overlay and installs a click listener that hides it again on tap.
     */
    public static void showView() {
        verginview.setVisibility(View.VISIBLE);
        verginview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verginview.setVisibility(View.GONE);

            }
        });
    }

    /**
     * Hides the overlay whatever its current state.
     */
    public static void hideView() {
        verginview.setVisibility(View.GONE);
    }

    /**
     * Returns true only when it hid a visible overlay, and false when it was already hidden or
     * gone, so a caller can tell whether anything was closed.
     */
    public static Boolean CloseView() {
        if (verginview.getVisibility() == View.VISIBLE) {
            verginview.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * Called on every onResume. On a background thread it fetches the Firebase token, stores it in
     * AppConstant.token, repeats the region fetch, and posts udid, device type ANDROID, token and
     * model name as a form. The returned message goes to onPostExecute, which ignores it.
     */
    private void registerInBackground() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg;
                try {
                    // FirebaseInstanceId.getToken() returns null when no token has been issued
                    // yet. In that case the null is stored and sent below.
                    String token = FirebaseInstanceId.getInstance().getToken();

                    msg = "Device registered, registration ID=" + AppConstant.token;


                    // Assigned before tokenRegistered and before the POST, so both use the newly
                    // fetched token.
                    AppConstant.token = token;

                    tokenRegistered();

                    HttpPost httppost = new HttpPost("https://api.sightings.example/api/device/register");
                    httppost.setHeader("X-Requested-With", "XMLHttpRequest");
                    // Initial capacity matches the four form fields added next.
                    List<NameValuePair> values = new ArrayList<NameValuePair>(4);
                    values.add(new BasicNameValuePair("udid", AppConstant.udid));
                    values.add(new BasicNameValuePair("deviceType", "ANDROID"));
                    values.add(new BasicNameValuePair("deviceToken", AppConstant.token));
                    values.add(new BasicNameValuePair("deviceName", Build.MODEL));
                    UrlEncodedFormEntity encodedFormEntity = null;
                    try {
                        encodedFormEntity = new UrlEncodedFormEntity(values);

                        httppost.setEntity(encodedFormEntity);

                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Runs synchronously on this background thread through the shared client in
                    // AppConstant, with push_responseHandler reading the reply. Any exception from
                    // the token fetch or the request only ends up in msg.
                    AppConstant.client.execute(httppost, push_responseHandler);
                } catch (Exception ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {

            }

        }.execute(null, null, null);
    }

    /**
     * Starts two requests. The first asks for the first page of regions (offset 0, max 10, sorted
     * by id) into AppConstant.regionlist. The second asks for the regions of this udid and
     * deviceToken into AppConstant.getregionlist. A null udid or token is concatenated into the
     * query as the text "null".
     */
    private void tokenRegistered() {
        new RegionAsyncTask(this, AppConstant.regionlist).execute("/region/index?offset=0&max=10&sort=id");
        new GetRegionAsyncTask(this, AppConstant.getregionlist).execute("/region/getRegions?udid=" + AppConstant.udid + "&deviceToken="
                + AppConstant.token);
    }

    /**
     * Slides a view in from one parent width to the right (fromXDelta +1.0 relative to the parent)
     * to its own position. It takes 500 ms and speeds up as it goes.
     */
    private Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(500);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registers the same receiver once per action with its own filter. A single
        // unregisterReceiver call in onPause removes all fourteen registrations at once.
        if (!listenerIsRegistered) {

            this.registerReceiver(listener, new IntentFilter("com.whales.toggle"));
            this.registerReceiver(listener, new IntentFilter("com.whales.drawer"));
            this.registerReceiver(listener, new IntentFilter("com.whales.sightings"));
            this.registerReceiver(listener, new IntentFilter("com.whales.detail"));
            this.registerReceiver(listener, new IntentFilter("com.whales.web"));
            this.registerReceiver(listener, new IntentFilter("com.whales.where"));
            this.registerReceiver(listener, new IntentFilter("com.whales.loading"));
            this.registerReceiver(listener, new IntentFilter("com.whales.unloading"));
            this.registerReceiver(listener, new IntentFilter("com.whales.species"));
            this.registerReceiver(listener, new IntentFilter("com.whales.fb"));
            this.registerReceiver(listener, new IntentFilter("com.whales.gallerydetail"));
            this.registerReceiver(listener, new IntentFilter("com.whales.tips"));
            this.registerReceiver(listener, new IntentFilter("com.whales.offers"));
            this.registerReceiver(listener, new IntentFilter("com.whales.findmore"));


            listenerIsRegistered = true;


        }
        // Runs on every resume, so the token and the device registration are refreshed each time
        // the screen returns.
        registerInBackground();
        // A further fetch of this device's regions happens only when the region list is still
        // empty and a udid is already known.
        if (AppConstant.regionlist.size() <= 0 && AppConstant.udid != null)
            new GetRegionAsyncTask(this, AppConstant.getregionlist).execute("/region/getRegions?udid=" + AppConstant.udid + "&deviceToken="
                    + AppConstant.token);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hidden on pause so the overlay is not still covering the screen when the activity
        // returns.
        if (loader.getVisibility() == View.VISIBLE)
            loader.setVisibility(View.GONE);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag guards the call and is then cleared for the next onResume.
        if (listenerIsRegistered) {
            this.unregisterReceiver(listener);
            listenerIsRegistered = false;
        }

    }

    @Override
    public void onBackPressed() {
        // Back first closes the loading overlay. Only when the overlay is hidden does back fall
        // through to the ActivityGroup default.
        if (loader.getVisibility() == View.VISIBLE) {
            loader.setVisibility(View.GONE);
        } else
            super.onBackPressed();
    }


    /**
     * Adds six tabs, each embedding an activity started from an explicit Intent. The add order
     * sets the indices that menuButtonListener and onCreate pass to setCurrentTab.
     */
    public void initializeTabs() {
        Intent one = new Intent().setClass(this, MapActivity.class);
        TabHost.TabSpec firstTabSpec = mTabHost.newTabSpec("map");
        firstTabSpec.setContent(one);
        firstTabSpec.setIndicator(createTabView(R.drawable.ic_launcher, "map"));
        mTabHost.addTab(firstTabSpec);


        Intent two = new Intent().setClass(this, SpeciesActivity.class);
        TabHost.TabSpec secondTabSpec = mTabHost.newTabSpec("species");
        secondTabSpec.setContent(two);
        secondTabSpec.setIndicator(createTabView(R.drawable.ic_launcher, "species"));
        mTabHost.addTab(secondTabSpec);


        Intent three = new Intent().setClass(this, TipsActivity.class);
        TabHost.TabSpec thirdTabSpec = mTabHost.newTabSpec("tips");
        thirdTabSpec.setContent(three);
        thirdTabSpec.setIndicator(createTabView(R.drawable.ic_launcher, "tips"));
        mTabHost.addTab(thirdTabSpec);


        Intent four = new Intent().setClass(this, GalleryActivity.class);
        TabHost.TabSpec fourthTabSpec = mTabHost.newTabSpec("gallery");
        fourthTabSpec.setContent(four);
        fourthTabSpec.setIndicator(createTabView(R.drawable.ic_launcher, "gallery"));
        mTabHost.addTab(fourthTabSpec);


        Intent five = new Intent().setClass(this, SightingActivity.class);
        TabHost.TabSpec fifthTabSpec = mTabHost.newTabSpec("sighting");
        fifthTabSpec.setContent(five);
        fifthTabSpec.setIndicator(createTabView(R.drawable.ic_launcher, "sighting"));
        mTabHost.addTab(fifthTabSpec);

        Intent six = new Intent().setClass(this, OffersActivity.class);
        TabHost.TabSpec sixTabSpec = mTabHost.newTabSpec("offers");
        sixTabSpec.setContent(six);
        sixTabSpec.setIndicator(createTabView(R.drawable.ic_launcher, "offers"));
        mTabHost.addTab(sixTabSpec);
    }


    /**
     * id is a drawable resource id; each caller passes the launcher icon and the tab tag as text.
     */
    private View createTabView(final int id, final String text) {
        View view = LayoutInflater.from(this).inflate(R.layout.tabs_icon, null);

        ImageView imageView = (ImageView) view.findViewById(R.id.tab_icon);
        imageView.setImageDrawable(getResources().getDrawable(id));

        TextView textView = (TextView) view.findViewById(R.id.tab_title);
        textView.setText(text);

        return view;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main_frame, menu);
        return true;
    }

    /**
     * No items are handled here; every selection goes to the default behaviour.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Non-static inner class, so it can start activities and change loader on the enclosing
     * instance.
     */
    protected class ToggleListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every registered filter names an action, so getAction() is non-null here. An action
            // outside this chain falls through without effect.
            if (intent.getAction().equals("com.whales.toggle") || intent.getAction().equals("com.whales.drawer")) {
                // Toggle and drawer broadcasts need no action here.
            }else if (intent.getAction().equals("com.whales.sightings")) {
                // Each launch action waits 100 ms on a Handler bound to the main looper, since
                // onReceive runs on the main thread for receivers registered without a handler. It
                // then starts its screen with the slide-in-bottom transition.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent in_search = new Intent(MainFrameActivity.this, MapPlaceWhale.class);
                        MainFrameActivity.this.startActivity(in_search);
                        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.whales.web")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent in_search = new Intent(MainFrameActivity.this, WebviewActivity.class);
                        MainFrameActivity.this.startActivity(in_search);
                        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.whales.where")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent in_search = new Intent(MainFrameActivity.this, WhereToDetailActivity.class);
                        MainFrameActivity.this.startActivity(in_search);
                        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.whales.detail")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent in_search = new Intent(MainFrameActivity.this, MapDetailActivity.class);
                        MainFrameActivity.this.startActivity(in_search);
                        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.whales.species")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent in_search = new Intent(MainFrameActivity.this, SpeciesDetailActivity.class);
                        MainFrameActivity.this.startActivity(in_search);
                        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.whales.fb")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent in_search = new Intent(MainFrameActivity.this, GalleryFBActivity.class);
                        MainFrameActivity.this.startActivity(in_search);
                        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.whales.offers")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent in_search = new Intent(MainFrameActivity.this, OfferDetailActivity.class);
                        MainFrameActivity.this.startActivity(in_search);
                        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.whales.findmore")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The find-more branch also logs its action before launching.
                        Log.d("WHERE", "com.whales.findmore");
                        Intent in_search = new Intent(MainFrameActivity.this, FindMoreViewActivity.class);
                        MainFrameActivity.this.startActivity(in_search);
                        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    }
                }, 100);

            }else if (intent.getAction().equals("com.whales.loading")) {
                // Loading and unloading use the same 100 ms delay and the same main queue. An
                // unloading broadcast that arrives right after a loading one therefore still runs
                // after it, leaving the overlay hidden.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loader.setVisibility(View.VISIBLE);

                    }
                }, 100);

            } else if (intent.getAction().equals("com.whales.unloading")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loader.setVisibility(View.GONE);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.whales.gallerydetail")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent in_search = new Intent(MainFrameActivity.this, GalleryDetailActivity.class);
                        MainFrameActivity.this.startActivity(in_search);
                        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    }
                }, 100);

            } else if (intent.getAction().equals("com.whales.tips")) {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent in_search = new Intent(MainFrameActivity.this, TipsDetailActivity.class);
                        MainFrameActivity.this.startActivity(in_search);
                        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
                    }
                }, 100);

            }
        }

    }


    /**
     * LOCATION SERVICE
     **/

    LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Stores the fix globally, then disconnects, so only one update arrives per connect.
            // While AppConstant.currentLocation stays non-null, onStart does not reconnect.
            AppConstant.currentLocation = location;
            mGoogleApiClient.disconnect();

        }
    };

    @Override
    public void onConnected(Bundle bundle) {
        Log.d("SERVICE", "MainFrame onConnected");
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(10000); //10sec to refresh location
        locationRequest.setFastestInterval(5000); //dont give update more than 5 sec
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Permission is checked again at connect time because the user can revoke it. Without fine
        // location, no updates are requested and the permission is asked for instead.
        if (ContextCompat.checkSelfPermission(this,
                android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, locationRequest, locationListener);


        } else {

            alertLocationpermission();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    private void alertLocationpermission() {

        // Asks only for fine location, using request code 1.
        ActivityCompat.requestPermissions(this,
                new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                1);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits event delivery to the visible
        // lifetime. EventBus throws if the same subscriber registers twice, so the two calls must
        // stay paired.
        EventBus.getDefault().register(this);
        // Connect the client.
        if (AppConstant.currentLocation == null && mGoogleApiClient != null)
            mGoogleApiClient.connect();
        Log.d("SERVICE", "MainFrame onStart");

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PermissionEvent event) {
        // PermissionEvent constants are compared by value. Calling createPermissionFragment first
        // guarantees mPermissionsFrag is non-null before the check.
        if (event.equals(PermissionEvent.STORAGE_REQUESTED)) {
            createPermissionFragment();
            mPermissionsFrag.checkStoragePermissions();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasicEvent event) {
        // A received token re-runs the region requests so they carry the new token.
        if (event == BasicEvent.TOKEN_RECIEVED) {
            tokenRegistered();
        }
    }

    @Override
    public void onStoragePermissionGranted() {
        // Relays the fragment's result back onto the bus, so subscribers can react without holding
        // a reference to this activity.
        EventBus.getDefault().post(PermissionEvent.STORAGE_GRANTED);
    }

    @Override
    public void onStoragePermissionDenied() {
        EventBus.getDefault().post(PermissionEvent.STORAGE_DENIED);
    }


    /**
     * Shows the reported-sightings count in a dialog. When the SIGHTING preference "screen" equals
     * "IMAGE", the dialog is skipped once instead.
     */
    public void showSightingLayoutCount(final int count) {

        SharedPreferences sharedPreferences = getSharedPreferences("SIGHTING", MODE_PRIVATE);
        String screen = sharedPreferences.getString("screen", "");

        if (screen.equals("IMAGE")) {

            // Removing the flag makes the skip one-shot: the next call shows the dialog again.
            sharedPreferences.edit().remove("screen").commit();
        } else {

            try {
                // Posting to the main looper lets this method be called from any thread, because
                // views and dialogs must be created on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        LayoutInflater inflater = MainFrameActivity.this.getLayoutInflater();

                        View dialoglayout = inflater.inflate(R.layout.flipper_count_layout, null);

                        Typeface typeface = Typeface.createFromAsset(getAssets(), "webfont.ttf");

                        TextView header = (TextView) dialoglayout.findViewById(R.id.header);
                        header.setTypeface(typeface);

                        TextView description = (TextView) dialoglayout.findViewById(R.id.description);
                        // For count 12 the text reads "12 WHALE SIGHTINGS REPORTED".
                        description.setText(count + " WHALE SIGHTINGS REPORTED");

                        final Dialog dialog = new Dialog(MainFrameActivity.this);
                        // Only dismissing the dialog closes it; touching outside does not.
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.setContentView(dialoglayout);

                        // A transparent window background shows the custom layout without the
                        // default dialog frame.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        dialog.show();

                    }
                });
            } catch (Exception e) {

            }

        }
    }

    public void FooterAnimation(TextView view) {
        // Loads the flip_top_bottom animation on each call and starts it on the given label.
        Animation hyperspaceJump = AnimationUtils.loadAnimation(this, R.anim.flip_top_bottom);
        view.startAnimation(hyperspaceJump);

    }

    //Location Permission Request for NOTIFICATION
    public void checkLocationPermissionEnabledToSentNotification() {
        // The caller in onCreate already checks the API level. This inner check also protects
        // checkSelfPermission, which exists only from API 23, if the method is called from
        // elsewhere.
        if (Build.VERSION.SDK_INT >= 23) {
            // Requests permission only when neither coarse nor fine location is granted; having
            // either one skips the request.
            if ((checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                    (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                alertLocationpermission();
            }
        }

    }
}
