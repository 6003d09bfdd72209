/*
 * Splash screen: it starts Crashlytics, runs GetDataByDateSplashAsync, keeps a per-install udid,
 * and checks for a deferred Facebook app link. After one second it opens MainFrameActivity. The
 * "screen" value stored in the "SIGHTING" preferences chooses which section the main screen is
 * asked to load. onCreate and onResume share the onCreateRan flag, so only a resume after the
 * first one schedules another launch. Both delayed runnables return early once the activity is
 * finishing.
 */
package com.sytadex.activity;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.facebook.applinks.AppLinkData;
import com.sytadex.R;
import com.sytadex.activity.API.GetDataByDateSplashAsync;
import com.sytadex.activity.Config.AppConstant;

import io.fabric.sdk.android.Fabric;

import java.util.UUID;

public class SplashActivity extends ActivityGroup {
	
	/**
	 * Set in onCreate and cleared by the first onResume, so the resume that directly follows
	 * creation is skipped.
	 */
	private boolean onCreateRan = false;
	/**
	 * Static and assigned in onCreate; the delayed runnable reads it one second later.
	 */
	public static SharedPreferences pref;
	
	 protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        onCreateRan = true;
	        
	        Fabric.with(this, new Crashlytics());
	        
	        setContentView(R.layout.activity_splash);
	        
	        GetDataByDateSplashAsync obj = new GetDataByDateSplashAsync(SplashActivity.this,7);
	        obj.execute();
	        
	        
	        SharedPreferences prefs = getSharedPreferences("mPrefs", Context.MODE_PRIVATE);
	        // The udid is generated only when none is stored. commit() writes it synchronously, so
	        // every later launch reuses the same value.
	        AppConstant.udid = prefs.getString("udid",null);
	        if(AppConstant.udid == null){            
	          AppConstant.udid = UUID.randomUUID().toString();
	          SharedPreferences.Editor editor = prefs.edit();
	          editor.putString("udid", AppConstant.udid );
	          editor.commit();
	        }
	        
	        AppLinkData.fetchDeferredAppLinkData(
	        		  this, 
	        		  new AppLinkData.CompletionHandler() {
	        		    @Override
	        		    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
	        		      // The callback may deliver null; only a real link is logged and reported
	        		      // as "OpenedFromFB".
	        		      if(appLinkData != null){
	        		        Log.d("TESTTTTTT", " applink data " + appLinkData.getTargetUri());
	        		        AppConstant.logSentRequestEvent( SplashActivity.this, "OpenedFromFB");
	        		      }
	        		    }
	        		  }
	        		);
	        
	        Intent intent = getIntent();
	        intent.getAction();
	        intent.getData();
	        
	        pref = getSharedPreferences("SIGHTING", Context.MODE_PRIVATE);
	        
		        new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// Nothing opens once the splash has been left or has already opened the main screen.
						if(isFinishing()) return;
						// The value "SIGHTING" loads "sighting" and "IMAGE" loads "gallery". A
						// missing key reads as "", which takes the plain launch; CLEAR_TOP removes
						// any copy of the main screen above an existing one.
						if(pref.getString("screen", "").equals("SIGHTING")){
							Intent intent = new Intent(SplashActivity.this, MainFrameActivity.class);
							intent.putExtra("screenload", "sighting");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							
							// Only the sighting route replaces the default transition with the
							// slide animation.
							SplashActivity.this.overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
							finish();
						} else if(pref.getString("screen", "").equals("IMAGE")){
							Intent intent = new Intent(SplashActivity.this, MainFrameActivity.class);
							intent.putExtra("screenload", "gallery");
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else{
							startActivity(new Intent(SplashActivity.this, MainFrameActivity.class));
							finish();
						}
					}
		        	
		        }, 1000);
	        
			
	    }

	   @Override
	   public void onResume(){
	      super.onResume();
	      // onCreate has already scheduled the launch, so the resume that follows it does nothing.
	      if(onCreateRan){
	         onCreateRan = false;
	         return;
	      }
			// A later resume without a fresh onCreate posts another one-second launch, always to
			// the plain main screen.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					if(isFinishing()) return;
					startActivity(new Intent(SplashActivity.this, MainFrameActivity.class));
					finish();
				}
	        	
	        }, 1000);
	      
	   }
}
