/*
 * Shows the details of one whale sighting on a small map with a marker, and lets the user copy and
 * share a text summary. onCreate reads the sighting pin from preferences, starts
 * DetailsSightingAsync for that pin, logs a screen view and asks for the map asynchronously. The
 * sighting details and the map can arrive in either order, and both paths go through setView.
 * setView stores the list in details; onMapReady stores the map and, if details is already set,
 * runs setView again so the camera and marker are applied. Behaviour icons are marked, and their
 * labels gathered into behaviourList, which showClipBoard later joins into the shared text.
 */
package com.sytadex.activity;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.sytadex.R;
import com.sytadex.activity.API.DetailsSightingAsync;
import com.sytadex.activity.Config.AppConstant;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class MapDetailActivity extends FragmentActivity implements OnMapReadyCallback {

    ImageView backButton,shareButton,cruisingbutton,blowingbutton,breachingbutton,tailbutton,divingbutton,spybutton;
    TextView textSpecies,headerText,directionText,date,sightedFrom,totalSightingTextView;
    GoogleMap map;
    /**
     * Shared between setView and onMapReady; while it is null, onMapReady has no details to
     * redraw.
     */
    List<DetailsSightingModel> details;
    /**
     * Filled by checkWhichButtonNotSelected with labels that each start with ", ", in a fixed icon
     * order, and read by showClipBoard; it is cleared before setView reruns so labels are not
     * added twice.
     */
    List<String> behaviourList=new ArrayList<String>();
    String behaviour="";
    private GoogleApiClient client2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sighting_marker_details);
        textSpecies = (TextView) findViewById(R.id.textSpecies);
        headerText = (TextView) findViewById(R.id.headerText);
        directionText = (TextView) findViewById(R.id.directionText);
        sightedFrom = (TextView) findViewById(R.id.sightedFrom);
        date = (TextView) findViewById(R.id.date);
        totalSightingTextView = (TextView) findViewById(R.id.totalSightingTextView);
        backButton = (ImageView) findViewById(R.id.backButton);
        shareButton = (ImageView) findViewById(R.id.shareButton);

        // The pin defaults to 0 when nothing was stored under "pin" in the "SIGHTING" preferences.
        SharedPreferences pref = getSharedPreferences("SIGHTING", MODE_PRIVATE);
        int pin = pref.getInt("pin", 0);

        // Loads the sighting details for this pin in the background.
        DetailsSightingAsync detailsSightingAsync = new DetailsSightingAsync(MapDetailActivity.this,pin);
        detailsSightingAsync.execute();

        // Sends one screen-view hit each time the activity is created.
        Tracker mTracker = ((AnalyticsApplication) getApplication()).getDefaultTracker();
        mTracker.setScreenName("Sightings Details Screen");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        cruisingbutton = (ImageView) findViewById(R.id.cruisingbutton);
        blowingbutton = (ImageView) findViewById(R.id.blowingbutton);
        breachingbutton = (ImageView) findViewById(R.id.breachingbutton);
        tailbutton = (ImageView) findViewById(R.id.tailbutton);
        divingbutton = (ImageView) findViewById(R.id.divingbutton);
        spybutton = (ImageView) findViewById(R.id.spybutton);

        client2 = new GoogleApiClient.Builder(MapDetailActivity.this).addApi(AppIndex.API).build();

        SupportMapFragment fragment = new SupportMapFragment();
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map1);
        // onMapReady stores the map. Camera and marker are set in setView, which onMapReady runs
        // again when the details came first.
        mapFragment.getMapAsync(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MapDetailActivity.this.finish();
            }
        });
    }

    /**
     * Builds and shows the share dialog on the main looper, so the caller's thread does not
     * matter; the text is rebuilt from the arguments and behaviourList on each call.
     */
    public void showClipBoard(final String sightedFrom, final String region, final String date, final String species, final String direction, final boolean calves){
        try {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable;

            myRunnable = new Runnable() {
                @Override
                public void run() {
                    final View layout = getLayoutInflater().inflate(R.layout.copyclipboard_layout, null);
                    YoYo.with(Techniques.RollIn)
                            .duration(500)
                            .playOn(layout);
                    final Dialog dialog = new Dialog(MapDetailActivity.this);
                    TextView header = (TextView) layout.findViewById(R.id.header);
                    Typeface font2 = Typeface.createFromAsset(MapDetailActivity.this.getAssets(), "webfont.ttf");
                    header.setTypeface(font2);
                    final TextView textClipboard = (TextView) layout.findViewById(R.id.textClipboard);
                    Typeface font = Typeface.createFromAsset(MapDetailActivity.this.getAssets(), "roboto.ttf");
                    textClipboard.setTypeface(font);
                    String calvesData = "no";
                    if (calves)
                        calvesData = "yes";
                    // Joins the labels and strips commas from the first one only; for example [",
                    // Breaching", ", Diving"] becomes " Breaching, Diving", giving "Behaviour:
                    // Breaching, Diving". An empty list leaves "Behaviour:" with nothing after it.
                    behaviour = "";
                    for (int i = 0; i < behaviourList.size(); i++) {
                        if (i == 0)
                            behaviour = behaviour + behaviourList.get(i).replace(",", "");
                        else
                            behaviour = behaviour + behaviourList.get(i);
                    }
                    // The raw sighting date goes through AppConstant.ParseDate before it is placed
                    // in the summary.
                    String newDate = AppConstant.ParseDate(date);
                    textClipboard.setText("Sighted from " + sightedFrom + " on " + newDate + ". Region: " + region + ".\n" + "\nSpecies: " + species + ". " + "\n" + "Direction: " + direction + ". " + "\n" + "Calves: " + calvesData + ". " + "\n" + "Behaviour:" + behaviour);
                    final Button Okbutton = (Button) layout.findViewById(R.id.OkButton);
                    Typeface font1 = Typeface.createFromAsset(MapDetailActivity.this.getAssets(), "webfont.ttf");
                    Okbutton.setTypeface(font1);
                    dialog.setCanceledOnTouchOutside(false);
                    // Looks up the platform title divider by name and hides it only when this
                    // dialog has one, since the lookup can find no view.
                    int titleDividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
                    View titleDivider = dialog.findViewById(titleDividerId);
                    if (titleDivider != null)
                        titleDivider.setVisibility(View.INVISIBLE);
                    dialog.setContentView(layout);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.show();
                    // OK copies the exact dialog text to the clipboard under the label "label",
                    // closes the dialog, then offers the same text to a share chooser.
                    Okbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ClipboardManager manager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            android.content.ClipData clip;
                            clip = android.content.ClipData.newPlainText("label", textClipboard.getText());
                            manager.setPrimaryClip(clip);

                            dialog.dismiss();
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT,textClipboard.getText());
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, "Share via"));
                        }
                    });
                }
            };
            // The try covers only building and posting the runnable; anything the runnable throws
            // happens later on the main thread, outside this catch.
            mainHandler.post(myRunnable);
        }catch(Exception e){

        }
    }

    /**
     * Reads only the first model, so the list must not be empty, or get(0) throws
     * IndexOutOfBoundsException. It may run twice for the same list, once from the loader and once
     * from onMapReady.
     */
    public void setView(final List<DetailsSightingModel> detailsSightingModelList){
        Typeface font2 = Typeface.createFromAsset(MapDetailActivity.this.getAssets(), "webfont.ttf");
        headerText.setTypeface(font2);
        headerText.setText("Sighting Details");
        textSpecies.setText(detailsSightingModelList.get(0).species);
        directionText.setText(detailsSightingModelList.get(0).direction);

        // Only a count above 1 is plural: 3 with calves gives "3 Adults + calves", 1 gives "1
        // Adult", and 0 also gives "0 Adult".
        if(detailsSightingModelList.get(0).calves){
            if(detailsSightingModelList.get(0).noOfWhalesSighted > 1) {
                String totalSightingText = detailsSightingModelList.get(0).noOfWhalesSighted + " Adults" + " + calves";
                totalSightingTextView.setText(totalSightingText);
            }
            else{
                String totalSightingText = detailsSightingModelList.get(0).noOfWhalesSighted + " Adult" + " + calves";
                totalSightingTextView.setText(totalSightingText);
            }
        }
        else{
            if(detailsSightingModelList.get(0).noOfWhalesSighted > 1) {
                String totalSightingText = detailsSightingModelList.get(0).noOfWhalesSighted + " Adults";
                totalSightingTextView.setText(totalSightingText);
            }
            else{
                String totalSightingText = detailsSightingModelList.get(0).noOfWhalesSighted + " Adult";
                totalSightingTextView.setText(totalSightingText);
            }
        }
        // The order matters: the icons must be marked selected before checkWhichButtonNotSelected
        // reads isSelected to dim the rest and collect labels.
        checkWhichButtonIsSelected(detailsSightingModelList.get(0).behaviourDates);
        checkWhichButtonNotSelected();

        sightedFrom.setText(detailsSightingModelList.get(0).sightedFrom);
        String newDate = AppConstant.ParseDateToShort(detailsSightingModelList.get(0).date);
        String newTime = AppConstant.ParseDateToTime(detailsSightingModelList.get(0).date);
        // Shows the short date and the region, then on a new line the sighting time in lower case,
        // for example "Sighted " followed by the time.
        date.setText(newDate + " Region: " + detailsSightingModelList.get(0).region +". \n" + "Sighted " + newTime.toLowerCase(Locale.getDefault()));

        // If the details arrive before onMapReady, map is still null, so the camera move and the
        // marker wait for onMapReady, which runs setView again with these details.
        details = detailsSightingModelList;
        // With the map ready, the indoor, toolbar, zoom and my-location controls are turned off,
        // and the camera moves to the sighting at zoom 16.
        if (map != null) {
            map.setIndoorEnabled(false);
            map.getUiSettings().setIndoorLevelPickerEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setMyLocationEnabled(false);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(detailsSightingModelList.get(0).lat, detailsSightingModelList.get(0).lon), 16f));


                // The stored date is read as UTC; the 'Z' in the pattern is a literal, so the zone
                // comes from setTimeZone and not from the string.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = null;
                try {
                    date  = sdf.parse(detailsSightingModelList.get(0).date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Rewrites the same instant as Sydney wall-clock time, still with a literal 'Z',
                // so the string no longer means UTC.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                df.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
                String newDateString = df.format(date);
                Log.d("DEVnewDateString", Epoch2DateStringTime(new Date().getTime()+"")+" ======== "+newDateString);

                Date startDate = null;
                Date endDate = null;
                // Both the cutoff and the sighting are parsed with the same Sydney pattern, so
                // they compare consistently. startDate is now minus one day and endDate is the
                // sighting time; for example, with now at 10:00 on the 2nd, a sighting at 12:00 on
                // the 1st is not before the 10:00 cutoff on the 1st, so it gets the blue marker.
                SimpleDateFormat sydneyFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                sydneyFormat.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
                try {
                    startDate = sydneyFormat.parse(Epoch2DateStringTime((new Date().getTime())+""));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                try {
                    endDate = sydneyFormat.parse(newDateString);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            // Sightings from the last day get a blue marker, older ones grey
            if(startDate.compareTo(endDate)<=0)
                map.addMarker(new MarkerOptions().position(new LatLng(detailsSightingModelList.get(0).lat, detailsSightingModelList.get(0).lon)).icon(BitmapDescriptorFactory.fromResource(R.drawable.blue_tail_south)));
            else
                map.addMarker(new MarkerOptions().position(new LatLng(detailsSightingModelList.get(0).lat, detailsSightingModelList.get(0).lon)).icon(BitmapDescriptorFactory.fromResource(R.drawable.grey_tail_south)));
        }

        // The listener captures this call's list, so sharing always uses the details shown most
        // recently.
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showClipBoard(detailsSightingModelList.get(0).sightedFrom,detailsSightingModelList.get(0).region,detailsSightingModelList.get(0).date,detailsSightingModelList.get(0).species,detailsSightingModelList.get(0).direction,detailsSightingModelList.get(0).calves);
            }
        });

    }

    /**
     * Uses the argument only to check for null, returning "--" for null; otherwise it returns the
     * current time minus one calendar day, formatted as Sydney time with a literal 'Z'.
     */
    public static String Epoch2DateStringTime (final String seconds) {
        if (seconds != null)
        {
            Calendar calendar = Calendar.getInstance();

            // Subtracts one calendar day from now in the device's default zone before formatting;
            // this is the cutoff that decides the marker colour.
            calendar.add(Calendar.DATE, -1);
            Date date = calendar.getTime();

            DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
            String newDateString = sdf.format(date);

            return newDateString;
        }
        return "--";
    }

    /**
     * Matches names without regard to case; names outside the six known behaviours are skipped,
     * and a repeated name only selects the same icon again.
     */
    private void checkWhichButtonIsSelected( List<DataBehaviourDate>behaviourDatesList){
        for(int i =0;i < behaviourDatesList.size();i++){
            if(behaviourDatesList.get(i).name.equalsIgnoreCase("Cruising"))
                cruisingbutton.setSelected(true);
            else if(behaviourDatesList.get(i).name.equalsIgnoreCase("Diving"))
                divingbutton.setSelected(true);
            else if(behaviourDatesList.get(i).name.equalsIgnoreCase("Blowing"))
                blowingbutton.setSelected(true);
            else if(behaviourDatesList.get(i).name.equalsIgnoreCase("Breaching"))
                breachingbutton.setSelected(true);
            else if(behaviourDatesList.get(i).name.equalsIgnoreCase("TailFinSlap"))
                tailbutton.setSelected(true);
            else if(behaviourDatesList.get(i).name.equalsIgnoreCase("SpyHopping"))
                spybutton.setSelected(true);
        }
    }

    /**
     * Checks the icons in a fixed order, spy, tail, breaching, blowing, diving, then cruising, so
     * the shared text lists behaviours in this order whatever the input order. Unselected icons
     * are dimmed to 20 % opacity.
     */
    private void checkWhichButtonNotSelected(){

        if(!spybutton.isSelected()) { spybutton.setAlpha((float) 0.2); } else {behaviourList.add(", Spy Hoping");}
        if(!tailbutton.isSelected()) { tailbutton.setAlpha((float) 0.2); } else {behaviourList.add(", Tail/Fin slapping");}
        if(!breachingbutton.isSelected()) { breachingbutton.setAlpha((float) 0.2); } else {behaviourList.add(", Breaching");}
        if(!blowingbutton.isSelected()) { blowingbutton.setAlpha((float) 0.2);} else {behaviourList.add(", Blowing");}
        if(!divingbutton.isSelected()) { divingbutton.setAlpha((float) 0.2); } else {behaviourList.add(", Diving");}
        if(!cruisingbutton.isSelected()) { cruisingbutton.setAlpha((float) 0.2); } else {behaviourList.add(", Cruising");}

    }

    /**
     * Back goes through the same delayed close as the close button, so the exit transition is the
     * same either way.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }
    /**
     * Takes a View so it matches a click handler signature, and delegates to the no-argument
     * version.
     */
    public void closeActivity(View v){
          closeActivity();
    }

    /**
     * Waits 200 ms, then finishes and applies the slide animations; overridePendingTransition has
     * to follow finish() to replace the default exit animation.
     */
    public void closeActivity(){
        new Handler().postDelayed(new Runnable() {

            // Using handler with postDelayed called runnable run method

            @Override
            public void run() {
               finish();
               overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
            }
        }, 200);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Keeps map null if no map was delivered, so setView keeps skipping the map steps.
        if (googleMap == null) {
            return;
        }
        map = googleMap;
        // The details came first, so setView runs again to place the camera and marker; the list
        // is cleared first because setView appends the behaviour labels again.
        if (details != null) {
            behaviourList.clear();
            setView(details);
        }
    }
}
