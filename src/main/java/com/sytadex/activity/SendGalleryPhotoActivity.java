/*
 * Previews a photo and sends it, with the typed caption, through SendGalleryPhotoAsyncTask, which
 * reports back through notifySuccess or notifyFailure. The send button is disabled while the
 * upload runs and is enabled again only on failure. Success shows a thank-you toast and closes the
 * screen. These callbacks touch views directly, without moving to the UI thread, so they must be
 * called on it.
 */
package com.sytadex.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.sytadex.R;
import com.sytadex.activity.API.SendGalleryPhotoAsyncTask;

import java.io.File;

/**
 * Sends a picked or taken photo with a caption to the gallery, where it waits for approval. The
 * "imageUri" extra is a Uri (picked photo) or the path of the camera's file.
 */
public class SendGalleryPhotoActivity extends Activity {

    Uri imageUri;
    Button send;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_photo);

        Object extra = getIntent().getExtras().get("imageUri");
        // A Uri extra is used as it is. Any other value is cast to a String path and wrapped as a
        // file Uri, so a missing extra or an extra of another type fails here.
        imageUri = extra instanceof Uri ? (Uri) extra : Uri.fromFile(new File((String) extra));
        Glide.with(this).load(imageUri).into((ImageView) findViewById(R.id.photo));

        final EditText caption = (EditText) findViewById(R.id.caption);
        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send.setEnabled(false);
                new SendGalleryPhotoAsyncTask(SendGalleryPhotoActivity.this, imageUri, caption.getText().toString()).execute();
            }
        });
    }

    public void notifySuccess() {
        Toast.makeText(this, "Thanks! Your photo will show once it is approved.", Toast.LENGTH_SHORT).show();
        finish();
    }

    public void notifyFailure() {
        send.setEnabled(true);
        Toast.makeText(this, "The photo could not be sent.", Toast.LENGTH_SHORT).show();
    }
}
