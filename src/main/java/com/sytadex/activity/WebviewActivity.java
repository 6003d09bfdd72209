/*
 * Shows the details for one tour marker: title, header, description, an optional embedded video,
 * an optional find-out-more button and an auto-scrolling image gallery. onCreate only binds the
 * views and starts TourAsync with the marker index from the "TOUR" preferences; the public
 * buildView fills the screen later from a list, of which only the first item is read. buildView
 * also starts a Timer that posts a page change through a Handler every 3 seconds, and onDestroy
 * cancels it. The page index and page count are static, so all instances share them.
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
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;
import com.sytadex.R;
import com.sytadex.activity.API.TourAsync;
import com.sytadex.activity.Adapter.SlidingImage_Adapter;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class WebviewActivity extends Activity {

    ViewPager locationsGallery;
    CirclePageIndicator indicator;
    // Auto scroll image slider loop
    private static int currentPage = 0;
    /**
     * Set from the image count in buildView; Update wraps currentPage to 0 when it reaches this
     * value.
     */
    private static int NUM_PAGES = 0;

    TextView headerText, text1, long_title, description;
    ImageView backButton;
    WebView myvideoView, webview;
    RelativeLayout videoLayout;
    RelativeLayout loader;
    Button openweb;
    /**
     * Null until buildView runs, which is why onDestroy checks it before cancelling.
     */
    Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_where);

        // With no "tourmarker" entry saved, marker index 0 is requested.
        SharedPreferences sharedPreferences = getSharedPreferences("TOUR", Context.MODE_PRIVATE);
        int tourmarker = sharedPreferences.getInt("tourmarker", 0);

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

        // All views are bound above before the task starts, since buildView writes into them.
        new TourAsync(this, tourmarker).execute();

    }

    /**
     * Expects a non-empty list; an empty one throws IndexOutOfBoundsException, and a null
     * description, video url, more url or image list in the first item throws NullPointerException
     * at its first use.
     */
    public void buildView(final List<VantageDetailsModel> modelList) {
        headerText.setTypeface(Typeface.createFromAsset(getAssets(), "webfont.ttf"));
        openweb.setTypeface(Typeface.createFromAsset(getAssets(), "webfont.ttf"));

        headerText.setText(modelList.get(0).title);
        String header = modelList.get(0).header;
        long_title.setText(header);

        String descriptionText = modelList.get(0).description;
        // Both branches render the text through Html.fromHtml into the TextView and hide the
        // WebView, so text with or without these tags is shown the same way.
        if (descriptionText.contains("<p>") || descriptionText.contains("<b>") || descriptionText.contains("<i>") || descriptionText.contains("<br>") || descriptionText.contains("</n>")
                || descriptionText.contains("<li>") || descriptionText.contains("<ul>") || descriptionText.contains("<h1>") || descriptionText.contains("<h2>")
                || descriptionText.contains("<h3>")) {

            this.description.setText(Html.fromHtml(descriptionText));
            webview.setVisibility(View.GONE);
            this.description.setVisibility(View.VISIBLE);

        } else {
            this.description.setText(Html.fromHtml(descriptionText));
            webview.setVisibility(View.GONE);
            this.description.setVisibility(View.VISIBLE);
        }


        // A missing video is marked by the text "null" in any letter case; anything else shows the
        // video area and its caption.
        if (!modelList.get(0).youTubeUrl.equalsIgnoreCase("null")) {
            videoLayout.setVisibility(View.VISIBLE);
            myvideoView.setVisibility(View.VISIBLE);
            myvideoView.getSettings().setJavaScriptEnabled(true);
            text1.setVisibility(View.VISIBLE);
            Uri link = Uri.parse(modelList.get(0).youTubeUrl);
            String videoId = link.getQueryParameter("v") != null ? link.getQueryParameter("v") : link.getLastPathSegment();
            myvideoView.loadUrl("https://www.youtube.com/embed/" + videoId);
            // Tapping the video area hands the same embed address to whichever app handles
            // ACTION_VIEW for it.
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


        if (modelList.get(0).findOutMoreUrl.equalsIgnoreCase("null")) {
            openweb.setVisibility(View.GONE);

        } else {
            openweb.setVisibility(View.VISIBLE);
        }

        // Set even when the button is hidden; the url and title are read at click time and passed
        // to FindMoreViewActivity as "URLMORE" and "TITLE".
        openweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String findOutMoreUrl = modelList.get(0).findOutMoreUrl;
                String title = modelList.get(0).title;
                Intent intent = new Intent(WebviewActivity.this, FindMoreViewActivity.class);
                intent.putExtra("URLMORE", findOutMoreUrl);
                intent.putExtra("TITLE", title);
                startActivity(intent);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);

            }
        });

        //auto scroll slider
        locationsGallery.setAdapter(new SlidingImage_Adapter(WebviewActivity.this, modelList.get(0).vantageImageModelList));
        indicator.setViewPager(locationsGallery);

        // Converts the 5 dp radius to pixels, for example 5 * 2.0 = 10 px on a screen of density
        // 2.
        final float density = getResources().getDisplayMetrics().density;

//Set circle indicator radius
        indicator.setRadius(5 * density);
        NUM_PAGES = modelList.get(0).vantageImageModelList.size();


        if (NUM_PAGES == 1) {
            indicator.setVisibility(View.GONE);
        } else {
            indicator.setVisibility(View.VISIBLE);
        }

        // Auto start of viewpager
        final Handler handler = new Handler();
        // The Timer thread only posts this runnable; the Handler runs it on the looper of the
        // thread that called buildView. With 3 images it shows pages 0, 1, 2, then finds
        // currentPage equal to 3, resets it and starts again at 0.
        final Runnable Update = new Runnable() {
            public void run() {
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                locationsGallery.setCurrentItem(currentPage++, true);
            }
        };
        swipeTimer = new Timer();
        // First tick after 3000 ms, then one every 3000 ms until the timer is cancelled.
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
                // Keeps the shared counter in step with the page the indicator reports as
                // selected, including pages the user swipes to.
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
     * Closes the screen 100 ms after being called, with the same slide animations as the back
     * button.
     */
    public void closeView(View v) {
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
                overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);

            }
        }, 100);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not finish the screen; the posted
        // runnable does so 200 ms later.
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
            // Cancelling stops future ticks, but an Update already posted to the handler can still
            // run.
            swipeTimer.cancel();
        }
    }

}
