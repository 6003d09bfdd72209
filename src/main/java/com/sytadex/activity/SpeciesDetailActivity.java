/*
 * Shows the detail page for one species. onCreate reads the "id" extra, starts
 * SpeciesDetailAsyncTask on a URL built from that id, passes detailList to the task, finds the
 * views, applies fonts and sends an analytics screen view. DownloadData then fills the views from
 * the first entry of detailList. It embeds the entry's video in the WebView or hides the video
 * section, builds one radio-button indicator per image that follows the pager, and attaches a
 * ViewPagerAdapter. The back button and closeActivity(View) both route through closeActivity(),
 * which finishes the activity after a short delay with a slide animation.
 */
package com.sytadex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.API.SpeciesDetailAsyncTask;
import com.sytadex.activity.Adapter.ViewPagerAdapter;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Model.SpeciesDetailModel;
import com.sytadex.activity.Model.SpeciesModel;

import java.util.ArrayList;

public class SpeciesDetailActivity extends Activity {
	TextView whales_name, title, desc, video;
	ViewPager viewpager;
	PagerAdapter pageradapter;
	/**
	 * Stays null when the intent carries no extras.
	 */
	String id;
	WebView myvideoview;

	/**
	 * Starts empty and is replaced by the first entry's image list in DownloadData; it is the list
	 * handed to the pager adapter.
	 */
	ArrayList<String> images = new ArrayList<String>();
	/**
	 * Shared with SpeciesDetailAsyncTask; DownloadData reads only index 0.
	 */
	ArrayList<SpeciesDetailModel> detailList = new ArrayList<SpeciesDetailModel>();

	RadioGroup radiogroup;
	RelativeLayout videolayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips_detail);
		SpeciesModel item = AppConstant.speciesModel;

		// Get Intent Data
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			id = extras.getString("id");
		}

		SpeciesDetailAsyncTask obj = new SpeciesDetailAsyncTask(this,
				detailList);
		obj.execute("https://species.example/api/species/get?id=" + id);

		
		viewpager = (ViewPager) findViewById(R.id.photo_pager);
		radiogroup = (RadioGroup) findViewById(R.id.radioGroup);

		// Find Views
		whales_name = (TextView) findViewById(R.id.whales_name);
		title = (TextView) findViewById(R.id.title);
		desc = (TextView) findViewById(R.id.desc);
		video = (TextView) findViewById(R.id.text1);
		myvideoview = (WebView) findViewById(R.id.myvideoview);
		videolayout = (RelativeLayout) findViewById(R.id.videolayout);

		// Fonts
		Typeface yaldevi = Typeface.createFromAsset(getAssets(), "roboto.ttf");
		Typeface webfont = Typeface.createFromAsset(getAssets(),
				"webfont.ttf");
		whales_name.setTypeface(webfont);
		title.setTypeface(yaldevi);
		desc.setTypeface(yaldevi);
		
		
		Tracker t = ((AnalyticsApplication) getApplication())
				.getDefaultTracker();
		t.setScreenName("View Details: " + title.getText());
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

	// Close Activity
	@Override
	public void onBackPressed() {
		closeActivity();
	}

	public void closeActivity(View view) {
		closeActivity();
	}

	public void closeActivity() {

		// Waits 200 ms before finishing, then swaps the default exit animation for
		// slide_in_bottom/slide_out_up. overridePendingTransition comes right after finish so that
		// it applies to this exit.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				SpeciesDetailActivity.this.finish();
				SpeciesDetailActivity.this.overridePendingTransition(
						R.animator.slide_in_bottom, R.animator.slide_out_up);
			}
		}, 200);
	}

	/**
	 * Needs at least one entry in detailList, because every value comes from index 0 and an empty
	 * list throws IndexOutOfBoundsException. Each call adds another full set of radio buttons to
	 * radiogroup.
	 */
	public void DownloadData() {

		title.setText(detailList.get(0).getTitle());
		whales_name.setText(detailList.get(0).getTitle());
		desc.setText(Html.fromHtml(detailList.get(0).getCharacteristics()));
		
		images = detailList.get(0).getImages();

		// The embedded player page runs scripts and may use DOM storage. A WebChromeClient lets
		// the WebView handle browser-level events such as fullscreen.
		myvideoview.getSettings().setJavaScriptEnabled(true);
		myvideoview.getSettings().setDomStorageEnabled(true);

		myvideoview.setWebChromeClient(new WebChromeClient());
		Log.d("youtube url", detailList.get(0).getYouTubeUrl());
		// A URL counts as a video only if it is non-empty and contains "="; otherwise the else
		// branch hides the whole video section.
		if (!detailList.get(0).getYouTubeUrl().equalsIgnoreCase("")
				&& detailList.get(0).getYouTubeUrl().contains("=")) {

			final Uri link = Uri.parse(detailList.get(0).getYouTubeUrl());
			final String videoId = link.getQueryParameter("v") != null ? link.getQueryParameter("v") : link.getLastPathSegment();

			myvideoview.loadUrl("https://www.youtube.com/embed/" + videoId);

			videolayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Tapping the video area opens the same embed URL through ACTION_VIEW, so any
					// app that handles the link can show it, with a "force_fullscreen" extra.
					Intent i = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://www.youtube.com/embed/"
									+ videoId));
					i.putExtra("force_fullscreen", true);
					startActivity(i);
				}

			});

		} else {
			videolayout.setVisibility(View.GONE);
			myvideoview.setVisibility(View.GONE);
			video.setVisibility(View.GONE);
		}

		// Indicators and the page listener are created only for two or more images; with zero or
		// one image the pager gets no indicator.
		if (images.size() > 1) {
			for (int i = 0; i < images.size(); i++) {
				RadioButton radioButton = new RadioButton(this);
				radioButton.setBackgroundResource(R.drawable.button_selector);
				radioButton.setButtonDrawable(null);
				// The dots are 30×30 pixels with 5-pixel side margins, since LayoutParams takes
				// raw pixels here.
				RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(30, 30);
				params.setMargins(5, 0, 5, 0);
				radiogroup.addView(radioButton, params);
			}

			// Marks the first dot so the indicator matches page 0 before any swipe.
			radiogroup.check(radiogroup.getChildAt(0).getId());

			viewpager
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						@Override
						public void onPageSelected(int position) {
							// The page position matches the child index because one button was
							// added per image, in image order.
							radiogroup.check(radiogroup.getChildAt(position)
									.getId());
						}

						@Override
						public void onPageScrolled(int arg0, float arg1,
								int arg2) {

						}

						@Override
						public void onPageScrollStateChanged(int arg0) {

						}

					});

		}

		// Set data @ viewpager
		pageradapter = new ViewPagerAdapter(this, images);
		// The adapter receives the images list that was just taken from the entry.
		viewpager.setAdapter(pageradapter);
		
		Tracker t = ((AnalyticsApplication) getApplication())
				.getDefaultTracker();
		// Sends a second screen view, this time with the title loaded from the response.
		t.setScreenName("Offers Detail Screen - " + title.getText());
		t.send(new HitBuilders.ScreenViewBuilder().build());

	}

}
