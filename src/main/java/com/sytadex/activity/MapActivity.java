/*
 * Shows three Google maps stacked in one layout: whale sightings, vantage points and tours. A
 * TabLayout and mirrored action bar tabs decide which map view is visible, and in list mode a list
 * fragment replaces the sightings map. Lists handed to the public notify methods are stored in
 * fields and drawn as markers whose snippet "<kind>-<index>" points back into those fields; the
 * loading overlay is hidden once drawing ends. Tapping a marker fills and slides up a detail
 * panel, and tapping the panel copies the chosen item to AppConstant.mapDetail and shared
 * preferences and sends a broadcast. onCreate must run before the static showLoader and hideLoader
 * are used, and the drawing methods depend on the map fields that the onMapReady callbacks fill
 * in.
 */
package com.sytadex.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SlidingPaneLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.melnykov.fab.FloatingActionButton;
import com.sytadex.R;
import com.sytadex.activity.API.GetDataByDateAsync;
import com.sytadex.activity.API.GetDataByRegionAsync;
import com.sytadex.activity.API.ToursAsync;
import com.sytadex.activity.API.VantageAsync;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Fragment.ListViewFragment;
import com.sytadex.activity.Model.MapDetail;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Map Screen
 */


public class MapActivity extends BaseTabActivity implements
        ActionBar.TabListener,
        GoogleMap.OnMarkerClickListener,
        SlidingPaneLayout.PanelSlideListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    /**
     * Supplies only the page count and titles that onCreate uses to build the action bar tabs;
     * getItem returns null.
     */
    SectionsPagerAdapter mSectionsPagerAdapter;
    TabLayout tab;
    FloatingActionButton fab;
    private static final String LIST_FRAGMENT_TAG = "list_fragment";
    /**
     * Static, and assigned to different preference files (SIGHTING, whales, SIDEBAR, VANTAGE,
     * TOUR) by different methods, so the file it points to depends on the last assignment. Each
     * use in this class assigns it just before reading or writing.
     */
    public static SharedPreferences pref;
    ImageButton btncurrentloc;
    public ListViewFragment listviewfragment;
    LocationManager locationManager;
    private GoogleApiClient client;
    SupportMapFragment sightingsMapFragment,vantageMapFragment,toursMapFragment;
    LinearLayout detailLinear;
    TextView detailTitleText,detailDateText;
    /**
     * Sightings from the last download, indexed by the number in each sightings marker's snippet;
     * replaced on every notifyWhales call.
     */
    List<DataDateModel> sightingsQuotes;
    /**
     * Vantage points from the last non-null download, indexed by the "wheretogo-<i>" marker
     * snippets.
     */
    List<VantageDataModel> wheretogoInfos;
    /**
     * Tours from the last download, indexed by the "tour-<i>" marker snippets.
     */
    List<TourModel> whaleDolphinWatchingInfos;
    /**
     * Position of the most recently tapped item marker, set in onMarkerClick.
     */
    LatLng target;
    RelativeLayout locsetting;
    /**
     * Static so that showLoader and hideLoader can be static. It is null until onCreate assigns
     * it, and it refers to the overlay of the most recently created instance of this activity.
     */
    public   static RelativeLayout loading_screen;
    /**
     * "You are here" markers, one per map, kept so changeCurrentLocationOfSightingsMap can remove
     * them; each stays null until the matching notify method adds one.
     */
    Marker currentPositionOnSightingsMap,currentPositionOnVantageMap,currentPositionOnToursMap;
    ImageView imageLoading;
    /**
     * One-shot switch for changeCurrentLocationOfSightingsMap. It starts true, is cleared by the
     * first camera move made there, and is set back to true by every action bar tab selection.
     */
    boolean isAnimate= true;
    String listview ="";
    /**
     * Distance in pixels (100 dp) by which the detail panel is pushed down to hide it.
     * closeDetailCore slides the panel back to this offset, and onMarkerClick slides it to 0.
     */
    int detailViewLocation;

    /**
     * Each is null until its fragment's onMapReady callback runs; the wrappers around notifyWhales
     * and notifyWhere wait for them to be set.
     */
    private GoogleMap sightingsMap,vantageMap,toursMap;



    /**
     * Calls BaseTabActivity's four-argument onCreate rather than the one-argument super method,
     * which is what the MissingSuperCall suppression covers. It wires the views, both tab bars,
     * the three map fragments and the detail panel, and runs the location checks before the map
     * callbacks are registered.
     */
    @SuppressLint("MissingSuperCall")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	 super.onCreate(savedInstanceState,R.layout.activity_map,true,"WILD ABOUT WHALES");
        setOptionVisible();
        setshareGone();
        fab =   (FloatingActionButton)findViewById(R.id.fab);
        detailLinear =   (LinearLayout)findViewById(R.id.detail);
        detailTitleText = (TextView)findViewById(R.id.detail_title);
        detailDateText = (TextView)findViewById(R.id.detail_time);
        loading_screen = (RelativeLayout)findViewById(R.id.loading_screen);
        imageLoading = (ImageView)findViewById(R.id.imageLoading);
        // The flip animation on the loading image restarts itself from onAnimationEnd, so it loops
        // for as long as the activity lives. Adding the listener after start() still works because
        // the first run has not ended yet.
        final AnimatorSet set = (AnimatorSet)AnimatorInflater.loadAnimator(this, R.anim.flip);
        set.setTarget(imageLoading);
        set.start();
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                set.start();
            }
        });
        // questionMark is a view from the base class; the tab listener below hides it for the
        // vantage and tours tabs and shows it again for sightings.
        questionMark.setVisibility(View.VISIBLE);
        questionMark.setImageResource(R.drawable.path);
        locsetting = (RelativeLayout)findViewById(R.id.locsetting);
        btncurrentloc =   (ImageButton)findViewById(R.id.btncurrentloc);
        // onResume toggles listviewfragment.getView(), so the fragment is placed into
        // content_fragment here, ahead of the first resume.
        listviewfragment = ListViewFragment.newInstance(MapActivity.this);

        getSupportFragmentManager().beginTransaction().replace(R.id.content_fragment, listviewfragment).commit();

        // Same threshold as the check inside the called method, which acts from API 23 up.
        if (Build.VERSION.SDK_INT > 22) {
            checkLocationPermissionEnabledToSentNotification();
        }
        // Shows or hides the location settings strip before the GPS check and the first camera
        // move.
        setLocationPermissionlayout();
        checkGPS();
        // The map fields are still null at this call, since getMapAsync is requested further down
        // in this method.
        changeCurrentLocationOfSightingsMap();


         ImageView detail_close =   (ImageView)findViewById(R.id.close_detail);
         detail_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDetailCore();
            }
        });

        final ActionBar actionBar = getSupportActionBar();

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // The TabLayout carries the view id pager. Its three tabs are index-aligned with the
        // action bar tabs added below and with the three map fragments.
        tab = (TabLayout) findViewById(R.id.pager);
        tab.addTab(
                tab.newTab()
                        .setText("SIGHTINGS")
        );
        tab.addTab(
                tab.newTab()
                        .setText("VANTAGE")
        );
        tab.addTab(
                tab.newTab()
                        .setText("TOURS")
        );
        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.setTabGravity(TabLayout.GRAVITY_FILL);
        // Selecting a tab logs the event and adjusts the controls for that map. For vantage and
        // tours it also shows the loader and starts a fresh download every time the tab is chosen.
        // It then selects the same position in the action bar, whose onTabSelected switches the
        // visible map, and closes any open detail panel.
        tab.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0){
                    AppConstant.logSentRequestEvent(MapActivity.this,"Sightings map");
                    detailDateText.setVisibility(View.VISIBLE);
                    fab.setVisibility(View.VISIBLE);
                    questionMark.setVisibility(View.VISIBLE);
                    Intent intent = new Intent();
                    // The broadcast com.whales.showquestion is sent every time the sightings tab
                    // is chosen.
                    intent.setAction("com.whales.showquestion");
                    sendBroadcast(intent);
                }else if (tab.getPosition() == 1){
                    AppConstant.logSentRequestEvent(MapActivity.this,"Vantage points map");
                    showLoader();
                    new VantageAsync(MapActivity.this).execute();
                    questionMark.setVisibility(View.GONE);
                    fab.setVisibility(View.GONE);
                }else{
                    showLoader();
                    AppConstant.logSentRequestEvent(MapActivity.this,"Tour map");
                    new ToursAsync(MapActivity.this).execute();
                    fab.setVisibility(View.GONE);
                    detailDateText.setVisibility(View.GONE);
                    questionMark.setVisibility(View.GONE);
                }
                // Hands the position to the action bar, which calls this activity's
                // onTabSelected(ActionBar.Tab, ...). That method selects the same TabLayout tab
                // again, which only reaches the empty onTabReselected, so the two listeners do not
                // loop.
                actionBar.setSelectedNavigationItem(tab.getPosition());
                closeDetailCore();

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Clears DISPLAY_SHOW_TITLE so the action bar shows no title text.
        actionBar.setDisplayOptions(0, ActionBar.DISPLAY_SHOW_TITLE);
        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            // Create a tab with text corresponding to the page title defined by
            // the adapter. Also specify this Activity object, which implements
            // the TabListener interface, as the callback (listener) for when
            // this tab is selected.

            actionBar.addTab(
                    actionBar.newTab()
                            .setCustomView(renderTabView(MapActivity.this, mSectionsPagerAdapter.getPageTitle(i) + ""))
                            .setTabListener(this));

        }


        // These ids must be map fragments in activity_map; a missing one leaves its field null and
        // the getMapAsync calls below throw.
        sightingsMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map1);
        vantageMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map2);
        toursMapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map3);


        // Getting Display object
        Display display = getWindowManager().getDefaultDisplay();
        // Getting display width and height from device
        Point screeSize = new Point();
       display.getSize(screeSize);

        // Pixel value for 100 dp from AppConstant.dpToPx. The panel starts offset by this amount
        // and returns there when closed.
        detailViewLocation = (int) AppConstant.dpToPx(100, MapActivity.this);

        Log.d("MAP","mapFragment1.getView().getHeight() "+sightingsMapFragment.getView().getHeight());
        Log.d("MAP","mapFragment1.getView().getHeight() "+screeSize.y);

        // Each ready callback stores its map, registers this activity for marker taps and
        // mapListener for map taps, and sets the starting visibility: sightings shown, vantage and
        // tours hidden until a tab selects them.
        sightingsMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                sightingsMap = googleMap;
                sightingsMap.setOnMarkerClickListener(MapActivity.this);
                sightingsMap.setOnMapClickListener(mapListener);
                sightingsMapFragment.getView().setVisibility(View.VISIBLE);
            }
        });

        vantageMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                vantageMap = googleMap;
                vantageMap.setOnMarkerClickListener(MapActivity.this);
                vantageMap.setOnMapClickListener(mapListener);
                vantageMapFragment.getView().setVisibility(View.GONE);
            }
        });
        toursMapFragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                toursMap = googleMap;
                toursMap.setOnMapClickListener(mapListener);
                toursMap.setOnMarkerClickListener(MapActivity.this);
                toursMapFragment.getView().setVisibility(View.GONE);
            }
        });

        // "screen" in the SIGHTING file acts as a one-shot flag. When it equals "SIGHTING" it is
        // removed first, so the detail screen opens once per setting.
        pref =  MapActivity.this.getSharedPreferences("SIGHTING", Context.MODE_PRIVATE);
        if (pref.getString("screen", "").equals("SIGHTING")) {
            pref.edit().remove("screen").commit();
            Intent intent = new Intent(MapActivity.this, MapDetailActivity.class);
            MapActivity.this.startActivity(intent);
            overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
        }
        // Starts the panel pushed down by detailViewLocation, out of view, with no listener
        // attached.
        detailLinear.animate().translationY(detailViewLocation).start();
        // The panel's tag is the snippet of the last tapped marker, so "sighting-4" splits into
        // ["sighting","4"] and picks sightingsQuotes.get(4). A first part containing "wheretogo"
        // picks from wheretogoInfos, and any other prefix is read as a tour index. The chosen item
        // goes to AppConstant.mapDetail, its id goes to a preference file, and a broadcast is
        // sent, all per kind.
        detailLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tag = (String) detailLinear.getTag();
                String[] strArray =  tag.split("-");
                if (strArray[0].contains("sight")){
                    AppConstant.logSentRequestEvent(MapActivity.this,"Sightings map");
                    // Sightings: the item's id goes under "pin" in the SIGHTING file and
                    // com.whales.detail is broadcast.
                    MapDetail mapDetail = new MapDetail(AppConstant.MAP_TYPE.SIGHTINGS);
                    mapDetail.setSight(sightingsQuotes.get(Integer.parseInt(strArray[1])));
                    AppConstant.mapDetail = mapDetail;
                    pref =  MapActivity.this.getSharedPreferences("SIGHTING", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("pin", sightingsQuotes.get(Integer.parseInt(strArray[1])).getId());
                    editor.commit();
                    Intent intent = new Intent();
                    intent.setAction("com.whales.detail");
                    sendBroadcast(intent);

                    Tracker mTracker;

                    AnalyticsApplication application = (AnalyticsApplication) getApplication();
                    mTracker = application.getDefaultTracker();
                    mTracker.setScreenName("Sightings Details Screen");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                }else  if (strArray[0].contains("wheretogo")){
                    AppConstant.logSentRequestEvent(MapActivity.this,"Vantage points map");
                    // Vantage points: the id goes under "vantagemarker" in the VANTAGE file and
                    // com.whales.where is broadcast.
                    MapDetail mapDetail = new MapDetail(AppConstant.MAP_TYPE.WHERETOGO);
                    mapDetail.setWhere(wheretogoInfos.get(Integer.parseInt(strArray[1])));
                    AppConstant.mapDetail = mapDetail;
                    pref =  MapActivity.this.getSharedPreferences("VANTAGE", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("vantagemarker", wheretogoInfos.get(Integer.parseInt(strArray[1])).id);
                    editor.commit();
                    Intent intent = new Intent();
                    intent.setAction("com.whales.where");
                    sendBroadcast(intent);

                    Tracker mTracker;

                    AnalyticsApplication application = (AnalyticsApplication) getApplication();
                    mTracker = application.getDefaultTracker();
                    mTracker.setScreenName("Vantage Point Detail Screen");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());

                }else  {
                    AppConstant.logSentRequestEvent(MapActivity.this,"Tours map");
                    // Tours: the id goes under "tourmarker" in the TOUR file and com.whales.web is
                    // broadcast.
                    MapDetail mapDetail = new MapDetail(AppConstant.MAP_TYPE.TOURS);
                    mapDetail.setTour(whaleDolphinWatchingInfos.get(Integer.parseInt(strArray[1])));
                    AppConstant.mapDetail = mapDetail;
                    pref =  MapActivity.this.getSharedPreferences("TOUR", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("tourmarker", whaleDolphinWatchingInfos.get(Integer.parseInt(strArray[1])).id);
                    editor.commit();
                    Intent intent = new Intent();
                    intent.setAction("com.whales.web");
                    sendBroadcast(intent);
                    Tracker mTracker;

                    AnalyticsApplication application = (AnalyticsApplication) getApplication();
                    mTracker = application.getDefaultTracker();
                    mTracker.setScreenName("Tour Details Screen");
                    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
                }
                // The panel closes one second after the tap rather than at once. The Handler is
                // bound to the main thread's looper because this click runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        closeDetailCore();
                    }
                }, 1000);

            }
        });

        // Screen-view hit for the map screen, sent once per onCreate.
        Tracker mTracker;

        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        mTracker = application.getDefaultTracker();
        mTracker.setScreenName("Map Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // App Indexing API client
        client = new GoogleApiClient.Builder(MapActivity.this).addApi(AppIndex.API).build();







        // Tapping the location settings strip opens the dialog that leads to this app's settings
        // page.
        locsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertOpenSetting();
            }
        });


    }

    /**
     * Every resume reloads the sightings through getMapData and reapplies list or map mode and the
     * location strip, so returning from another screen refreshes the data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("TESTTTTTTTT","refresh");
        // This is a one-shot flag. It forces the sightings tab and map, and it is cleared on
        // every resume, so it affects only the first resume after it is set.
        if (AppConstant.isMapBtnClicked){
            tab.getTabAt(0).select();
            sightingsMapFragment.getView().setVisibility(View.VISIBLE);
            vantageMapFragment.getView().setVisibility(View.GONE);
            toursMapFragment.getView().setVisibility(View.GONE);
            AppConstant.currentMapIndex = 0;
        }
        AppConstant.isMapBtnClicked = false;
        getMapData();
        pref =  MapActivity.this.getSharedPreferences("whales", Context.MODE_PRIVATE);
        // A "view" value of "on" means list mode. Only the sightings map is toggled here; the
        // vantage and tours maps keep the visibility the tabs gave them.
        if(pref.getString("view", "").equals("on")){
            // List mode hides the current-location button, whose action only moves the maps.
            btncurrentloc.setVisibility(View.GONE);
            listviewfragment.getView().setVisibility(View.VISIBLE);
            sightingsMapFragment.getView().setVisibility(View.GONE);

        }else{
            btncurrentloc.setVisibility(View.VISIBLE);

            listviewfragment.getView().setVisibility(View.GONE);
            sightingsMapFragment.getView().setVisibility(View.VISIBLE);
        }
        setLocationPermissionlayout();
    }

    /**
     * Builds a custom action bar tab view from action_tab with the given text. Inflating without a
     * parent means the root's XML layout params are not applied.
     */
    public static View renderTabView(Context context, String text) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.action_tab, null);
        TextView titleTextView = (TextView) view.findViewById(R.id.title_tap);
        titleTextView.setText(text);
        return view;
    }

    /**
     * Picks the sightings download from the SIDEBAR file. With "region" false it loads by date
     * using "rowID", or 7 when rowID is 0; for example rowID 0 gives GetDataByDateAsync(this, 7).
     * With "region" true it loads by region from the saved latitude, longitude and zoom strings,
     * but only when rowID is non-zero. With rowID 0 in that case nothing is loaded and no loader
     * is shown.
     */
    private void getMapData() {
        pref =  MapActivity.this.getSharedPreferences("SIDEBAR", Context.MODE_PRIVATE);

        if(!pref.getBoolean("region", false)){
            if(pref.getInt("rowID", 0) != 0){
                int row_data = pref.getInt("rowID", 0);
                showLoader();
                new GetDataByDateAsync(MapActivity.this, row_data).execute();
            }else{
                int row_data = 7;
                showLoader();
                new GetDataByDateAsync(MapActivity.this, row_data).execute();
            }
        }else{
            if(pref.getInt("rowID", 0) != 0){
                int row_data = pref.getInt("rowID", 0);
                String latitude = pref.getString("latitude", "");
                String longitude = pref.getString("longitude", "");
                String zoom = pref.getString("zoom", "");
                showLoader();
                new GetDataByRegionAsync(MapActivity.this, row_data,latitude,longitude,zoom).execute();
            }
        }
    }
    
    /**
     * Sends com.whales.sightings only when AppConstant.udid is set; otherwise the tap does
     * nothing.
     */
    public void fabClicked(View view){
        if (AppConstant.udid != null){
            Intent intent = new Intent();
            intent.setAction("com.whales.sightings");
            sendBroadcast(intent);
        }
    }



    /**
     * Unlike the sightings and vantage wrappers, this one does not wait in a loop. Drawing is
     * deferred to the tours map's ready callback, which getMapAsync delivers on the main thread.
     */
    public void notifyDownloadSuccess(final List<TourModel> items){
        new Runnable () {
            @Override
            public void run() {
                // run() is called directly, so nothing is started on another thread. The tours are
                // drawn once the tours map is handed over, after onMapReady has assigned toursMap.
                toursMapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        notifyMaps(items);
                    }
                });
            }
        }.run();
    }

    /**
     * Replaces the tour markers: it clears the map, stores the list, positions the camera, then
     * adds one marker per tour and hides the loader. The camera step has four outcomes. With
     * neither location permission it shows the settings strip; with the GPS provider off it only
     * calls checkGPS. With a last network fix it centres there at zoom 6 and adds a "You are here"
     * marker; without a fix it moves to a fixed default at zoom 6.
     */
    private void notifyMaps(final List<TourModel> items){
        toursMap.clear();
        whaleDolphinWatchingInfos = items;
        // The && means this branch needs both fine and coarse permission denied; either one
        // granted goes on to the location lookup.
        if (ActivityCompat.checkSelfPermission(
                MapActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                        &&
                ActivityCompat.checkSelfPermission(
                        MapActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            locsetting.setVisibility(View.VISIBLE);
            checkGPS();
        }else{


            LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                checkGPS();
            }else{
                // The GPS provider decides whether to look, but the fix read is the last known
                // network one, which can be null even with GPS on.
                Location currentLoc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (currentLoc!=null){
                    toursMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(
                                    new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()))
                                    .zoom(6).bearing(0).tilt(25).build()));

                    // Kept in currentPositionOnToursMap so changeCurrentLocationOfSightingsMap can
                    // remove it later.
                    currentPositionOnToursMap = toursMap.addMarker(
                            new MarkerOptions()
                                    .position(new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()))
                                    .title("You are here")
                                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.cur_position)));
                }else{
                    // Without a fix the camera goes to a fixed default point at zoom 6 and no
                    // position marker is added.
                    toursMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(
                                    new LatLng(-31.0, 151.0))
                                    .zoom(6).bearing(0).tilt(25).build()));
                }
            }
        }

        Log.d("MAP","RETRRIEVED "+items.size());
        for(int i = 0;i<items.size();i++){
            TourModel tour = items.get(i);
            // The "tour-<i>" snippet is the only link from a marker back to its data.
            // whaleDolphinWatchingInfos must stay the list these markers were built from until the
            // tours map is cleared again.
            Marker marker = toursMap.addMarker(new MarkerOptions()
                    .position(new LatLng(tour.lat, tour.lon))
                    .snippet("tour-" + i)
                    .title("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.tour_pin)));
        }
        // Runs even when items is empty, since the loop is then skipped, so the overlay is hidden
        // either way.
        hideLoader();


    }

    /**
     * Centres a map on AppConstant.currentLocation when that is set, posting the work to the main
     * thread. When it is null, all three maps move straight to a fixed point at zoom 7 on the
     * calling thread. Any exception, including one from a map that is not ready yet, is caught and
     * dropped by the surrounding try.
     */
    public void changeCurrentLocationOfSightingsMap(){
       try{
           if (AppConstant.currentLocation != null){
               // runOnUiThread runs the task at once when already on the main thread and queues it
               // otherwise.
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       // The branch depends on currentPositionOnSightingsMap, which only
                       // notifyWhales assigns; until then a ready map is centred at zoom 10.5.
                       if(currentPositionOnSightingsMap == null){
                           // isAnimate is consumed by the first map that is ready. Once the
                           // sightings map animates, the vantage and tours maps are skipped on this
                           // call, so the order of these blocks decides which map gets centred.
                           if (sightingsMap != null && isAnimate){
                               sightingsMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                                       new CameraPosition.Builder().target(
                                               new LatLng(AppConstant.currentLocation.getLatitude(), AppConstant.currentLocation.getLongitude()))
                                               .zoom(10.5f).bearing(0).tilt(25).build()));
                               isAnimate = false;
                           }


                           if (vantageMap != null && isAnimate){
                               vantageMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                                       new CameraPosition.Builder().target(
                                               new LatLng(AppConstant.currentLocation.getLatitude(), AppConstant.currentLocation.getLongitude()))
                                               .zoom(10.5f).bearing(0).tilt(25).build()));
                               isAnimate = false;
                           }

                           if (toursMap != null && isAnimate){
                               toursMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                                       new CameraPosition.Builder().target(
                                               new LatLng(AppConstant.currentLocation.getLatitude(), AppConstant.currentLocation.getLongitude()))
                                               .zoom(10.5f).bearing(0).tilt(25).build()));
                               isAnimate = false;
                           }

                       }else{
                           // Once a current-position marker exists on the sightings map, every call
                           // takes this branch: all three markers are removed and no camera moves.
                           // The fields keep their references after remove(), so later calls come
                           // here as well.
                           if(currentPositionOnSightingsMap != null){
                               currentPositionOnSightingsMap.remove();
                           }
                           if(currentPositionOnVantageMap != null){
                               currentPositionOnVantageMap.remove();
                           }
                           if(currentPositionOnToursMap != null){
                               currentPositionOnToursMap.remove();
                           }
                       }
                   }
               });
           }else{
               // This branch runs on the calling thread. If one of the maps is still null, that
               // call throws into the catch and the maps after it are not moved.
               sightingsMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                       new CameraPosition.Builder().target(
                               new LatLng(-33.881423, 151.257621))
                               .zoom(7).bearing(0).tilt(25).build()));
               vantageMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                       new CameraPosition.Builder().target(
                               new LatLng(-33.881423, 151.257621))
                               .zoom(7).bearing(0).tilt(25).build()));
               toursMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                       new CameraPosition.Builder().target(
                               new LatLng(-33.881423, 151.257621))
                               .zoom(7).bearing(0).tilt(25).build()));
           }

       }catch (Exception e){

       }

    }


    /**
     * Removes every marker from the sightings map, first waiting until that map is set.
     */
    public void clearmaps(){
        new Runnable () {
            @Override
            public void run() {
                // Same pattern as notifyDownloadSuccess: this runs synchronously on the caller's
                // thread and spins until onMapReady has assigned the sightings map.
                while(sightingsMap == null){
                    continue;
                }
                sightingsMap.clear();
            }
        }.run();
    }

    /**
     * Takes the downloaded sightings plus optional camera latitude, longitude and zoom strings,
     * which notifyWhales uses in place of the current location when they are usable.
     */
    public void notifyWhalesDownloadSuccess(final List<DataDateModel> items,final String lat,final String lng,final String zoom){
        new Runnable () {
            @Override
            public void run() {
                // Runs synchronously on the caller's thread and spins until the sightings map
                // exists, then draws the sightings.
                while(sightingsMap == null){
                    continue;
                }
                notifyWhales(items,lat,lng,zoom);
            }
        }.run();
    }

    /**
     * Rebuilds the sightings map. It stores the list, positions the camera, then adds one pin per
     * sighting whose artwork depends on direction and age.
     */
    private void notifyWhales(final List<DataDateModel> items,String latitude,String longitude,String loczoom){
        // clear() also removes the current-position marker. currentPositionOnSightingsMap keeps
        // pointing at the removed marker until it is reassigned below.
        sightingsMap.clear();
        sightingsQuotes = items;
        // The open panel's tag indexes the previous list, so the panel is closed as soon as the
        // list is replaced.
        closeDetailCore();

        // Same permission and provider gates as the other notify methods; only a last network fix
        // leads to a camera move here.
        if (ActivityCompat.checkSelfPermission(
                MapActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                        &&
                ActivityCompat.checkSelfPermission(
                        MapActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            locsetting.setVisibility(View.VISIBLE);
            checkGPS();
        }else{


            LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                checkGPS();
            }else{
                Location currentLoc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (currentLoc!=null){
                    String zoom = "";
                    Double lat = 0.0;
                    Double lng = 0.0;
                    // A parameter is used when it is neither empty nor the text "null". For
                    // example, latitude "-34.5", longitude "" and zoom "" give a target at
                    // latitude -34.5 with the fix's longitude, at zoom 6.
                    if(!loczoom.equals("") && loczoom!= null && !loczoom.equals("null")){
                        zoom = loczoom;
                    }else{
                        zoom = "6";
                    }
                    if(!latitude.equals("") && latitude!= null && !latitude.equals("null")){
                        lat = Double.valueOf(latitude);
                    }else{
                         lat = currentLoc.getLatitude();
                    }
                    if(!longitude.equals("") && longitude!= null && !longitude.equals("null")){
                        lng = Double.valueOf(longitude);
                    }else{
                        lng = currentLoc.getLongitude();
                    }

                    sightingsMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(
                                    new LatLng(lat,lng))
                                    .zoom(Float.parseFloat(zoom)).bearing(0).tilt(25).build()));
                    // This is the marker that changeCurrentLocationOfSightingsMap tests to choose
                    // between centring a map and removing markers.
                    currentPositionOnSightingsMap = sightingsMap.addMarker(new MarkerOptions()
                            .position(new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()))
                            .title("You are here")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.cur_position)));
                }else{
                    String zoom = "";
                    Double lat = 0.0;
                    Double lng = 0.0;
                    if(!loczoom.equals("") && loczoom!= null && !loczoom.equals("null")){
                        zoom = loczoom;
                    }
                    if(!latitude.equals("") && latitude!= null && !latitude.equals("null")){
                        lat = Double.valueOf(latitude);
                    }else{
                        lat = 151.0;
                    }
                    if(!longitude.equals("") && longitude!= null && !longitude.equals("null")){
                        lng = Double.valueOf(longitude);
                    }else{
                        lng = -31.0;
                    }
                }
            }
        }

        // Each marker gets the snippet "sighting-<i>", where i is its position in sightingsQuotes.
        // hideLoader runs inside this loop once per item, and once more after it for an empty list.
        for(int i = 0;i<sightingsQuotes.size();i++){
            DataDateModel item = sightingsQuotes.get(i);
            // Direction only picks the pin artwork: "North" in any letter case gets a north tail,
            // and every other value gets a south tail.
            if (item.direction.equalsIgnoreCase("North")){

                // item.date is read as a UTC timestamp with a literal Z, rewritten as Sydney local
                // time and parsed back with the same Sydney pattern. That yields the original
                // instant at whole-second precision.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = null;
                try {
                    date = inputFormat.parse(item.date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                outputFormat.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
                String newDateString = outputFormat.format(date);

                Log.d("DEVnewDateString", Epoch2DateStringTime(""+new Date().getTime())+" ======== "+newDateString);

                // currentDate is not now but a cutoff one calendar day back, from
                // Epoch2DateStringTime. Run at 10:00, the cutoff is 10:00 the day before. A
                // sighting at 09:00 today is after it, compareTo is negative and the blue pin is
                // used, while one at 09:00 yesterday gets grey.
                Date currentDate = null;
                Date startGetDate = null;

                SimpleDateFormat outputFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                outputFormat2.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));

                try {
                    currentDate = outputFormat2.parse(Epoch2DateStringTime(""+new Date().getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    startGetDate = outputFormat2.parse(newDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Sightings from the last day get the blue pin, older ones the grey pin
                if (currentDate.compareTo(startGetDate) <= 0) {
                    Marker marker = sightingsMap.addMarker(new MarkerOptions()
                            .position(new LatLng(item.lat, item.lon))
                            .snippet("sighting-"+i)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_tail_north)));
                }else {
                    Marker marker = sightingsMap.addMarker(new MarkerOptions()
                            .position(new LatLng(item.lat, item.lon))
                            .snippet("sighting-"+i)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.grey_tail_north)));
                }
                hideLoader();
            }else{
                // Same age test as the north branch, with the south tail pins.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = null;
                try {
                    date = inputFormat.parse(item.date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                outputFormat.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
                String newDateString = outputFormat.format(date);

                Log.d("DEVnewDateString", Epoch2DateStringTime(""+new Date().getTime())+" ======== "+newDateString);
                Date currentDate = null;
                Date startGetDate = null;

                SimpleDateFormat outputFormat2 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                outputFormat2.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));

                try {
                    currentDate = outputFormat2.parse(Epoch2DateStringTime(""+new Date().getTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    startGetDate = outputFormat2.parse(newDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                if (currentDate.compareTo(startGetDate) <= 0) {
                    Marker marker = sightingsMap.addMarker(new MarkerOptions()
                            .position(new LatLng(item.lat, item.lon))
                            .snippet("sighting-"+i)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_tail_south)));
                }else {
                    Marker marker = sightingsMap.addMarker(new MarkerOptions()
                            .position(new LatLng(item.lat, item.lon))
                            .snippet("sighting-"+i)
                            .title("")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.grey_tail_south)));
                }
                hideLoader();
            }



        }
        hideLoader();

    }

    /**
     * Returns the time one day ago in Sydney time; the argument only selects "--" when null.
     */
    public static String Epoch2DateStringTime(String epoch) {
        if (epoch != null) {
            Calendar cal = Calendar.getInstance();
            // The day is subtracted in the device's default time zone, and only then is the result
            // formatted in Sydney time.
            cal.add(Calendar.DATE, -1);
            Date date1 = cal.getTime();
            // The pattern writes a literal Z after Sydney local time, so the text is not UTC.
            // notifyWhales parses it with the same Sydney pattern, which restores the right
            // instant.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            format.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
            String formatted_date = format.format(date1);
            return formatted_date;
        } else {
            return "--";
        }
    }

    public void notifyWhereDownloadSuccess(final List<VantageDataModel> items){
        new Runnable () {
            @Override
            public void run() {
                // Runs synchronously on the caller's thread and spins until the vantage map
                // exists, then draws the vantage points.
                while(vantageMap == null){
                    continue;
                }
                notifyWhere(items);
            }
        }.run();
    }

    /**
     * Rebuilds the vantage map with the same camera gates as the tour map. A null list leaves the
     * map cleared, keeps the previous wheretogoInfos and returns before hideLoader.
     */
    private void notifyWhere(final List<VantageDataModel> items){
        vantageMap.clear();
        if (items == null){
            return;
        }
        wheretogoInfos = items;
        if (ActivityCompat.checkSelfPermission(
                MapActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED
                        &&
                ActivityCompat.checkSelfPermission(
                        MapActivity.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            locsetting.setVisibility(View.VISIBLE);
            checkGPS();
        }else{


            LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            if(!lm.isProviderEnabled(LocationManager.GPS_PROVIDER)){
                checkGPS();
            }else{
                Location currentLoc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (currentLoc!=null){
                    vantageMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(
                                    new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()))
                                    .zoom(6).bearing(0).tilt(25).build()));

                    // Kept in currentPositionOnVantageMap so changeCurrentLocationOfSightingsMap
                    // can remove it later.
                    currentPositionOnVantageMap = vantageMap.addMarker(new MarkerOptions()
                            .position(new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()))
                            .title("You are here")
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.cur_position)));
                }else{
                    vantageMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(
                                    new LatLng(-31.0, 151.0))
                                    .zoom(6).bearing(0).tilt(25).build()));
                }
            }
        }


        // Each marker's snippet "wheretogo-<i>" is the index into wheretogoInfos that
        // onMarkerClick and the panel click read.
        for(int i = 0;i<items.size();i++){
            VantageDataModel item = items.get(i);
            Marker marker = vantageMap.addMarker(new MarkerOptions()
                    .position(new LatLng(item.lat, item.lon))
                    .snippet("wheretogo-"+i)
                    .title("")
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.vantage_point_pin)));
        }

        hideLoader();

    }

    /**
     * Returning false for a "You are here" marker keeps the map's default handling, which centres
     * on the marker and shows its title. Item markers fill the panel from the list chosen by the
     * snippet prefix, so "tour-1" shows whaleDolphinWatchingInfos.get(1).title, and they return
     * true so no info window opens. The panel slides up only when it is GONE; if it is already
     * showing, only its text and tag change.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        {
            Log.d("mac","onMarkerClick "+marker.getTitle());
            // Item markers are created with an empty title, so only the current-position markers
            // match this text.
            if (marker.getTitle().equals("You are here")){
                return false;
            }
            String tag = marker.getSnippet();
            String[] strArray =  tag.split("-");
            if (strArray[0].contains("sight")){
                Log.d("mac","sightingsQuotes "+sightingsQuotes.size()+" Integer.parseInt(info[1]) "+Integer.parseInt(strArray[1]));
                DataDateModel sighting = sightingsQuotes.get(Integer.parseInt(strArray[1]));
                detailTitleText.setText(sighting.species);
                // AppConstant.ParseDate turns the sighting date into display text; vantage and
                // tour markers blank the date line instead.
                String date = AppConstant.ParseDate(sighting.date);
                detailDateText.setText("Seen on " + date);
                detailLinear.setTag(tag);
            }else  if (strArray[0].contains("wheretogo")){
                VantageDataModel vantagePoint = wheretogoInfos.get(Integer.parseInt(strArray[1]));
                detailTitleText.setText(vantagePoint.name);
                detailDateText.setText("");
                detailLinear.setTag(tag);
            }else {
                TourModel tour = whaleDolphinWatchingInfos.get(Integer.parseInt(strArray[1]));
                detailTitleText.setText(tour.title);
                detailDateText.setText("");
                detailLinear.setTag(tag);
            }
            target = marker.getPosition();
            if (detailLinear.getVisibility() == View.GONE){
                detailLinear.setVisibility(View.VISIBLE);
                // The fab rises by 100 dp together with the panel, and closeDetailCore moves it
                // back to 0. The listener set here stays on the panel's animator until
                // closeDetailCore sets its own.
                detailLinear.animate().translationY(0).setDuration(400).setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        fab.animate().translationY((int) AppConstant.dpToPx(-100, MapActivity.this)).setDuration(400).start();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
            }

        }
        return true;
    }

    /**
     * Back closes an open detail panel first, then a view that MainFrameActivity reports as
     * closable, and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        if (detailLinear.getVisibility() == View.VISIBLE){
            closeDetailCore();
            return;
        }
        if (MainFrameActivity.CloseView()){
            MainFrameActivity.hideView();
            return;
        }
        super.onBackPressed();
    }




    /**
     * The sliding-pane callbacks are implemented with empty bodies.
     */
    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(View panel) {
    }

    @Override
    public void onPanelClosed(View panel) {
    }



    /**
    *  GoogleMap.OnMapClickListener
    */
    GoogleMap.OnMapClickListener mapListener = new GoogleMap.OnMapClickListener() {
        @Override
        public void onMapClick(LatLng point) {
            Log.d("arg0",point.latitude + "-" + point.longitude);
            if (detailLinear.getVisibility() == View.VISIBLE){
                closeDetailCore();
            }

        }
    };

    /**
     * The View argument is ignored; the call goes straight to closeDetailCore.
     */
    public void closeDetailView(View view){
        closeDetailCore();
    }

    /**
     * Does nothing unless the panel is VISIBLE. It slides the panel down to detailViewLocation
     * over 400 ms, moves the fab back when the slide starts, and marks the panel GONE when it
     * ends. onMarkerClick checks that GONE state before sliding the panel up again. The panel
     * stays VISIBLE during the slide, so a second call restarts it.
     */
    public void closeDetailCore(){
        if (detailLinear.getVisibility() == View.VISIBLE){
            detailLinear.setVisibility(View.VISIBLE);
            detailLinear.animate().translationY(detailViewLocation
                    ).setDuration(400).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    fab.animate().translationY((int) AppConstant.dpToPx(0, MapActivity.this)).setDuration(400).start();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    detailLinear.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // By now client is the App Indexing client that onCreate assigns last, so this connects
        // that client rather than the one built in checkGPS.
        client.connect();
        Action.newAction("http://schema.org/ViewAction", "Map Page", Uri.parse("http://host/path"),
                Uri.parse("android-app://com.sytadex.activity/http/host/path"));
    }

    @Override
    public void onStop() {
        super.onStop();

        Action.newAction("http://schema.org/ViewAction", "Map Page", Uri.parse("http://host/path"),
                Uri.parse("android-app://com.sytadex.activity/http/host/path"));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        return super.onOptionsItemSelected(item);
    }

    /**
     * Makes the map at the tab's position the only visible one, records the position in
     * AppConstant.currentMapIndex and re-arms isAnimate. Adding the first action bar tab in
     * onCreate selects it and calls this method before the map fragment fields are assigned; the
     * catch block absorbs the exception that follows.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Keeps the TabLayout in step when the action bar changes first. When the call started
        // from the TabLayout listener, that tab is already selected and this select has no further
        // effect.
        this.tab.getTabAt(tab.getPosition()).select();

        try {
            if(tab.getPosition() == 0){
                sightingsMapFragment.getView().setVisibility(View.VISIBLE);
                vantageMapFragment.getView().setVisibility(View.GONE);
                toursMapFragment.getView().setVisibility(View.GONE);
                AppConstant.currentMapIndex = 0;
                // Re-arms isAnimate so the next changeCurrentLocationOfSightingsMap call centres a
                // map on the current location again.
                isAnimate = true;

            }else if(tab.getPosition() == 1){

                sightingsMapFragment.getView().setVisibility(View.GONE);
                vantageMapFragment.getView().setVisibility(View.VISIBLE);
                toursMapFragment.getView().setVisibility(View.GONE);
                AppConstant.currentMapIndex = 1;
                isAnimate = true;

            }else  if(tab.getPosition() == 2){
                sightingsMapFragment.getView().setVisibility(View.GONE);
                vantageMapFragment.getView().setVisibility(View.GONE);
                toursMapFragment.getView().setVisibility(View.VISIBLE);
                AppConstant.currentMapIndex = 2;
                isAnimate = true;

            }
        }catch (Exception e){

        }

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_gallery, container, false);

            return rootView;
        }
    }




    /**
     * Callbacks for the location client built in checkGPS. All three are empty, so that client is
     * used only for the settings check.
     */
    @Override
    public void onConnected(Bundle bundle) {

    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    /**
     * Acts only while client is null, which holds for the call onCreate makes before it assigns
     * the App Indexing client, so the settings check runs once per activity and later calls return
     * at once. It connects a location client and asks whether the device settings meet a
     * high-accuracy request.
     */
    public void checkGPS(){
        if (client == null) {
            client = new GoogleApiClient.Builder(MapActivity.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(MapActivity.this)
                    .addOnConnectionFailedListener(MapActivity.this).build();
            client.connect();
            // The request only describes the wanted accuracy and intervals (30 s, at least 5 s
            // apart) for the settings check; no location updates are requested with it.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // Shows the resolution dialog without a "never" choice.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi.checkLocationSettings(client, builder.build());
            result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result) {
                    final Status status = result.getStatus();
                    result.getLocationSettingsStates();
                    switch (status.getStatusCode()) {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.
                            break;
                        // Starts the system dialog that changes the settings; its outcome returns
                        // to this activity with request code 1000, and a failure to start it is
                        // ignored.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied. But could be fixed by showing the user
                            // a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                status.startResolutionForResult(
                                        MapActivity.this,
                                        1000);
                            } catch (IntentSender.SendIntentException e) {
                                // Ignore the error.
                            }
                            break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied. However, we have no way to fix the
                            // settings so we won't show the dialog.

                            break;
                    }
                }
            });
        }
    }

    /**
     * Checks GPS settings, then moves all three maps to the last network fix at zoom 10.5 when a
     * location permission is granted. Without either permission it shows the settings strip and
     * stops, and without a fix it calls checkGPS again. All three map fields must already be set
     * when a fix exists.
     */
    public void goCurrentLocation(View view){
        checkGPS();
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) {
            locsetting.setVisibility(View.VISIBLE);
            return;
        }
            LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
                Location currentLoc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (currentLoc != null){
                    sightingsMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(
                                    new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()))
                                    .zoom(10.5f).bearing(0).tilt(25).build()));
                    vantageMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(
                                    new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()))
                                    .zoom(10.5f).bearing(0).tilt(25).build()));
                    toursMap.animateCamera(CameraUpdateFactory.newCameraPosition(
                            new CameraPosition.Builder().target(
                                    new LatLng(currentLoc.getLatitude(), currentLoc.getLongitude()))
                                    .zoom(10.5f).bearing(0).tilt(25).build()));
                }else{
                    checkGPS();
                }
    }

    /**
     * Asks for permissions only when both coarse and fine location are denied.
     */
    public void checkLocationPermissionEnabledToSentNotification(){
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    && this.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                alertLocationpermission();
            }
        }
    }


    /**
     * Requests fine location and camera together with request code 1; the system shows its own
     * prompt.
     */
    private void alertLocationpermission() {
        String[] params=null;
        params=new String[] {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA
        };
        ActivityCompat.requestPermissions(this, params,1);
    }

    /**
     * Builds a dialog with a single button, "Go to setting", placed in the negative slot, which
     * opens this app's settings page.
     */
    private void alertOpenSetting(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        // Setting Dialog Title
        alertDialog.setTitle("Location, and Storage permissions are required to use this app.");
        // Setting Dialog Message
        alertDialog.setMessage("Please enable these permissions in Permissions under app settings.");
        // On pressing Settings button
        alertDialog.setNegativeButton("Go to setting", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which) {
                goToSettings();
            }
        });

        alertDialog.create();
        alertDialog.show();

    }
    /**
     * Opens the system details page for this package, where the user can grant the permissions.
     */
    private void goToSettings() {
        Intent myAppSettings = new Intent( Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + this.getPackageName()) );
        myAppSettings.addCategory( Intent.CATEGORY_DEFAULT );
        myAppSettings.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
        startActivityForResult( myAppSettings, 0 );
    }

    /**
     * Unlike the other checks, this one tests only fine location: the strip shows whenever fine
     * location is denied, even if coarse is granted.
     */
    public void setLocationPermissionlayout(){
        if (ContextCompat.checkSelfPermission(
                MapActivity.this,
                Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            locsetting.setVisibility(View.VISIBLE);
        }else{
            locsetting.setVisibility(View.GONE);
        }
    }

    /**
     * Static helpers over the shared overlay. They need onCreate to have set loading_screen and,
     * like any view change, must run on the main thread.
     */
    public static void showLoader(){
        loading_screen.setVisibility(View.VISIBLE);
    }

    public static void hideLoader(){
        loading_screen.setVisibility(View.GONE);
    }
    /**
     * Supplies only the page count and titles; onCreate reads them to build the action bar tabs.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            // Show 3 total pages.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 map to the three titles; any other position returns null.
            switch (position) {
                case 0:
                    return "Sightings";
                case 1:
                    return "Vantage points";
                case 2:
                    return "Tours";
            }
            return null;
        }
    }
}
