/*
 * Asks the server to delete one gallery item by posting its id as a form field. It reads the JSON
 * reply's "success" value and reports the outcome through GalleryDetailActivity.notifySuccess or
 * notifyFailure. The request runs on a plain thread started inside doInBackground, so the task
 * itself finishes at once. onPostExecute therefore runs before the deletion is known and only
 * logs. The delegate callbacks are invoked on that extra thread, not on the UI thread.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.GalleryDetailActivity;
import com.sytadex.activity.Interface.DownloadedInterface;
import com.sytadex.activity.Model.GalleryItem;
import com.sytadex.activity.Model.WhaleDolphinWatchingInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryDeleteAsyncTask extends AsyncTask<DownloadedInterface, Void, ArrayList<GalleryItem>> {

    final static String TAG = "WhaleWatchingAsyncTask";
    ArrayList<GalleryItem> galleryItems;
    String id = "";
    private GalleryDetailActivity delegate;
    private ArrayList<WhaleDolphinWatchingInfo> whaleWatchingInfoList = new ArrayList<WhaleDolphinWatchingInfo>();
    private boolean is_WhaleOrDolphin_InfoList_Received = false;


    public GalleryDeleteAsyncTask(GalleryDetailActivity delegate, String id) {
        this.galleryItems = new ArrayList<>();
        this.delegate = delegate;
        this.id = id;
    }

    @Override
    protected ArrayList<GalleryItem> doInBackground(DownloadedInterface... params) {
        Log.d(TAG, "doInBackground...");

        // doInBackground does not wait for this thread, and every delegate call below happens on
        // it rather than on the main thread.
        new Thread(new Runnable() {
            public void run() {
                Log.d("URL", "https://sightings.example/api/delete");
                BufferedReader reader = null;
                try {
                    HttpPost postObj = new HttpPost("https://sightings.example/api/delete");
                    // The capacity of 2 is only an initial size; one pair is added.
                    List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
                    pairs.add(new BasicNameValuePair("id", id));

                    postObj.setEntity(new UrlEncodedFormEntity(pairs));

                    postObj.setHeader("X-Requested-With", "XMLHttpRequest");
                    // Uses the client shared through AppConstant rather than creating one per
                    // request.
                    HttpClient client = AppConstant.getThreadSafeClient();
                    HttpResponse response = client.execute(postObj);
                    String stringFromStream = "";
                    // Read response until the end
                    reader = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));

                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Lines are joined without separators, which is fine for a single JSON
                        // object.
                        stringFromStream += line;
                    }
                    reader.close();

                    Log.d("SUCCESS", "get " + stringFromStream);

                    JSONObject responseJson = new JSONObject(stringFromStream);

                    // A missing "success" key throws and is reported as failure; any value other
                    // than "true" also counts as failure.
                    String success = responseJson.getString("success");

                    if (success.equals("true")) {
                        Log.d("GALLERY", "success");
                        delegate.notifySuccess();
                    } else {
                        Log.d("GALLERY", "false");
                        delegate.notifyFailure();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    delegate.notifyFailure();
                } catch (IOException e) {
                    delegate.notifyFailure();
                    Log.d("ERROR", " ERROR " + e.getMessage());
                    // The reader is closed here only on the I/O error path; the success path
                    // closed it before parsing.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e1) {

                        }
                    }
                }
            }
        }).start();


        // Returns the still-empty list before the request has finished.
        return galleryItems;
    }

    @Override
    protected void onPostExecute(ArrayList<GalleryItem> list) {
        // Only logs, because the real outcome is delivered through the delegate from the worker
        // thread.
        Log.d("MAC", "onPostExecute");
    }
}
