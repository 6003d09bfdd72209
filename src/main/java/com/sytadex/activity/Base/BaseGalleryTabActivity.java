package com.sytadex.activity.Base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base of the signed-in gallery screen: takes a photo with the camera into a new file, whose Uri
 * and path the subclass reads back in onActivityResult for REQUEST_TAKE_PHOTO.
 */
public class BaseGalleryTabActivity extends AppCompatActivity {

    /**
     * The request code that GalleryFBActivity.onActivityResult reads for the camera.
     */
    public static final int REQUEST_TAKE_PHOTO = 18;

    protected Uri imageUri;
    protected String mCurrentPhotoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // As in BaseTabActivity: a file Uri may then be handed to the camera app.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    /**
     * Creates an empty JPEG file in the app's external pictures folder and asks the camera to
     * write the photo into it.
     */
    public void takeCompatPhoto() {
        try {
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
            File photo = File.createTempFile("WHALE_" + stamp + "_", ".jpg",
                    getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            mCurrentPhotoPath = photo.getAbsolutePath();
            imageUri = Uri.fromFile(photo);

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } catch (IOException e) {
            Log.d("CAMERA", "photo file not created " + e.getMessage());
        }
    }
}
