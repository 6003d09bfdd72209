/*
 * Checks the sightings map against StubServer.sightings(). Each map is reduced to sorted "lat,lon
 * icon" strings: expected builds them from the server's records that pass a date or region filter,
 * and pins builds them from the markers. sidebar drives the question-mark sidebar to change the
 * time frame or region, or to switch to list mode, then pauses and resumes the map so that it
 * reloads. The helpers tab, map and opened are also used by MapPlacesTest to reach the tab
 * activity, a GoogleMap and the detail screen that the main frame starts.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import stubserver.StubServer;

/** Issue 18: sightings by time frame or region, pins, list mode, sidebar filter. */
@RunWith(AppTestRunner.class)
public class MapTest {

    @Test
    public void mapShowsSightingsOfTheChosenTimeFrameOrRegion() {
        AppRun.device(-33.80, 151.30);
        MainFrameActivity frame = AppRun.mainFrame();
        // The controller is kept, because sidebar and the later steps pause and resume this same
        // activity.
        ActivityController<MapActivity> c = tab(frame, MapActivity.class);
        MapActivity map = c.get();
        GoogleMap map1 = map(map, R.id.map1);

        // Last week: one pin per sighting, blue within a day, by direction; the device's marker.
        assertEquals(expected(days(7)), pins(map1));
        // The device's own marker is titled "You are here" and sits at the device latitude -33.80.
        // pins leaves it out.
        assertTrue(map1.getMarkers().stream().anyMatch(m -> m.getTitle().equals("You are here")
                && m.getPosition().latitude == -33.80));
        // loading_screen is static on MapActivity, so it is read from the class.
        assertEquals(View.GONE, MapActivity.loading_screen.getVisibility());

        // Marker, then its panel: the detail screen of that sighting.
        Map<String, Object> s = StubServer.sightings().stream().filter(days(7)).findFirst().get();
        // The record's lat and lon are compared with equals against boxed doubles, so the marker
        // must match the record's values exactly.
        map1.clickMarker(map1.getMarkers().stream().filter(m -> s.get("lat").equals(m.getPosition().latitude)
                && s.get("lon").equals(m.getPosition().longitude)).findFirst().get());
        assertEquals(s.get("species"), ((TextView) map.findViewById(R.id.detail_title)).getText().toString());
        map.findViewById(R.id.detail).performClick();
        Activity detail = opened(frame, MapDetailActivity.class);
        // The detail screen reads the sighting id from the "SIGHTING" preferences under "pin".
        assertEquals(((Number) s.get("id")).intValue(), detail.getSharedPreferences("SIGHTING", 0).getInt("pin", 0));
        assertTrue(AppRun.texts(detail.getWindow().getDecorView()).contains(s.get("species")));

        // Sidebar: last month, then a region (camera on its centre).
        sidebar(c, R.id.timeframeLayout, "Last month");
        assertEquals(expected(days(30)), pins(map1));
        sidebar(c, R.id.regionlayout, "Sydney");
        assertEquals(expected(x -> "Sydney".equals(x.get("region"))), pins(map1));
        // Choosing the Sydney region centres the camera at latitude -33.85 with zoom 9.
        assertEquals(-33.85, map1.getCameraPosition().target.latitude, 1e-9);
        assertEquals(9f, map1.getCameraPosition().zoom, 0f);

        // Placing a sighting puts the map back on last week.
        AppRun.start(new Intent(map, MapPlaceWhale.class));
        c.pause().resume();
        AppRun.settle();
        assertEquals(expected(days(7)), pins(map1));

        // List mode: the same sightings as rows; a row opens its detail.
        sidebar(c, R.id.listtoggle, null);
        // listviewfragment holds the rows in list mode.
        ViewGroup rows = (ViewGroup) map.listviewfragment.getView().findViewById(R.id.listview_linear);
        List<String> shown = new ArrayList<>(), wanted = new ArrayList<>();
        // The last child is skipped, because only the children before it are sighting rows to
        // compare.
        for (int i = 0; i < rows.getChildCount() - 1; i++) {
            // The first two texts of each row are compared with each record's species and
            // sightedFrom.
            shown.add(AppRun.texts(rows.getChildAt(i)).subList(0, 2).toString());
        }
        StubServer.sightings().stream().filter(days(7)).forEach(x -> wanted.add(Arrays.asList(x.get("species"), x.get("sightedFrom")).toString()));
        Collections.sort(shown);
        Collections.sort(wanted);
        assertEquals(wanted, shown);
        // In list mode the map1 fragment's view is GONE.
        assertEquals(View.GONE, map.getSupportFragmentManager().findFragmentById(R.id.map1).getView().getVisibility());
        rows.getChildAt(0).performClick();
        opened(frame, MapDetailActivity.class);

        // An empty answer hides the loader too.
        MapActivity.showLoader();
        // An empty list with empty strings must still hide the loader that showLoader turned on.
        map.notifyWhalesDownloadSuccess(new ArrayList<DataDateModel>(), "", "", "");
        assertEquals(View.GONE, MapActivity.loading_screen.getVisibility());
    }

