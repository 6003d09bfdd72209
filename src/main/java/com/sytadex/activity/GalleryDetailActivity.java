/*
 * Shows one gallery photo full screen, chosen from a list passed in the intent, with a close
 * button and a delete button. A delete click disables the button and passes the item's id to
 * GalleryDeleteAsyncTask, which answers through notifySuccess or notifyFailure. Both callbacks
 * move to the UI thread. Success ends the screen with RESULT_OK, and failure enables the button
 * again and shows a toast.
 */
package com.sytadex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sytadex.R;
import com.sytadex.activity.API.GalleryDeleteAsyncTask;
import com.sytadex.activity.Model.GalleryItem;

import java.util.ArrayList;

/**
 * One of the user's photos, from the "items" extra (a list of GalleryItem) at the "position"
 * extra (a number as text), with a delete button. A good delete ends the screen with RESULT_OK.
 */
public class GalleryDetailActivity extends Activity {

    Button delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail);

        ArrayList<GalleryItem> items = (ArrayList<GalleryItem>) getIntent().getSerializableExtra("items");
        // The position extra arrives as text and is parsed here, so "2" selects the third item of
        // the list. A missing, non-numeric or out-of-range value throws before anything is shown.
        final GalleryItem item = items.get(Integer.parseInt(getIntent().getStringExtra("position")));

        // DiskCacheStrategy.ALL keeps both the fetched and the resized image on disk, so opening
        // the same url again can be served from the cache.
        Glide.with(this).load(item.getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL)
                .into((ImageView) findViewById(R.id.photo));

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        delete = (Button) findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button before the task starts keeps a second tap from sending a
                // second delete for the same id; notifyFailure turns it back on.
                delete.setEnabled(false);
                new GalleryDeleteAsyncTask(GalleryDetailActivity.this, item.getId()).execute();
            }
        });
    }

    /**
     * GalleryDeleteAsyncTask calls these from its worker thread.
     */
    public void notifySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    public void notifyFailure() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                delete.setEnabled(true);
                Toast.makeText(GalleryDetailActivity.this, "The photo could not be deleted.", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
