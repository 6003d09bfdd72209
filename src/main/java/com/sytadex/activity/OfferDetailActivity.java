/*
 * Shows a fixed offers web page in a WebView under a custom action-bar title reading OFFERS. A
 * loading overlay is shown at creation and hidden when a page finishes loading. closeView, the
 * action-bar home item and the back key each hide the overlay, finish the activity and play the
 * slide transition after a short delay.
 */
package com.sytadex.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytadex.R;

@SuppressWarnings("deprecation")
public class OfferDetailActivity extends AppCompatActivity {
    RelativeLayout loader;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ActionBar actionBar = getSupportActionBar();
        // Home-as-up makes the action bar send android.R.id.home, which onOptionsItemSelected
        // handles.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        //custom title bar
        LayoutInflater inflator = this.getLayoutInflater();
        View v = inflator.inflate(R.layout.custom_sighting_actionbar, null);
        Typeface titleFont = Typeface.createFromAsset(this.getAssets(), "roboto.ttf");
        TextView nav_title = (TextView) v.findViewById(R.id.nav_title);
        nav_title.setTypeface(titleFont);
        ((TextView)v.findViewById(R.id.nav_title)).setText("OFFERS");
        actionBar.setCustomView(v);

        // The custom title view is what the action bar is set to display.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        WebView myWebView = (WebView) findViewById(R.id.webView);
        // CustomWebClient keeps every followed link inside this WebView and hides the overlay when
        // a page finishes.
        myWebView.setWebViewClient(new CustomWebClient());
        WebSettings settings = myWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        myWebView.loadUrl("http://www.offers.example/deals-and-offers");

        // loadUrl returns before the page loads, so the overlay is found and shown before any
        // onPageFinished callback can hide it.
        loader = (RelativeLayout) findViewById(R.id.loader);

        showIndicator();
    }

    /**
     * Takes a View so it can serve as a click handler; the view itself is not used. Closes after
     * 100 ms.
     */
    public void closeView(View v){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideIndicator();
                finish();
                overridePendingTransition(R.animator.slide_in_bottom,R.animator.slide_out_up);
            }
        },100);
    }


    class CustomWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads each requested URL in the same view and returns true, so no other app opens
            // it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageStarted does not show the overlay again, so later navigations run without it.
            hideIndicator();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_submit_sighting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideIndicator();
                    finish();
                    overridePendingTransition(R.animator.slide_in_bottom,R.animator.slide_out_up);
                }
            },100);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The back key skips the default handling and finishes after 200 ms with the same slide
     * transition.
     */
    @Override
    public void onBackPressed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideIndicator();
                finish();
                overridePendingTransition(R.animator.slide_in_bottom,R.animator.slide_out_up);
            }
        },200);
    }

    public void showIndicator(){
        loader.setVisibility(View.VISIBLE);
    }

    public void hideIndicator(){
        loader.setVisibility(View.GONE);
    }
}
