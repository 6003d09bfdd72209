/*
 * Shows a web page inside the app under a custom action bar. The title and address come from the
 * intent extras. The loader overlay is hidden by the WebViewClient once a page finishes, and
 * closeView finishes with a slide animation.
 */
package com.sytadex.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytadex.R;

/**
 * A "find out more" web page: the URL of the URLMORE extra in a WebView, under the TITLE extra.
 */
public class FindMoreViewActivity extends AppCompatActivity {
    RelativeLayout loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        ActionBar actionBar = getSupportActionBar();
        // The theme has to provide an action bar; otherwise getSupportActionBar returns null and
        // this line throws.
        actionBar.setDisplayShowHomeEnabled(false);
        View v = getLayoutInflater().inflate(R.layout.custom_sighting_actionbar, null);
        TextView nav_title = (TextView) v.findViewById(R.id.nav_title);
        nav_title.setTypeface(Typeface.createFromAsset(getAssets(), "roboto.ttf"));
        nav_title.setText(getIntent().getStringExtra("TITLE"));
        actionBar.setCustomView(v);
        // Setting only DISPLAY_SHOW_CUSTOM hides the default title and home parts, leaving the
        // custom bar view alone.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        loader = (RelativeLayout) findViewById(R.id.loader);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links stay in this WebView; the loader goes once a page has loaded.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every followed link is reloaded in this same view, and returning true tells the
                // WebView the load is already handled.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page; after the first one the loader simply stays gone.
                loader.setVisibility(View.GONE);
            }
        });
        String url = getIntent().getStringExtra("URLMORE");
        // With no URLMORE extra nothing is loaded.
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    /**
     * Layout onClick handler of the bar's close button.
     */
    public void closeView(View v) {
        finish();
        // Called right after finish so the slide animation plays as this screen leaves.
        overridePendingTransition(R.animator.slide_in_bottom, R.animator.slide_out_up);
    }
}
