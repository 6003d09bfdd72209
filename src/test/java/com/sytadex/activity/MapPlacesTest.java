/*
 * Checks the map's second and third pages, which hold the vantage-point and tour pins. Each test
 * is compared with the records in stubs/data/seed.json. place selects a page, counts its pins by
 * icon and taps the first seeded place. The tests then read the detail screen that the main frame
 * opens, through MapTest.opened and AppRun.follow. Other tests cover a device without a location
 * fix, the slide timers that the two detail screens start, and pressing back before a vantage
 * point has loaded.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

/** Issue 7: vantage points and tours on the map, and their detail screens. */
@RunWith(AppTestRunner.class)
public class MapPlacesTest {

    @Test
    public void vantagePointsAndToursOpenTheirDetails() throws Exception {
        AppRun.device(-33.80, 151.30);
        MainFrameActivity frame = AppRun.mainFrame();
        // MapTest.tab builds the map activity from the main frame's current tab, which is the map
        // here because no other tab was clicked.
        MapActivity map = MapTest.tab(frame, MapActivity.class).get();

        // Page 1 is map2, holding vantage points drawn with vantage_point_pin.
        JSONObject vantage = place(map, frame, 1, R.id.map2, "vantagePoints", R.drawable.vantage_point_pin);
        Activity where = MapTest.opened(frame, WhereToDetailActivity.class);
        // The detail screen reads the chosen place from the "VANTAGE" preferences under
        // vantagemarker. The default of 0 would fail this check if no id had been stored.
        assertEquals(vantage.getInt("id"), where.getSharedPreferences("VANTAGE", 0).getInt("vantagemarker", 0));
        List<String> texts = AppRun.texts(where.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(vantage.getString("title")) && texts.contains(vantage.getString("description")));

        // Page 2 is map3, holding tours with tour_pin. The tour id is stored under "TOUR" /
        // tourmarker.
        JSONObject tour = place(map, frame, 2, R.id.map3, "tours", R.drawable.tour_pin);
        Activity web = MapTest.opened(frame, WebviewActivity.class);
        assertEquals(tour.getInt("id"), web.getSharedPreferences("TOUR", 0).getInt("tourmarker", 0));
        texts = AppRun.texts(web.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(tour.getString("title")) && texts.contains(tour.getString("description")));
        // The tour's video is a short link (no "="): its id still makes the embed URL.
        assertEquals("https://www.youtube.com/embed/stubByronWalk",
                shadowOf((WebView) web.findViewById(R.id.myvideoview)).getLastLoadedUrl());

        // Find out more: the tour's page under its title.
        web.findViewById(R.id.openweb).performClick();
        // Peeks, not takes, so the intent stays queued for AppRun.follow on the next lines.
        Intent more = shadowOf(web).peekNextStartedActivity();
        assertEquals(tour.getString("findOutMoreUrl"), more.getStringExtra("URLMORE"));
        Activity page = AppRun.follow(web);
        assertEquals(tour.getString("findOutMoreUrl"), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(AppRun.texts(page.getWindow().getDecorView()).contains(tour.getString("title")));

        // The "com.whales.findmore" broadcast makes the main frame open FindMoreViewActivity.
        map.sendBroadcast(new Intent("com.whales.findmore"));
        MapTest.opened(frame, FindMoreViewActivity.class);
    }

    @Test
    public void withoutLocationFixPinsStillShowOnTheirOwnMap() throws Exception {
        AppRun.device(-33.80, 151.30);
        MainFrameActivity frame = AppRun.mainFrame();
        MapActivity map = MapTest.tab(frame, MapActivity.class).get();
        LocationManager lm = (LocationManager) map.getSystemService(Context.LOCATION_SERVICE);
        // A null last known network location leaves the map without a fix.
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, null);
        for (int i = 1; i <= 2; i++) {
            ((TabLayout) map.findViewById(R.id.pager)).getTabAt(i).select();
            AppRun.settle();
            // i == 1 is map2 (vantagePoints) and i == 2 is map3 (tours). Each page must still show
            // one marker per seeded place.
            GoogleMap own = MapTest.map(map, i == 1 ? R.id.map2 : R.id.map3);
            assertEquals(seed(i == 1 ? "vantagePoints" : "tours").length(), own.getMarkers().size());
            // Without a fix, the camera's target latitude is -31.0 rather than the device's
            // -33.80, and the loader is hidden all the same.
            assertEquals(-31.0, own.getCameraPosition().target.latitude, 1e-9);
            assertEquals(View.GONE, MapActivity.loading_screen.getVisibility());
        }
    }

