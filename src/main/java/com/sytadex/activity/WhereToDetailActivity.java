/*
 * Shows the details for one vantage point in the same layout and manner as WebviewActivity, with
 * its own static page counter shared by all instances of this class. onCreate reads the marker
 * index from the "VANTAGE" preferences, binds the views and starts VantageDetailsAsync; the public
 * buildView later fills title, header, description, optional video, optional find-out-more button
 * and image gallery from the first item of a list. A Timer started in buildView advances the
 * gallery every 3 seconds through a Handler until onDestroy cancels it.
 */
package com.sytadex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.sytadex.R;
import com.sytadex.activity.Adapter.SlidingImage_Adapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WhereToDetailActivity extends Activity {

    ViewPager locationsGallery;
    CirclePageIndicator indicator;
    // Auto scroll image slider loop
    private static int currentPage = 0;
    /**
     * Static and shared by all instances; buildView sets it to the image count and Update wraps
     * currentPage to 0 on reaching it.
     */
    private static int NUM_PAGES = 0;

    TextView headerText, text1, long_title, description;
    ImageView backButton;
    WebView myvideoView, webview;
    RelativeLayout videoLayout;
    Button openweb;
    Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where);

        SharedPreferences sharedPreferences = getSharedPreferences("VANTAGE", Context.MODE_PRIVATE);
        // Marker index 0 is requested when no "vantagemarker" entry is saved.
        int vantagemarker = sharedPreferences.getInt("vantagemarker", 0);

        long_title = (TextView) findViewById(R.id.long_title);
        description = (TextView) findViewById(R.id.description);
        headerText = (TextView) findViewById(R.id.headerText);
        locationsGallery = (ViewPager) findViewById(R.id.locationsGallery);
        webview = (WebView) findViewById(R.id.webview);
        openweb = (Button) findViewById(R.id.openweb);
        backButton = (ImageView) findViewById(R.id.backButton);
        text1 = (TextView) findViewById(R.id.text1);
        videoLayout = (RelativeLayout) findViewById(R.id.videolayout);
        myvideoView = (WebView) findViewById(R.id.myvideoview);
        indicator = (CirclePageIndicator) findViewById(R.id.indicator);

        // The views above must be bound before this starts, since buildView fills them.
        new VantageDetailsAsync(this, vantagemarker).execute();
    }

    /**
     * Needs a non-empty list and reads only item 0; an empty list throws
     * IndexOutOfBoundsException, and a null description, video url, more url or image list throws
     * NullPointerException at its first use.
     */
    public void buildView(final List<VantageDetailsModel> modelList) {
        headerText.setTypeface(Typeface.createFromAsset(getAssets(), "webfont.ttf"));
        openweb.setTypeface(Typeface.createFromAsset(getAssets(), "webfont.ttf"));

        headerText.setText(modelList.get(0).title);
        String header = modelList.get(0).header;
        long_title.setText(header);

        String descriptionText = modelList.get(0).description;

        // The tag test only decides whether the text is logged; both branches render it with
        // Html.fromHtml into the TextView and hide the WebView.
        if (descriptionText.contains("<p>") || descriptionText.contains("<b>") || descriptionText.contains("<i>") || descriptionText.contains("<br>") || descriptionText.contains("</n>")
                || descriptionText.contains("<li>") || descriptionText.contains("<ul>") || descriptionText.contains("<h1>") || descriptionText.contains("<h2>")
                || descriptionText.contains("<h3>")) {

            this.description.setText(Html.fromHtml(descriptionText));
            webview.setVisibility(View.GONE);
            this.description.setVisibility(View.VISIBLE);

        } else {
            this.description.setText(Html.fromHtml(descriptionText));
            Log.d("description",descriptionText.toString());

            webview.setVisibility(View.GONE);
            this.description.setVisibility(View.VISIBLE);
        }


        // The text "null", in any case, stands for no video and hides the video area and caption
        // below.
        if (!modelList.get(0).youTubeUrl.equalsIgnoreCase("null")) {
            videoLayout.setVisibility(View.VISIBLE);
            myvideoView.setVisibility(View.VISIBLE);
            myvideoView.getSettings().setJavaScriptEnabled(true);
            text1.setVisibility(View.VISIBLE);
            // The "v" parameter, or else the last path segment, becomes the embed id. For
            // example, "watch?v=xyz" and "youtu.be/xyz" both give "embed/xyz".
            Uri link = Uri.parse(modelList.get(0).youTubeUrl);
            String videoId = link.getQueryParameter("v") != null ? link.getQueryParameter("v") : link.getLastPathSegment();
            myvideoView.loadUrl("https://www.youtube.com/embed/" + videoId);
            // Tapping the video area opens the same embed address through ACTION_VIEW in whatever
            // app handles it.
            videoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/embed/" + videoId));
                    startActivity(intent);
                }
            });
        } else {
            videoLayout.setVisibility(View.GONE);
            myvideoView.setVisibility(View.GONE);
            text1.setVisibility(View.GONE);
        }


        // The button only appears when the more url is anything other than the text "null".
        if(modelList.get(0).findOutMoreUrl.equalsIgnoreCase("null")){
            openweb.setVisibility(View.GONE);

        } else {
            openweb.setVisibility(View.VISIBLE);
        }

        // The listener is attached even while the button is hidden; it reads url and title when
        // clicked and sends them as "URLMORE" and "TITLE".
        openweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String findOutMoreUrl = modelList.get(0).findOutMoreUrl;
                String title = modelList.get(0).title;
                Intent intent = new Intent(WhereToDetailActivity.this, FindMoreViewActivity.class);
                intent.putExtra("URLMORE", findOutMoreUrl);
                intent.putExtra("TITLE",   title);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Placed after finish so the slide animations replace the default closing
                // transition.
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);

            }
        });

        //auto scroll slider
        locationsGallery.setAdapter(new SlidingImage_Adapter(WhereToDetailActivity.this, modelList.get(0).vantageImageModelList));
        indicator.setViewPager(locationsGallery);

        // Density turns the 5 dp radius into pixels: on a density of 3 this is 15 px.
        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(5 * density);
        NUM_PAGES = modelList.get(0).vantageImageModelList.size();


        // Only exactly one image hides the indicator; an empty gallery still shows it.
        if (NUM_PAGES == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }

        // Auto start of viewpager
        final Handler handler = new Handler();
        // Runs on the looper of the thread that created the handler, never on the Timer thread.
        // With 2 images it shows 0, then 1, then sees currentPage equal to 2, resets it and shows
        // 0 again.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                locationsGallery.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // Waits 3000 ms before the first tick, then repeats every 3000 ms; the handler post moves
        // the page change off the Timer thread.
        swipeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 3000);

        // Pager listener over indicator
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps the shared counter on whatever page the indicator reports as selected, so
                // manual swipes move it too.
                currentPage = position;

            }

            @Override
            public void onPageScrolled(int pos, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int pos) {

            }
        });
    }

    /**
     * The layout's onClick for the back button, which works before buildView has set its listener.
     */
    public void closeView(View v) {
        finish();
        // Unlike onBackPressed, this finishes at once with no delay.
        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
    }

    @Override
    public void onBackPressed() {
        // Skipping super keeps the default back handling from closing the screen at once; the
        // posted runnable finishes it after 200 ms.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The auto-scroll timer lives until the screen goes away.
        if (swipeTimer != null) {
            // Stops further ticks; an Update already queued on the handler may still run once.
            swipeTimer.cancel();
        }
    }

}
