/*
 * Requests one tip's details from the API, using the id passed in the intent, and fills the screen
 * when DownloadData is called. The screen shows a header, a title, an HTML description, an
 * optional find-out-more button, an optional embedded YouTube player, and an image pager with one
 * radio dot per image when there is more than one. Only the first entry of detailList is ever
 * read. Closing goes through a 200 ms delayed finish with a slide transition.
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
import com.sytadex.activity.API.TipsDetailAsyncTask;
import com.sytadex.activity.Adapter.ViewPagerAdapter;
import com.sytadex.activity.Model.SpeciesDetailModel;

import java.util.ArrayList;

public class TipsDetailActivity extends Activity {

    String id;
    ViewPager viewpager;
    RadioGroup radiogroup;
    ArrayList<SpeciesDetailModel> detailList = new ArrayList<SpeciesDetailModel>();
    ArrayList<String> images = new ArrayList<String>();
    TextView title, desc, video;
    PagerAdapter pageradapter;
    TextView whales_name;
    WebView myvideoview;
    RelativeLayout videolayout;
    Button moreinfobtn;

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips_detail);
        Bundle
                extras = getIntent().getExtras();
        // Without extras, id stays null, and string concatenation then puts the text null into the
        // request URL.
        if (extras != null) {
            id = extras.getString("id");

        }

        // The request starts before the views are looked up. The task gets this activity and the
        // list.
        new TipsDetailAsyncTask(this, detailList).execute("https://api.example/api/tipsAndInfo/get?id=" + id);
        viewpager = (ViewPager) findViewById(R.id.photo_pager);
        radiogroup = (RadioGroup) findViewById(R.id.radioGroup);
        whales_name = (TextView) findViewById(R.id.whales_name);
        title = (TextView) findViewById(R.id.title);
        video = (TextView) findViewById(R.id.text1);
        desc = (TextView) findViewById(R.id.desc);
        myvideoview = (WebView) findViewById(R.id.myvideoview);
        videolayout = (RelativeLayout) findViewById(R.id.videolayout);
        moreinfobtn = (Button) findViewById(R.id.moreinfobtn);

        // Both fonts load from the app's assets, and createFromAsset throws if a file is missing.
        Typeface normal_font = Typeface.createFromAsset(getAssets(), "roboto.ttf");
        Typeface whales_font = Typeface.createFromAsset(getAssets(), "webfont.ttf");
        moreinfobtn.setTypeface(whales_font);
        whales_name.setTypeface(whales_font);
        title.setTypeface(normal_font);
        desc.setTypeface(normal_font);
        // A plain WebViewClient keeps page loads inside this WebView instead of handing them to a
        // browser. JavaScript and DOM storage are turned on for the embedded player.
        myvideoview.setWebViewClient(new WebViewClient());
        myvideoview.getSettings().setJavaScriptEnabled(true);
        myvideoview.getSettings().setDomStorageEnabled(true);

        myvideoview.setWebChromeClient(new WebChromeClient() {
        });
    }

    @Override
    public void onBackPressed() {

        closeActivity();
    }

    public void closeActivity (View view) {

        closeActivity();
    }

    public void closeActivity () {

        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);

            }
        }, 200);
    }

    /**
     * Every read uses get(0), so detailList must hold at least one entry when this runs.
     */
    public void DownloadData () {
        title.setText(detailList.get(0).getHeader());
        whales_name.setText(detailList.get(0).getTitle());
        desc.setText(Html.fromHtml(detailList.get(0).getCharacteristics()));
        images = detailList.get(0).getImages();
        // The button shows only for a non-empty find-out-more URL. Its listener is set either way,
        // but only a visible button can be tapped.
        if (!detailList.get(0).getFindoutmoreurl().equalsIgnoreCase("")) {
            moreinfobtn.setVisibility(View.VISIBLE);
        } else {
            moreinfobtn.setVisibility(View.GONE);
        }
        moreinfobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(detailList.get(0).getFindoutmoreurl()));
                startActivity(i);
            }
        });

        if (!detailList.get(0).getYouTubeUrl().equalsIgnoreCase("")) {

            // The video id is the "v" parameter of the YouTube url, or the last part of a short link
            final Uri link = Uri.parse(detailList.get(0).getYouTubeUrl());
            final String videoId = link.getQueryParameter("v") != null ? link.getQueryParameter("v") : link.getLastPathSegment();

            myvideoview.loadUrl("https://www.youtube.com/embed/" + videoId);

            videolayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View view) {

                    // A tap opens the same embed URL outside the app through ACTION_VIEW, with a
                    // force_fullscreen extra.
                    Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/embed/" + videoId));
                    i.putExtra("force_fullscreen", true);
                    startActivity(i);
                }
            });

        } else {
            // Without a video URL, the player, its container and its label are all hidden.
            videolayout.setVisibility(View.GONE);
            myvideoview.setVisibility(View.GONE);
            video.setVisibility(View.GONE);
        }

        // With zero or one image, no dots are built and no page listener is set.
        if (images.size() > 1) {
            // One page indicator per image
            for (int i = 0; i < images.size(); i++) {

                RadioButton rdbtn = new RadioButton(this);
                rdbtn.setBackgroundResource(R.drawable.button_selector);
                rdbtn.setButtonDrawable(null);
                // Each dot is 30 by 30 pixels, with 5-pixel margins on each side.
                RadioGroup.LayoutParams rprms = new RadioGroup.LayoutParams(30, 30);
                rprms.setMargins(5, 0, 5, 0);
                radiogroup.addView(rdbtn, rprms);
            }

            // RadioGroup gives each added RadioButton that has no id a generated one, which
            // check() needs. Child i stands for page i.
            radiogroup.check(radiogroup.getChildAt(0).getId());

            viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected (int i) {

                    radiogroup.check(radiogroup.getChildAt(i).getId());

                }

                @Override
                public void onPageScrollStateChanged (int i) {

                }
            });
        }

        // The adapter gets the same images list, so pager page i matches dot i.
        pageradapter = new ViewPagerAdapter(this, images);
        viewpager.setAdapter(pageradapter);

        // Obtain the shared Tracker instance.
        AnalyticsApplication application = (AnalyticsApplication) getApplication();
        Tracker mTracker = application.getDefaultTracker();

        // The screen name uses the header text set at the top of this method.
        mTracker.setScreenName("Tips Details Screen - "+title.getText());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
