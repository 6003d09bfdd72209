/*
 * Shows one web page in a full-screen WebView under a colored action bar with an up arrow and an
 * empty title. The page address is read from the "whales" extra on first start and from the saved
 * bundle after recreation, and onSaveInstanceState writes it back under that key. Links followed
 * inside the page load in the same WebView, and a loader overlay stays up until a page finishes.
 */
package com.sytadex.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.sytadex.R;

public class WebsiteviewActivity extends BaseTabActivity {

    WebView webView;
    RelativeLayout loader;
    String whalesUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        ColorDrawable colorDrawable
                = new ColorDrawable(Color.parseColor("#006881"));
        getSupportActionBar().setBackgroundDrawable(colorDrawable);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle("");
        supportActionBar.setElevation(0);

        webView = (WebView) findViewById(R.id.webView);
        loader = (RelativeLayout) findViewById(R.id.loader);
        loader.setVisibility(View.VISIBLE);
        // A null bundle means a fresh start, so the address comes from the intent; with no extras
        // at all it stays null.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if (extras == null) {
                whalesUrl = null;
            } else {
                whalesUrl = extras.getString("whales");
            }
        } else {
            whalesUrl = (String) savedInstanceState.getSerializable("whales");
        }
        Log.d("Alex Sample", " web : " + whalesUrl);

        // The client is attached before the first load so that load's finish reaches it and hides
        // the loader.
        webView.setWebViewClient(new MyWebViewClient());
        openURL(whalesUrl);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("whales", whalesUrl);
    }

    private void openURL(String whalesUrl) {
        webView.loadUrl(whalesUrl);
        webView.requestFocus();
    }

    private class MyWebViewClient extends WebViewClient {

        /**
         * Returning true after loading the link here keeps navigation inside this WebView instead
         * of handing it to another app.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            loader.setVisibility(View.GONE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
