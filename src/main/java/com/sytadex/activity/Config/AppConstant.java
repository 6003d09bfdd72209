package com.sytadex.activity.Config;

import android.content.Context;
import android.location.Location;

import com.facebook.appevents.AppEventsLogger;
import com.sytadex.activity.DataDateModel;
import com.sytadex.activity.Model.MapDetail;
import com.sytadex.activity.Model.RegionModel;
import com.sytadex.activity.Model.SpeciesModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;

/**
 * State shared by the screens and tasks, and small helpers. Lists start empty, never null.
 */
public class AppConstant {

    public enum MAP_TYPE {SIGHTINGS, WHERETOGO, TOURS}

    public static String udid;
    /** The push token; null until FirebaseInstanceId hands one over. */
    public static String token;
    /** Last fix from MainFrameActivity's location client; null until one arrives. */
    public static Location currentLocation;
    /** Map tab shown: 0 sightings, 1 vantage points, 2 tours. */
    public static int currentMapIndex = 0;
    /**
     * Index of the chosen row in SidebarActivity's time frames. Starts at 2, "Last week", the
     * 7-day rowID that MainFrameActivity writes.
     */
    public static int selectedId = 2;
    /** Index of the chosen row in regionlist; -1 is no region. */
    public static int selectedregionId = -1;
    /** Index of the tapped row in TipsActivity. */
    public static int tipsId;
    public static boolean isMapBtnClicked;
    public static boolean sightingClicked;
    /** Which SidebarActivity list is open. */
    public static boolean timeToggle;
    public static boolean regionToggle;
    /** Set by GalleryFBActivity's sign-out. */
    public static boolean doLogout;

    /** Every region (RegionAsyncTask). */
    public static ArrayList<RegionModel> regionlist = new ArrayList<RegionModel>();
    /** The regions this device has saved for alerts (GetRegionAsyncTask). */
    public static ArrayList<RegionModel> getregionlist = new ArrayList<RegionModel>();
    /** Sightings shown on the map and its list. */
    public static List<DataDateModel> dataDateModellist = new ArrayList<DataDateModel>();
    /** Sightings behind the national park statistics. */
    public static List<DataDateModel> sightingdataDateModellist = new ArrayList<DataDateModel>();
    /** Sightings behind the species statistics, last month and this year. */
    public static List<DataDateModel> sightingdataDateModellistSpeciesLastMonth = new ArrayList<DataDateModel>();
    public static List<DataDateModel> sightingdataDateModellistSpeciesThisYear = new ArrayList<DataDateModel>();
    /** The species whose details SpeciesDetailActivity shows. */
    public static SpeciesModel speciesModel;
    public static MapDetail mapDetail;

    private static DefaultHttpClient threadSafeClient;
    /** The same client that getThreadSafeClient returns. */
    public static HttpClient client = getThreadSafeClient();

    /**
     * One client for the whole app on a pooled, thread-safe connection manager. Its cookie store
     * keeps the sign-in session of LoginAsyncTask for MyGalleryAsyncTask and GalleryDeleteAsyncTask.
     */
    public static synchronized DefaultHttpClient getThreadSafeClient() {
        if (threadSafeClient == null) {
            threadSafeClient = new DefaultHttpClient(new PoolingClientConnectionManager());
        }
        return threadSafeClient;
    }

    /** For example 2024-03-12T23:15:00Z gives "13 March 2024". */
    public static String ParseDate(String date) {
        return toSydney(date, "d MMMM yyyy");
    }

    /** For example 2024-03-12T23:15:00Z gives "13/03/2024". */
    public static String ParseDateToShort(String date) {
        return toSydney(date, "dd/MM/yyyy");
    }

    /** For example 2024-03-12T23:15:00Z gives "10:15 AM". */
    public static String ParseDateToTime(String date) {
        return toSydney(date, "h:mm a");
    }

    /**
     * Reads a server date ("yyyy-MM-dd'T'HH:mm:ss'Z'", UTC) and writes it in Sydney time with the
     * given pattern. Text that does not parse gives "".
     */
    private static String toSydney(String date, String pattern) {
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
        input.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat output = new SimpleDateFormat(pattern, Locale.ENGLISH);
        output.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
        try {
            return output.format(input.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static float dpToPx(int dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** Logs the named app event through the Facebook app events logger. */
    public static void logSentRequestEvent(Context context, String eventName) {
        AppEventsLogger.newLogger(context).logEvent(eventName);
    }
}
