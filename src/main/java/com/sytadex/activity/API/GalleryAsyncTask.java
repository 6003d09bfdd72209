/*
 * Downloads the image feed as a JSON array and builds one GalleryItem per entry. The items are
 * handed to the gallery fragment through notifyGalleryDownloadSuccess. The list lives in a field
 * filled in doInBackground and read in onPostExecute; the value doInBackground returns is ignored.
 * Network failures and JSON errors are swallowed, so the fragment is always notified, possibly
 * with an empty or partial list.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.GalleryActivity;
import com.sytadex.activity.Interface.DownloadedInterface;
import com.sytadex.activity.Model.GalleryItem;
import com.sytadex.activity.Model.WhaleDolphinWatchingInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryAsyncTask extends AsyncTask<DownloadedInterface, Void, ArrayList<String>> {

    final static String TAG = "WhaleWatchingAsyncTask";
    /**
     * Written on the background thread and read in onPostExecute; AsyncTask orders these, so no
     * locking is needed.
     */
    ArrayList<GalleryItem> galleryItems;
    int paging = 0;
    private GalleryActivity.GalleryFragment delegate;
    private ArrayList<WhaleDolphinWatchingInfo> whaleWatchingInfoList = new ArrayList<WhaleDolphinWatchingInfo>();
    private boolean is_WhaleOrDolphin_InfoList_Received = false;

    public GalleryAsyncTask(GalleryActivity.GalleryFragment delegate, int paging) {
        this.galleryItems = new ArrayList<>();
        this.delegate = delegate;
        this.paging = paging;
    }

    @Override
    protected ArrayList<String> doInBackground(DownloadedInterface... params) {
        Log.d(TAG, "doInBackground...");
        StringBuilder html = new StringBuilder();
        try {
            URL wikiUrl = new URL("https://sightings.example/api/feed/imagesonly");
            Log.d("URL","https://sightings.example/api/feed/imagesonly");
            HttpURLConnection urlConnection = (HttpURLConnection) wikiUrl.openConnection();
            if (urlConnection != null) {
                urlConnection.setConnectTimeout(10000); // set timeout to 10 seconds
                urlConnection.setUseCaches(false);
                if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    String inputLine;
                    while ((inputLine = in.readLine()) != null) {
                        // Each line gets a newline back; this is harmless for JSON parsing.
                        html.append(inputLine + "\n");
                    }
                    in.close();
                }
                // Runs for non-200 answers too, in which case the body stays empty.
                urlConnection.disconnect();
            }
        } catch (Exception ex) {
        }
        try {
            Log.d("GALLERY"," html.toString() " + html.toString());
            // An empty or non-array body throws here, leaving galleryItems empty.
            JSONArray jsonArray = new JSONArray(html.toString());

             for (int i=0; i<jsonArray.length(); i++){

                // The getters below throw on a missing key, which ends the whole loop. For
                // example, if the third entry lacks "profilePic", the first two items are kept and
                // the rest are lost.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                GalleryItem galleryModel = new GalleryItem();

                // feed id
                String id = jsonObject.getString("id");
                galleryModel.setId(id);

                // comment text
                String comment = jsonObject.getString("text");
                galleryModel.setComment(comment);

                // create by
                String createdBy = jsonObject.getString("userDisplayName");
                galleryModel.setCreatedBy(createdBy);

                // caption
                String caption = "no data";
                galleryModel.setCaption(caption);

                // date
                String dateCreated = jsonObject.getString("dateCreated");
                galleryModel.setDateCreated(dateCreated);

                // profile pic
                String profilepic = jsonObject.getString("profilePic");
                galleryModel.setProfileImageUrl(profilepic);

                // thumbnail
                String thumbnail = "no data";
                galleryModel.setThumbnailPath(thumbnail);

                // images
                JSONArray imagesArray = jsonObject.getJSONArray("media");
                // setUrl is called once per media entry, in array order; with an empty media array
                // it is never called.
                for (int j=0; j<imagesArray.length(); j++){
                    galleryModel.setUrl(imagesArray.getString(j));
                }
                // feed type
                JSONObject typeObject = jsonObject.getJSONObject("type");
                String name = typeObject.getString("name");
                galleryModel.setType(name);

                // add to array list
                galleryItems.add(galleryModel);
            }
   } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result goes unused, because onPostExecute reads galleryItems instead.
        return null;
    }

    @Override
    protected void onPostExecute(ArrayList<String> list) {
        Log.d("MAC", "onPostExecute");
        // Called on every completion, so a failed download reaches the fragment as an empty list
        // through the same success callback.
        delegate.notifyGalleryDownloadSuccess(galleryItems);
    }
}
