/*
 * Runs GetWhaleSightingsFetcher.Fetch on a background thread and hands the resulting list, on the
 * main thread, to the DownloadedInterface passed to execute.
 */
package com.sytadex.activity.API;

import android.os.AsyncTask;
import android.util.Log;

import com.sytadex.activity.Interface.DownloadedInterface;

import java.util.List;

public class GetWhaleSightingsLoadingTask extends AsyncTask<DownloadedInterface, Void, List<GetWhaleSightingsQuote>> {

    DownloadedInterface delegate = null;
    /**
     * Static, so all instances share the latest result, and it remains after the task ends.
     */
    public static List<GetWhaleSightingsQuote> quoteResult;

    @Override
    protected List<GetWhaleSightingsQuote> doInBackground(DownloadedInterface... params) {
        delegate = params[0];
        quoteResult = new GetWhaleSightingsFetcher().Fetch();
        return quoteResult;
    }

    @Override
    protected void onPostExecute(List<GetWhaleSightingsQuote> result) {
        Log.i("BrandLoadingTask", "quoteResult=>" + result.size());
        delegate.notifyWhalesDownloadSuccess(result);
    }
}