    @Test
    public void detailScreensStopTheirSlideTimersWhenLeft() {
        AppRun.device(-33.80, 151.30);
        // Threads that already exist are recorded first, so only the timers started by these two
        // screens are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Context app = RuntimeEnvironment.getApplication();
        // The ids are preset because no map tap sets them in this test: vantage point 2 and tour
        // 1.
        app.getSharedPreferences("VANTAGE", 0).edit().putInt("vantagemarker", 2).commit();
        app.getSharedPreferences("TOUR", 0).edit().putInt("tourmarker", 1).commit();
        ActivityController<WhereToDetailActivity> where = Robolectric.buildActivity(WhereToDetailActivity.class,
                new Intent(app, WhereToDetailActivity.class)).setup();
        ActivityController<WebviewActivity> web = Robolectric.buildActivity(WebviewActivity.class,
                new Intent(app, WebviewActivity.class)).setup();
        AppRun.settle();
        // The video link has a second parameter after the id.
        assertEquals("https://www.youtube.com/embed/stubSmoky",
                shadowOf((WebView) where.get().findViewById(R.id.myvideoview)).getLastLoadedUrl());
        // java.util.Timer names its threads "Timer-" plus a number by default, so this counts the
        // timer threads started since the snapshot.
        Supplier<Long> timers = () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().startsWith("Timer-") && !before.contains(t)).count();
        // One slide timer for each of the two screens.
        assertEquals(2L, (long) timers.get());
        where.pause().stop().destroy();
        web.pause().stop().destroy();
        // After both screens are destroyed, the test waits until every one of those timer threads
        // has ended.
        AppRun.waitFor(() -> timers.get() == 0);
    }

    @Test
    public void backBeforeTheVantagePointLoadsCloses() {
        AppRun.device(-33.80, 151.30);
        // No vantage id is preset here, and back is pressed right after setup. 200 ms later the
        // screen must be finishing.
        Activity where = Robolectric.buildActivity(WhereToDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WhereToDetailActivity.class)).setup().get();
        where.findViewById(R.id.backButton).performClick();
        AppRun.later(200);
        assertTrue(where.isFinishing());
    }

    /** Selects the map tab, checks one pin per seeded place, taps the first place's pin and its panel. */
    private static JSONObject place(MapActivity map, MainFrameActivity frame, int tab, int mapId, String key, int icon)
            throws Exception {
        ((TabLayout) map.findViewById(R.id.pager)).getTabAt(tab).select();
        AppRun.settle();
        GoogleMap own = MapTest.map(map, mapId);
        JSONArray places = seed(key);
        int pins = 0;
        for (Marker m : own.getMarkers()) {
            // Counts only the markers drawn with the expected icon, so any other marker on that
            // map is left out of the count.
            pins += m.getIcon().getResourceId() == icon ? 1 : 0;
        }
        assertEquals(places.length(), pins);
        JSONObject first = places.getJSONObject(0);
        for (Marker m : own.getMarkers()) {
            // Compares positions with exact double equality against the seed's lat and lon, and
            // clicks each marker that matches.
            if (m.getPosition().latitude == first.getDouble("lat") && m.getPosition().longitude == first.getDouble("lon")) {
                own.clickMarker(m);
            }
        }
        // The tapped pin fills the panel. Clicking the panel starts the flow that ends in the main
        // frame opening the detail screen.
        assertEquals(first.getString("title"), ((TextView) map.findViewById(R.id.detail_title)).getText().toString());
        map.findViewById(R.id.detail).performClick();
        return first;
    }

    private static JSONArray seed(String key) throws Exception {
        // Reads the seed file relative to the working directory, as UTF-8, and returns the array
        // under key.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/seed.json")), "UTF-8")).getJSONArray(key);
    }
}
