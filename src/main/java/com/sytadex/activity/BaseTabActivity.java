/*
 * Builds the custom action bar shared by the tab screens and adds screenshot sharing and a help
 * button. A subclass calls the four-argument onCreate, which inflates the bar, stores its buttons
 * in static fields and sets their visibility from the title. The static helpers then act on the
 * bar of whichever instance ran onCreate last. The share button goes through doScreenshot, which
 * checks storage permission and then either captures the window as a JPEG and offers it through a
 * share chooser, or points the user to app settings. MacImageDownload fetches an image on its own
 * thread and hands the bitmap back through a Handler.
 */
package com.sytadex.activity;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytadex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class BaseTabActivity extends AppCompatActivity {
    public static SharedPreferences pref;
    /**
     * These static views are overwritten by every onCreate, so the static setters below need
     * onCreate to have run at least once.
     */
    public static ImageButton questionMark;
    public static SightingActivity activity;
    public static ImageView btn_slide, share;
    /**
     * Set only when the title is exactly "GALLERY" and is not one of the hidden-button titles;
     * toggleQuestion reads it.
     */
    boolean isGalleryPage;

    /**
     * Subclasses call this from their own onCreate, passing the layout resource, whether to switch
     * the bar to tab navigation, and the bar title.
     */
    public void onCreate(Bundle savedInstanceState, int layout, boolean flag, String title) {

        super.onCreate(savedInstanceState);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        setContentView(layout);

        ActionBar actionBar = this.getSupportActionBar();
        // Every instance shares the same static handle.
        pref = getSharedPreferences("whales", Context.MODE_PRIVATE);
        if (flag) {
            actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }
        actionBar.setDisplayShowHomeEnabled(false);
        // The bar is inflated with no parent, and every button below is looked up in this view,
        // not in the activity layout.
        View customView = this.getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        questionMark = (ImageButton) customView.findViewById(R.id.btn_question);

        btn_slide = (ImageView) customView.findViewById(R.id.btn_slide);
        share = (ImageView) customView.findViewById(R.id.share);

        Typeface font = Typeface.createFromAsset(getAssets(), "webfont.ttf");
        ((TextView) customView.findViewById(R.id.nav_title)).setTypeface(font, Typeface.BOLD);
        ((TextView) customView.findViewById(R.id.nav_title)).setText(title);



        // The comparison is made on the upper-cased title, so "Tips and Info" becomes "TIPS AND
        // INFO" and hides the button. "gallery" shows the button, but the exact match on the next
        // branch leaves isGalleryPage false.
        if (title.toUpperCase(Locale.ROOT).equals("WHALE SPECIES") ||
                title.toUpperCase(Locale.ROOT).equals("TIPS AND INFO") ||
                title.toUpperCase(Locale.ROOT).equals("OFFERS") ||
                title.toUpperCase(Locale.ROOT).equals("SETTINGS")){
            customView.findViewById(R.id.btn_question).setVisibility(View.GONE);
        } else {
            customView.findViewById(R.id.btn_question).setVisibility(View.VISIBLE);
            if (title.equals("GALLERY")){
                isGalleryPage = true;
            }
        }

        actionBar.setCustomView(customView);
        // Passing only DISPLAY_SHOW_CUSTOM also turns off the other display options, so only the
        // inflated view is shown.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        btn_slide.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent().setClass(BaseTabActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        // This runs after the visibility choice above, so its GONE on the question button is the
        // state that takes effect, and share is shown.
        setshareVisible(this);

    }



    /**
     * Background thread that downloads an image and shows it in an ImageView.
     */
    protected class MacImageDownload extends Thread {
        Context ctx;
        ImageView bmImage;
        String url;
        Handler handler;
        Bitmap bmBitmap;

        /**
         * bmImage is updated inside handler.post, so the Handler must belong to the thread that
         * owns the view.
         */
        public MacImageDownload(Context ctx, ImageView bmImage, String url, Handler handler) {
            this.ctx = ctx;
            this.bmImage = bmImage;
            this.url = url;
            this.handler = handler;
        }

        @Override
        public void run() {
            Log.d("MacImageDownload", "ASYN download " + url);
            try {

                HttpClient httpclient = new DefaultHttpClient();
                HttpResponse response = null;
                HttpGet request = new HttpGet(url);
                // If execute fails, response stays null and the next step throws. The outer catch
                // logs this and the image is left as it was.
                try {
                    response = httpclient.execute(request);
                } catch (ClientProtocolException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                HttpEntity entity = response.getEntity();
                BufferedHttpEntity bufHttpEntity = null;
                try {
                    // Buffering the whole body in memory lets getContent hand back a stream that
                    // can be read after the response is consumed.
                    bufHttpEntity = new BufferedHttpEntity(entity);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }

                InputStream inputStream = null;

                try {
                    inputStream = bufHttpEntity.getContent();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPurgeable = true;
                options.inPurgeable = true;
                // decodeStream returns null for data it cannot decode, and setImageBitmap then
                // clears the view.
                bmBitmap = BitmapFactory.decodeStream(inputStream, null, options);
                options.inBitmap = bmBitmap;
                options.inMutable = true;

                // The view is touched only on the handler's thread, never on this download thread.
                handler.post(new Runnable() {
                    public void run() {
                        bmImage.setImageBitmap(bmBitmap);
                        bmImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                });


            } catch (Exception e) {
                Log.e("Error", "" + e.getMessage());
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                Log.w("TAG", "-- OOM Error in setting image");
            }

        }
    }

    public void setshareVisible(final Activity finalActivity) {

        share.setVisibility(View.VISIBLE);
        questionMark.setVisibility(View.GONE);
        share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doScreenshot(finalActivity);
            }
        });

    }

    private boolean checkPermission(Activity finalActivity) {
        int result = ContextCompat.checkSelfPermission(finalActivity, WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Captures at once when storage writing is granted. Otherwise it shows the dialog that leads
     * to app settings.
     */
    public void doScreenshot(Activity finalActivity){
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkPermission(finalActivity)) {
                takeScreenshot(finalActivity);
            } else {
                requestPermission(finalActivity);
            }
        } else {
            if (checkPermission(finalActivity)) {
                takeScreenshot(finalActivity);
            } else {
                requestPermission(finalActivity);
            }
        }
    }

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS = 122;

    /**
     * Opens the system details page for this package in a new task. Request code 0 is not handled
     * in this class.
     */
    private void goToSettings() {
        Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" +
                getApplication().getPackageName()));
        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(settingsIntent, 0);
    }

    // Asks the user to grant the storage permission in the app settings
    private void requestPermission(Activity finalActivity){
        AlertDialog.Builder builder = new AlertDialog.Builder(finalActivity,R.style.MyDialogTheme);
        builder.setTitle("Storage permission is required.");
        builder.setMessage("Please enable these permissions in Permissions under app settings.");
        builder.setNegativeButton("Go to setting", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                goToSettings();
            }
        });
        builder.create();
        builder.show();
    }

    /**
     * For request code 122 this captures whatever grantResults holds, but only when the static
     * activity field is non-null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permission, grantResults);

        switch (requestCode) {
            case REQUEST_PERMISSIONS:
                if (activity!=null)
                    takeScreenshot(activity);
                break;
        }
    }

    /**
     * The file is named from the current time with pattern yyyy-MM-dd_hh:mm:ss, so names are
     * unique only to the second and a second capture in the same second overwrites the first file.
     */
    public static void takeScreenshot(Activity finalActivity) {
        Date now = new Date();
        CharSequence stamp = DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        try {
            // image path on external storage, named after the current date
            String mPath = Environment.getExternalStorageDirectory().toString() + "/" + stamp + ".jpg";

            // create bitmap screen capture
            View v1 = finalActivity.getWindow().getDecorView().getRootView();
            // The cache bitmap belongs to the view, so a copy is made before the cache is switched
            // off again. Without it the bitmap could be recycled before it is compressed.
            v1.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // 100 is the top of JPEG's 0 to 100 quality range.
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            // The stream is flushed and closed before sharing, so the receiving app reads a
            // complete file.
            outputStream.flush();
            outputStream.close();

            openScreenshot(imageFile, finalActivity);
        } catch (Throwable e) {
            // Several error may come out with file handling or OOM
            e.printStackTrace();
        }
    }

    /**
     * Sends a JPEG stream as a file Uri through a chooser titled "Share Image". The read-grant
     * flag lets the chosen app open it.
     */
    public static void openScreenshot(File imageFile, Activity finalActivity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/jpeg");
        Uri screenshotUri = Uri.fromFile(imageFile);
        intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        finalActivity.startActivity(Intent.createChooser(intent,"Share Image"));
    }

    public static void setshareGone(){
        share.setVisibility(View.GONE);
    }

    public static void setOptionVisible(){
        btn_slide.setVisibility(View.VISIBLE);
        questionMark.setVisibility(View.GONE);
    }

    public static void setOptionGone(){
        btn_slide.setVisibility(View.GONE);
        questionMark.setVisibility(View.GONE);
    }

    /**
     * The View parameter matches the signature of a layout onClick handler. The method only
     * broadcasts the action string "com.whales.toggle".
     */
    public void toggleMenu (View view){
        Intent intent = new Intent();
        intent.setAction("com.whales.toggle");
        sendBroadcast(intent);
    }

    /**
     * Gallery pages open the help screen. Elsewhere, the first press shows the main frame's view
     * and stores "entered" under "verginsidebar". Each later press finds "entered", hides that
     * view and opens SidebarActivity.
     */
    public void toggleQuestion (View view){
        if (isGalleryPage){
            startActivity(new Intent(this, GalleryHelpActivity.class));
        }else {
            if(!pref.getString("verginsidebar","").equals("entered")){
                MainFrameActivity.showView();
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("verginsidebar", "entered");
                editor.apply();
            }
            else {
                MainFrameActivity.hideView();
                Log.d("inside", "questionBtn base");
                Intent intent = new Intent().setClass(this,SidebarActivity.class);
                startActivity(intent);
                // Must follow startActivity directly to replace that launch's animation.
                overridePendingTransition(R.animator.enter_from_right,R.animator.slide_out_right);
            }

        }

    }


}
