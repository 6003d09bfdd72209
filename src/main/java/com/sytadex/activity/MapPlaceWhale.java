/*
 * Shows a Google map that the user pans so the spot they want sits under the screen centre, and
 * sends that centre's coordinates to a CheckValidationSubmitAsync task. onCreate saves sidebar
 * preferences, shows a one-time tutorial overlay and asks for the map asynchronously. onStart
 * connects a Play services location client, and onConnected reads the last known location. Once
 * the map is ready, startMap sets up the map if permission is granted and GPS is on; otherwise it
 * shows a settings prompt and runs a location-settings check. The map, the coordinates and the
 * client are shared across these callbacks, and the map must be stored before startMap runs.
 */
package com.sytadex.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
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
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.sytadex.R;

/**
 * The activity is its own map-ready callback and its own Play services connection listener, so
 * those events come back into this class.
 */
@SuppressWarnings("deprecation")
public class MapPlaceWhale extends FragmentActivity implements   LocationListener,  GoogleMap.OnMarkerClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,OnMapReadyCallback {
	/**
	 * Stays null until onMapReady stores the first map it receives; startMap, the shared click
	 * listener and goToSubmissionPage all dereference it.
	 */
	GoogleMap map;
	LinearLayout verginview;
	/**
	 * Filled only in onConnected; if no last location exists, latitude and longitude stay at 0.0
	 * and startMap centres the camera on (0,0) at zoom 15.
	 */
	Location location; 
	double latitude,longitude;
	private ImageButton placewhale,centerLocation;
	private ImageView pinswhale,closeIcon;
	RelativeLayout overlay;
	private RelativeLayout setting;
	private GoogleApiClient client;
	private GoogleApiClient client2;
	/**
	 * Created lazily by onStart or checkGPS, whichever runs first; the null checks in both keep a
	 * second client from replacing it.
	 */
	private GoogleApiClient googleApiClient = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_place_whale);
		// These sidebar values are written on every creation, and commit() writes them
		// synchronously before the view lookups continue.
		SharedPreferences preferences=getSharedPreferences("SIDEBAR",MODE_PRIVATE);
        SharedPreferences.Editor editor=preferences.edit();
        editor.putInt("rowID", 7);
        editor.putBoolean("region", false);
        editor.commit();
        
        setting = (RelativeLayout)findViewById(R.id.setting);
        
		placewhale =(ImageButton)findViewById(R.id.placewhale);
		pinswhale = (ImageView)findViewById(R.id.pinswhale);
		centerLocation = (ImageButton)findViewById(R.id.centerLocation);
		closeIcon = 	(ImageView)findViewById(R.id.closeIcon);
		verginview = 	(LinearLayout)findViewById(R.id.verginview);
		overlay =	(RelativeLayout)findViewById(R.id.overlay);
		
		// The map fragment calls back onMapReady, which stores the map; startMap is reached
		// separately through onConnected.
		setUpMap();
		
		
		client2 = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		
		
		// The tutorial shows only while the stored flag is not "entered". On a first launch the
		// key is missing, so "" is compared, the overlay shows and the flag is saved at once, so
		// later creations skip it.
		if(!preferences.getString("verginmapplace","").equals("entered"))
		{
			overlay.setVisibility(View.VISIBLE);
			verginview.setVisibility(View.VISIBLE);
			
			SharedPreferences.Editor editor2=preferences.edit();
	        editor2.putString("verginmapplace", "entered"); 
	        editor2.commit();
			
		}
		else
		{
			overlay.setVisibility(View.GONE);
			verginview.setVisibility(View.GONE);
		}
		
		// The first ACTION_DOWN hides the tutorial; returning true consumes every touch, so the
		// map underneath gets none while the overlay is visible.
		overlay.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
			
				if(event.getAction()==MotionEvent.ACTION_DOWN)
				{
					overlay.setVisibility(View.GONE);
					verginview.setVisibility(View.GONE);
				}
				
				return true;
			}
		});
	}
	
	private void setUpMap() 
    {
		((SupportMapFragment) getSupportFragmentManager()
        		.findFragmentById(R.id.map)).getMapAsync(this);
		 
    }
    
    /**
     * Shared by the pin image and the place button, which are wired only in startMap's GPS-on
     * branch. It sends the camera target, not the device location; a camera at 51.5, -0.12 gives
     * "/location/search/?keyword=''&latitude=51.5&longitude=-0.12".
     */
    OnClickListener listener = new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			if (v.getId() == R.id.pinswhale || v.getId() == R.id.placewhale) 
			{
				// Tapping while the tutorial is still up hides it as well as sending the location.
				if(verginview.getVisibility()==View.VISIBLE)
				{
					verginview.setVisibility(View.GONE);
					overlay.setVisibility(View.GONE);
				}
				
				CameraPosition cameraPosition = map.getCameraPosition();
	            LatLng target = cameraPosition.target;
	            String suburl="/location/search/?keyword=''&latitude="+target.latitude+"&longitude="+target.longitude;
	            CheckValidationSubmitAsync async=	new CheckValidationSubmitAsync(MapPlaceWhale.this,suburl);
	            async.execute();
			}
		}
	};
	
	/**
	 * The lint suppression depends on the explicit permission check below, because
	 * setMyLocationEnabled needs a granted location permission. There are three outcomes: no
	 * permission, permission with GPS off, or full setup with the camera moved and the buttons
	 * wired.
	 */
	@SuppressLint("MissingPermission")
	public void startMap(final double latitude, final double longitude) 
    {
        // This branch is taken only when both fine and coarse permissions are denied; a
        // coarse-only grant goes on to the map setup.
        if (ActivityCompat.checkSelfPermission(MapPlaceWhale.this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(MapPlaceWhale.this, android.Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
         		setting.setVisibility(View.VISIBLE);
            
    	     	checkGPS();
        } 
        else 
        {  
            // The UI settings are applied in both permission-granted branches, before GPS is
            // checked.
            map.getUiSettings().setRotateGesturesEnabled(false);//disable the rotation gesture
            map.setIndoorEnabled(false);
            map.getUiSettings().setIndoorLevelPickerEnabled(false);
            map.getUiSettings().setMapToolbarEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.setMyLocationEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
          
            LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Only the GPS provider counts; network-based location being on still leads to the
            // dialog branch.
            boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);

           if (!enabled)
            {
               // The dialog's only button is the negative one labelled "Ok", and pressing it
               // closes the activity; checkGPS runs right after show(), so a system resolution
               // dialog may appear too.
               MaterialDialog popup = new MaterialDialog.Builder(MapPlaceWhale.this)
                        .title("Allow “Wild About Whales” to access your location while you use the app?")
                        .titleColorRes(R.color.actionbar_background)
                        .negativeText("Ok")
                        .callback(new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                dialog.dismiss();
                                MapPlaceWhale.this.finish();
                            }
                        })
                        .backgroundColorRes(android.R.color.white)
                        .content("Wild About Whales uses your location when submitting a sighting and helps you find the best vantage points and tours.") 
                        .contentColorRes(R.color.dark_gray)
                        .positiveColorRes(R.color.actionbar_background)
                        .negativeColorRes(R.color.actionbar_background)
                        .show();

               checkGPS();
	              }
            else
            {
	            // Zoom level 15 is used both here and for the recenter button.
	            map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
	            		latitude, longitude), 15));
	            pinswhale.setOnClickListener(listener);
				placewhale.setOnClickListener(listener);
	            // The recenter button captures this call's final parameters, not the fields, so it
	            // returns to the position startMap was given even if the fields change later.
	            centerLocation.setOnClickListener(new OnClickListener() {
				
						@Override
						public void onClick(View v) {
						 
							map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
				            		latitude, longitude), 15));
						}
					});
				}
        	
        	}
        	// Attached in every branch of startMap, so the close icon works even when permission
        	// or GPS is missing, once startMap has run.
        	closeIcon.setOnClickListener(new OnClickListener() {
			
				@Override
				public void onClick(View v) {
					finish();
				}
			});
        }
	
    /**
     * Sends the camera target as double extras "latitude" and "longitude" to
     * NewSubmitSightingActivity, then applies a slide transition; map must already be set.
     */
    public void goToSubmissionPage() 
    {
    	CameraPosition cameraPosition = map.getCameraPosition();
        LatLng target = cameraPosition.target;
        Intent i = new Intent(MapPlaceWhale.this,	NewSubmitSightingActivity.class);
        // passing the map centre to the submission screen
        i.putExtra("latitude", target.latitude);
        i.putExtra("longitude",target.longitude);
        startActivity(i);
        overridePendingTransition(R.animator.enter_from_right, R.animator.slide_out_right);
            
    }
    
	/**
	 * Posts to the main looper so any thread may call it; the try covers only creating and posting
	 * the Runnable, since the dialog is built later on the main thread.
	 */
	public void addErrorPopUp(final String messg) 
	{
		try 
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() 
			{
				@SuppressWarnings("deprecation")
				@Override
				public void run() 
				{
					LayoutInflater layoutInflater = getLayoutInflater();
			    	 final View popupView = layoutInflater.inflate(R.layout.popuplocation,	null);
					final Dialog msg = new Dialog(MapPlaceWhale.this);
					TextView msgtext=(TextView)popupView.findViewById(R.id.message);
					Button okbutton=(Button)popupView.findViewById(R.id.OkButton);
					msgtext.setText(messg);
					okbutton.setTypeface(Typeface.createFromAsset(getAssets(), "webfont.ttf"));
					msgtext.setTypeface(Typeface.createFromAsset(getAssets(), "roboto.ttf"));
					// Touches outside the dialog do not close it; only the OK button dismisses it.
					msg.setCanceledOnTouchOutside(false);
					// The title divider is looked up by resource name; when that id is absent, no
					// view is found and the null check skips hiding it.
					int divierId = msg.getContext().getResources()
							.getIdentifier("android:id/titleDivider", null, null);
					View divider = msg.findViewById(divierId);

					if (divider != null)
						divider.setVisibility(View.INVISIBLE);
					msg.setContentView(popupView);
					
					msg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
					msg.show();
					okbutton.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							msg.dismiss();
						}});
			     }
			});
		 } catch (Exception ex) {}
	}

    /**
     * Only fine-location permission decides here; it runs on every resume, so the panel updates
     * after the user returns from granting permission.
     */
    public void setLocationPermissionlayout()
   {
       if(ContextCompat.checkSelfPermission(MapPlaceWhale.this,android.Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
       {
           setting.setVisibility(View.VISIBLE);
       }
       else
           {
           setting.setVisibility(View.GONE);
       }
   }
    
    @Override
	   public void onResume() 
	   {
	        super.onResume();
	        
	        setLocationPermissionlayout();
	        
	        // The flag is cleared before finishing so the next instance is not closed too; apply()
	        // saves it asynchronously.
	        if(PreferenceManager.getDefaultSharedPreferences(MapPlaceWhale.this).getBoolean("destroyFlag", false))
	        {
	        	SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MapPlaceWhale.this).edit();
	        	editor.putBoolean("destroyFlag", false);
	        	editor.apply();
	        	
	        	finish();
	        }
	    }

     
         /**
          * Asks for high-accuracy updates every 30 s (30 * 1000 ms), with a fastest interval of 5
          * s; the result arrives later in the callback, not when this method returns.
          */
         public void checkGPS()
         {
    	  // This builds and connects a client only when no client exists yet, and checks the
    	  // settings on every call.
    	  if (googleApiClient == null)
        {
        	
            googleApiClient = new GoogleApiClient.Builder(MapPlaceWhale.this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(MapPlaceWhale.this)
                    .addOnConnectionFailedListener(MapPlaceWhale.this).build();
            googleApiClient.connect();
        }
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(30 * 1000);
            locationRequest.setFastestInterval(5 * 1000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            builder.setAlwaysShow(true); // always offer the settings dialog
            
			PendingResult<LocationSettingsResult> result =
                    LocationServices.SettingsApi
                            .checkLocationSettings(googleApiClient, builder.build());
             result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

                @Override
                public void onResult(LocationSettingsResult result)
                {
                    final Status status = result.getStatus();
                    final LocationSettingsStates state = result
                            .getLocationSettingsStates();
                    // SUCCESS and SETTINGS_CHANGE_UNAVAILABLE do nothing; only RESOLUTION_REQUIRED
                    // shows something to the user.
                    switch (status.getStatusCode()) 
                    {
                        case LocationSettingsStatusCodes.SUCCESS:
                            // All location settings are satisfied.
                            break;
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied.
                            // But could be fixed by showing the user
                            // a dialog.
                            try 
                            {
                                 // Launches the system location-settings dialog with request code
                                 // 1000, and the answer comes back as an activity result.
                                 status.startResolutionForResult(MapPlaceWhale.this,1000);
                            } 
                            catch (IntentSender.SendIntentException e) 
                            {
                                // Ignore the error.
                            }
                        break;
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            // Location settings are not satisfied and
                            // cannot be fixed, so no dialog is shown.
                            break;
                   			}
              	  }
            	});

    }


    @Override
    public void onStart() 
    {
        super.onStart();
        // connect() runs on every start, so onConnected, and through it startMap, runs again after
        // each reconnect.
        if (googleApiClient == null) 
        {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();

        }
        googleApiClient.connect();
    }

    @Override
    public void onStop() 
    {
        super.onStop();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // onStop leaves the client connected, so the connection lasts until the activity is
        // destroyed.
        googleApiClient.disconnect();
    }

    @SuppressWarnings("unused")
    @Override
    public void onConnected(Bundle arg0) 
    {
      // getLastLocation can return null when no fix is known; the fields then keep their previous
      // values.
      location=LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
      if (location != null) {
              // Getting latitude of the current location
              latitude = location.getLatitude();

              // Getting longitude of the current location
              longitude = location.getLongitude();
      }
    
      // The map may be handed over after the client connects, so startMap waits for it.
      ((SupportMapFragment) getSupportFragmentManager()
              .findFragmentById(R.id.map)).getMapAsync(new OnMapReadyCallback() {
          @Override
          public void onMapReady(GoogleMap googleMap) {
              // onMapReady runs first so map is non-null before startMap uses it; because
              // onMapReady ignores a second map, whichever callback arrives first supplies the
              // map.
              MapPlaceWhale.this.onMapReady(googleMap);
              startMap(latitude,longitude);
          }
      });
    }


    @Override
    public void onConnectionSuspended(int arg0) 
    {

    }

    @Override
    public void onLocationChanged(Location arg0)
    {

    }

    @Override
    public void onStatusChanged(String arg0, int arg1, Bundle arg2) 
    {

    }

    @Override
    public void onProviderEnabled(String arg0) 
    {

    }

    @Override
    public void onProviderDisabled(String arg0) 
    {

    }

    @Override
    public void onConnectionFailed(ConnectionResult arg0) 
    {

    }

    /**
     * Opens the general system settings screen in a new task, with request code 0.
     */
    private void goToSettings()
    {
        Intent myIntent = new Intent(Settings.ACTION_SETTINGS);
        myIntent.addCategory(Intent.CATEGORY_DEFAULT);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(myIntent, 0);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
    
        // Returning false lets the map's default marker behaviour run.
        return false;
    }

   @Override
    public void onMapReady(GoogleMap map) {
        // Keeps the first map, so the callbacks from setUpMap and onConnected do not overwrite
        // each other.
        if (this.map != null) {
            return;
        }
        this.map = map;
    }
    
}
