package com.sytadex.activity.API;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.SendGalleryPhotoActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Posts a photo (base64, no line breaks) and its caption as the form fields image and text, with
 * the sign-in session of the shared client. The server keeps it PENDING until approved. Reports
 * to the activity through notifySuccess or notifyFailure.
 */
public class SendGalleryPhotoAsyncTask extends AsyncTask<String, Void, Integer> {

    SendGalleryPhotoActivity activity;
    Uri imageUri;
    String text;

    public SendGalleryPhotoAsyncTask(SendGalleryPhotoActivity activity, Uri imageUri, String text) {
        this.activity = activity;
        this.imageUri = imageUri;
        this.text = text;
    }

    @Override
    protected Integer doInBackground(String... params) {
        int status = 0;
        try {
            InputStream in = activity.getContentResolver().openInputStream(imageUri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            in.close();

            HttpPost request = new HttpPost("https://sightings.example/api/feed/save");
            List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
            pairs.add(new BasicNameValuePair("text", text));
            pairs.add(new BasicNameValuePair("image", Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)));
            request.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            request.setHeader("X-Requested-With", "XMLHttpRequest");

            HttpResponse response = AppConstant.getThreadSafeClient().execute(request);
            status = response.getStatusLine().getStatusCode();
            // Reading the body also hands the connection back to the shared pool.
            Log.d("SUCCESS", "save " + status + " " + EntityUtils.toString(response.getEntity()));
        } catch (Exception e) {
            Log.d("ERROR", " ERROR " + e.getMessage());
        }
        return status;
    }

    @Override
    protected void onPostExecute(Integer status) {
        if (status == 200) {
            activity.notifySuccess();
        } else {
            activity.notifyFailure();
        }
    }
}