    static <T extends Activity> ActivityController<T> tab(MainFrameActivity frame, Class<T> cls) {
        TabHost host = (TabHost) frame.findViewById(android.R.id.tabhost);
        // The main frame's tab host holds the tab's intent, and the tab activity is built from it.
        // settle lets its first loads land before the controller is returned.
        Intent intent = shadowOf(shadowOf(host).getCurrentTabSpec()).getContentAsIntent();
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        AppRun.settle();
        return c;
    }

    static GoogleMap map(FragmentActivity a, int id) {
        // A one-slot array takes the map from the callback. It is read right after getMapAsync, so
        // this relies on the callback having run within that call; otherwise null is returned.
        GoogleMap[] m = new GoogleMap[1];
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).getMapAsync(g -> m[0] = g);
        return m[0];
    }

    /** The detail screen that the main frame opens on the broadcast (after its 100 ms delay). */
    static Activity opened(MainFrameActivity frame, Class<?> cls) {
        // settle and then 200 ms passes the main frame's 100 ms delay. The started intent is
        // peeked, checked against cls, and then taken by follow.
        AppRun.settle();
        AppRun.later(200);
        Intent next = shadowOf(frame).peekNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return AppRun.follow(frame);
    }

    /** Opens the sidebar with the question button, picks a row (or the list toggle) and comes back. */
    private static void sidebar(ActivityController<MapActivity> c, int section, String row) {
        // If the first press started nothing, it only showed the help overlay, and the second
        // press opens the sidebar.
        BaseTabActivity.questionMark.performClick();
        if (shadowOf(c.get()).peekNextStartedActivity() == null) {
            BaseTabActivity.questionMark.performClick(); // the first press shows the help overlay
        }
        Activity side = AppRun.follow(c.get());
        View target = side.findViewById(section);
        if (row != null) {
            // If the wanted row's text is not on screen, the section is collapsed, and clicking
            // its header shows the rows.
            if (!AppRun.texts(side.getWindow().getDecorView()).contains(row)) {
                target.performClick();
            }
            // Region rows are in dynamicregionlayout, and all other sections use
            // dynamictimeframelayout.
            ViewGroup rows = (ViewGroup) side.findViewById(section == R.id.regionlayout ? R.id.dynamicregionlayout
                    : R.id.dynamictimeframelayout);
            for (int i = 0; i < rows.getChildCount(); i++) {
                // Keeps the last child whose texts contain row. If none matches, target stays the
                // section header. When row is null, the section itself (for example the list
                // toggle) is clicked.
                target = AppRun.texts(rows.getChildAt(i)).contains(row) ? rows.getChildAt(i) : target;
            }
        }
        target.performClick();
        // The choice closes the sidebar. Pausing and resuming the map makes it apply the choice.
        assertTrue(side.isFinishing());
        c.pause().resume();
        AppRun.settle();
    }

    private static Predicate<Map<String, Object>> days(int n) {
        // Keeps records dated after now minus n days. Dates go through Instant.parse, so they must
        // be ISO-8601 instants such as "2024-05-01T10:00:00Z".
        Instant from = Instant.now().minus(n, ChronoUnit.DAYS);
        return s -> Instant.parse((String) s.get("date")).isAfter(from);
    }

    /** "lat,lon icon" of the server's sightings that pass, sorted. */
    private static List<String> expected(Predicate<Map<String, Object>> keep) {
        // Icon rule: blue if the sighting is less than a day old, grey otherwise; north if
        // direction equals "NORTH" ignoring case, south otherwise. For example, a sighting two
        // hours old with direction "north" gives blue_tail_north.
        Instant dayAgo = Instant.now().minus(1, ChronoUnit.DAYS);
        List<String> out = new ArrayList<>();
        for (Map<String, Object> s : StubServer.sightings()) {
            if (keep.test(s)) {
                boolean blue = Instant.parse((String) s.get("date")).isAfter(dayAgo);
                boolean north = "NORTH".equalsIgnoreCase((String) s.get("direction"));
                int icon = blue ? (north ? R.drawable.blue_tail_north : R.drawable.blue_tail_south)
                        : (north ? R.drawable.grey_tail_north : R.drawable.grey_tail_south);
                // Both helpers print positions with Double's own toString, so the strings only
                // match when the marker's position equals the record exactly.
                out.add(s.get("lat") + "," + s.get("lon") + " " + icon);
            }
        }
        Collections.sort(out);
        return out;
    }

    private static List<String> pins(GoogleMap map) {
        List<String> out = new ArrayList<>();
        for (Marker m : map.getMarkers()) {
            // The device marker is left out, so only sighting pins are compared.
            if (!"You are here".equals(m.getTitle())) {
                out.add(m.getPosition().latitude + "," + m.getPosition().longitude + " " + m.getIcon().getResourceId());
            }
        }
        Collections.sort(out);
        return out;
    }
}
