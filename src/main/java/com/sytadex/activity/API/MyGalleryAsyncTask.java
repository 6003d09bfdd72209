/*
 * Downloads the user's own feed, up to 100 items from offset 0, and reports it to a
 * GalleryFBActivity through notifyGalleryDownloadSuccess or notifyGalleryNone. Like the login
 * task, doInBackground starts its own Thread and returns galleryItems at once. onPostExecute
 * therefore runs with a list that may still be empty, and all results arrive through the
 * callbacks, which are called on that worker thread rather than the UI thread. Each parsed entry
 * is appended to the shared galleryItems list, and the success callback fires after every append
 * with the whole list so far. A JSON or I/O failure reports none.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.GalleryFBActivity;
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
import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGalleryAsyncTask extends
		AsyncTask<DownloadedInterface, Void, ArrayList<GalleryItem>> {

	final static String TAG = "WhaleWatchingAsyncTask";

	private ArrayList<WhaleDolphinWatchingInfo> whaleWatchingInfoList = new ArrayList<WhaleDolphinWatchingInfo>();
	private boolean is_WhaleOrDolphin_InfoList_Received = false;
	private GalleryFBActivity delegateGallery;

	/**
	 * This single list object is returned from doInBackground and passed to every success
	 * callback, while the worker thread keeps adding to it.
	 */
	ArrayList<GalleryItem> galleryItems = new ArrayList<GalleryItem>();
	int paging = 0;

	public MyGalleryAsyncTask(GalleryFBActivity galleryActivity,
			int paging) {
		delegateGallery = galleryActivity;
		this.paging = paging;
	}

	@Override
	protected ArrayList<GalleryItem> doInBackground(
			DownloadedInterface... params) {
		Log.d(TAG, "doInBackground...");

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "https://sightings.example/api/feed/me?max=100&offset=0";

				String page = "";
				Log.d("URL", "" + url);
				BufferedReader in = null;
				try {

					HttpClient httpClient = AppConstant.getThreadSafeClient();

					HttpGet request = new HttpGet(
							"https://sightings.example/api/feed/me?max=100&offset=0");
					List<NameValuePair> params = new ArrayList<NameValuePair>(2);

					 request.setHeader("X-Requested-With", "XMLHttpRequest");
					
					HttpResponse response = httpClient.execute(request);
					String line = "";
					page = "";
					in = new BufferedReader(new InputStreamReader(response
							.getEntity().getContent()));
					while ((line = in.readLine()) != null) {
						page += line;
					}
					in.close();
					Log.d("SUCCESS", "get " + page);

					// The body must be a top-level JSON array. An object, or a body that is not
					// JSON, throws JSONException and leads to notifyGalleryNone.
					JSONArray data = new JSONArray(page);
					// An empty feed gets no item callback, so it is reported as none.
					if (data.length() == 0)
						delegateGallery.notifyGalleryNone();

					for (int i = 0; i < data.length(); i++) {
						JSONObject item = data.optJSONObject(i);
						GalleryItem galleryItem = new GalleryItem();
						// getString throws when a key is missing, which ends the loop. Items
						// already added stay in the list and have already been reported, and
						// notifyGalleryNone is then called as well.
						galleryItem.setId(item.getString("id"));
						galleryItem.setComment(item.getString("text"));
						galleryItem
								.setCreatedBy(item.getString("userDisplayName"));
						galleryItem.setDateCreated(item
								.getString("dateCreated"));
						galleryItem.setCaption(item.getString("text"));

						galleryItem.setProfileImageUrl(item
								.getString("profilePic"));
						// feedUrl serves as both the thumbnail path and the full URL.
						galleryItem.setThumbnailPath(item.getString("feedUrl"));
						galleryItem.setUrl(item.getString("feedUrl"));

						// the approval status is optional
						try {
							galleryItem.setStatus(item.getJSONObject(
									"approval").getString("name"));
						} catch (Exception e) {
						}

						// Unlike approval, "type" with a "name" is required; if it is absent, the
						// whole remaining parse stops.
						galleryItem.setType(item.getJSONObject("type")
								.getString("name"));

						galleryItems.add(galleryItem);

						// Example: a feed of three entries gives three calls, with the list at
						// sizes 1, 2 and 3, each time the same object.
						delegateGallery.notifyGalleryDownloadSuccess(galleryItems);
					}
				} catch (JSONException e) {
					e.printStackTrace();

					delegateGallery.notifyGalleryNone();

				} catch (IOException e) {
					// On an I/O failure the reader is closed here, since the normal path closes it
					// only after a full read.
					delegateGallery.notifyGalleryNone();
					Log.d("ERROR", " ERROR " + e.getMessage());
					if (in != null) {
						try {
							in.close();
						} catch (IOException ioe) {
						}
					}
				}
			}
		});
		thread.start();

		// Returned before the worker thread has filled it.
		return galleryItems;
	}

	@Override
	protected void onPostExecute(ArrayList<GalleryItem> result) {

		Log.d("MAC", "onPostExecute");
	}
}
