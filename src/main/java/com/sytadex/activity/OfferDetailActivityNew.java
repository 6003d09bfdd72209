/*
 * Shows one offer's details. onCreate reads the offer id from the intent extras, hands the shared
 * detailList to an OffersDetailAsyncTask for the "/offer/get" path, and binds and styles the
 * views. DownloadData then fills the screen from the first entry of detailList: the title, the
 * HTML description, an optional more-info link, an optional embedded video, and an image pager
 * with a row of radio-button dots kept in step with the page. Closing, by back press or the
 * closeActivity(View) click handler, waits 200 ms and then finishes with a slide transition.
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
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytadex.R;
import com.sytadex.activity.API.OffersDetailAsyncTask;
import com.sytadex.activity.Adapter.ViewPagerAdapter;
import com.sytadex.activity.Model.SpeciesDetailModel;

import java.util.ArrayList;

public class OfferDetailActivityNew extends Activity {

    TextView title,video,desc,whales_name;
    Button moreinfobtn;
    WebView myvideoview;
    ViewPager viewpager;
    RadioGroup radiogroup;
    /**
     * Starts empty and is replaced in DownloadData by the model's own image list, which the pager
     * adapter and the dot count both use.
     */
    ArrayList<String> images=new ArrayList<String>();
    PagerAdapter pageradapter;
    String id;
    /**
     * The same list instance is given to the async task, and DownloadData reads only its element
     * at index 0.
     */
    ArrayList<SpeciesDetailModel> detailList = new ArrayList<SpeciesDetailModel>();
    RelativeLayout videolayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_detail);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            id = extras.getString("id");
            //The key argument here must match that used in the other activity
        }
        OffersDetailAsyncTask detailAynctask = new OffersDetailAsyncTask(this, detailList);
        String[] url = {"/offer/get?id=" + id};
        // Any result the task posts back to the main thread is handled only after onCreate
        // returns, so the views bound below are ready by then.
        detailAynctask.execute(url);

        viewpager = (ViewPager) findViewById(R.id.photo_pager);
        radiogroup = (RadioGroup) findViewById(R.id.radioGroup);
        whales_name = (TextView) findViewById(R.id.whales_name);
        title = (TextView) findViewById(R.id.title);
        video = (TextView) findViewById(R.id.text1);
        desc = (TextView) findViewById(R.id.desc);
        myvideoview = (WebView) findViewById(R.id.myvideoview);
        videolayout = (RelativeLayout)findViewById(R.id.videolayout);
        moreinfobtn = (Button)findViewById(R.id.moreinfobtn);

        // Both fonts are loaded from assets: webfont styles the name and the more-info button,
        // roboto styles the title and the description.
        Typeface typeface = Typeface.createFromAsset(getAssets(), "roboto.ttf");
        Typeface webfont = Typeface.createFromAsset(getAssets(), "webfont.ttf");
        moreinfobtn.setTypeface(webfont);
        whales_name.setTypeface(webfont);
        title.setTypeface(typeface);
        desc.setTypeface(typeface);

        // A plain WebViewClient keeps navigation inside this WebView, and the chrome client,
        // JavaScript and DOM storage let the embedded player page run its scripts.
        myvideoview.setWebViewClient(new WebViewClient());
        myvideoview.getSettings().setJavaScriptEnabled(true);
        myvideoview.getSettings().setDomStorageEnabled(true);
        myvideoview.setWebChromeClient(new WebChromeClient());
    }


    @Override
    public void onBackPressed() {
        closeActivity();
    }

    public void closeActivity(View v) {
        closeActivity();
    }

    public void closeActivity() {

        // The 200 ms delay runs before finish(), and the transition call comes right after it so
        // that the slide animation applies to this exit.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
            }
        }, 200);

    }

    /**
     * Every line reads detailList.get(0), so the list must hold at least one entry when this runs.
     */
    public void DownloadData() {
        title.setText(detailList.get(0).getTitle());
        whales_name.setText(detailList.get(0).getTitle());
        // Html.fromHtml turns the characteristics markup into styled text for the TextView.
        desc.setText(Html.fromHtml(detailList.get(0).getCharacteristics()));
        images = detailList.get(0).getImages();

        // The button is shown only for a non-empty URL; the listener below is attached either way,
        // but a GONE view cannot be clicked.
        if (!detailList.get(0).getFindoutmoreurl().equalsIgnoreCase(""))
        {
            moreinfobtn.setVisibility(View.VISIBLE);
        }
        else
        {
            moreinfobtn.setVisibility(View.GONE);
        }

        moreinfobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(detailList.get(0).getFindoutmoreurl()));
                startActivity(intent);
            }
        });

        if (!detailList.get(0).getYouTubeUrl().equalsIgnoreCase("")) {
            final Uri link = Uri.parse(detailList.get(0).getYouTubeUrl());
            final String videoId = link.getQueryParameter("v") != null ? link.getQueryParameter("v") : link.getLastPathSegment();
            // The embed URL plays inside the WebView; tapping the surrounding layout opens the
            // same URL through a view intent.
            myvideoview.loadUrl("https://www.youtube.com/embed/" + videoId);
            videolayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/embed/" + videoId));
                    // Adds a force_fullscreen extra for whichever app handles the view intent.
                    i.putExtra("force_fullscreen", true);
                    startActivity(i);
                }
            });

        }

        else {
            // Without a video URL, the layout, the WebView and the video label are all hidden, so
            // no empty player area is left.
            videolayout.setVisibility(View.GONE);
            myvideoview.setVisibility(View.GONE);
            video.setVisibility(View.GONE);
        }

        // Dots are built only when there are two or more images; with zero or one, the pager still
        // gets its adapter below, but no indicator is shown.
        if(images.size()>1)
        {
            for(int i=0;i<images.size();i++)
            {
                RadioButton rb = new RadioButton(this);
                rb.setBackgroundResource(R.drawable.button_selector);
                rb.setButtonDrawable(null);
                // RadioGroup.LayoutParams sizes are in pixels, so each dot is 30 by 30 px with 5
                // px on each side.
                RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(30, 30);
                params.setMargins(5, 0, 5, 0);
                radiogroup.addView(rb, params);

            }

            // RadioGroup gives an id to each child added without one, and check() looks up that
            // id; the first dot matches the first page.
            radiogroup.check(radiogroup.getChildAt(0).getId());
            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The dots were added in image order, so the child at the page's position is
                    // that page's dot.
                    radiogroup.check(radiogroup.getChildAt(position).getId());

                }
            });
        }
        pageradapter = new ViewPagerAdapter(this, images);
        viewpager.setAdapter(pageradapter);

        // The screen name includes the title set above, so this must run after title.setText.
        Tracker mTracker = ((AnalyticsApplication)getApplication()).getDefaultTracker();
        // Set screen name.
        mTracker.setScreenName("Offers Detail Screen - " + title.getText());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

}
