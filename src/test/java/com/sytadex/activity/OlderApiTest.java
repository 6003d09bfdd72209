/*
 * Runs the three older API tasks against StubServer and checks what each one hands back through
 * DownloadedInterface. Each test subclasses Caller and overrides only the callback its task should
 * use, so a call to any other callback fails the test. The tasks answer asynchronously, so each
 * test collects the answer into a local holder and polls it with AppRun.waitFor before asserting.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.activity.API.GetWhaleSightingsLoadingTask;
import com.sytadex.activity.API.GetWhaleSightingsQuote;
import com.sytadex.activity.API.WhaleWatchingAsyncTask;
import com.sytadex.activity.API.WhereTogoAsyncTask;
import com.sytadex.activity.Config.AppConstant;
import com.sytadex.activity.Interface.DownloadedInterface;
import com.sytadex.activity.Model.WhaleDolphinWatchingInfo;
import com.sytadex.activity.Model.WheretogoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

/** Issue 17: the older API tasks hand the stand-in server's data to the caller's DownloadedInterface. */
@RunWith(AppTestRunner.class)
public class OlderApiTest {

    /** A caller: each test answers the callback of its task; any other callback fails. */
    private abstract static class Caller implements DownloadedInterface {
        /**
         * Each default callback fails, so a task that answers through the wrong method fails the
         * test.
         */
        @Override
        public void notifyDownloadSuccess(ArrayList<WhaleDolphinWatchingInfo> list, AppConstant.MAP_TYPE mapType) {
            fail("notifyDownloadSuccess");
        }

        @Override
        public void notifyWhereDownloadSuccess(List<WheretogoInfo> list) {
            fail("notifyWhereDownloadSuccess");
        }

        @Override
        public void notifyWhalesDownloadSuccess(List<GetWhaleSightingsQuote> list) {
            fail("notifyWhalesDownloadSuccess");
        }
    }

    @Before
    public void server() {
        AppRun.device(-33.80, 151.30);
    }

    @Test
    public void whaleWatchingGivesTheToursOfBothSearches() {
        final List<WhaleDolphinWatchingInfo> tours = new ArrayList<>();
        // A one-slot array lets the anonymous Caller record the map type; it also serves as the
        // done flag that waitFor polls.
        final AppConstant.MAP_TYPE[] type = new AppConstant.MAP_TYPE[1];
        new WhaleWatchingAsyncTask().execute(new Caller() {
            @Override
            public void notifyDownloadSuccess(ArrayList<WhaleDolphinWatchingInfo> list, AppConstant.MAP_TYPE mapType) {
                tours.addAll(list);
                type[0] = mapType;
            }
        });
        AppRun.waitFor(() -> type[0] != null);
        // The answer must be tagged as TOURS.
        assertEquals(AppConstant.MAP_TYPE.TOURS, type[0]);
        // "whale watching" finds two products, "dolphin watching" two, the second without a place;
        // MULTIPOINT(lon lat).
        assertEquals(3, tours.size());
        assertEquals("Byron Bay Whale Watching Cruise", tours.get(0).productName);
        assertEquals(-28.6431, tours.get(0).latitude, 1e-9);
        assertEquals(153.6159, tours.get(0).longitude, 1e-9);
        assertEquals("Eden Whale Watching Charters", tours.get(1).productName);
        assertEquals("Port Stephens Dolphin Watching", tours.get(2).productName);
        assertEquals("https://sightings.example/img/product-port-stephens.png", tours.get(2).imageUrl);
    }

    @Test
    public void whereToGoGivesThePlaces() {
        final List<List<WheretogoInfo>> got = new ArrayList<>();
        new WhereTogoAsyncTask().execute(new Caller() {
            @Override
            public void notifyWhereDownloadSuccess(List<WheretogoInfo> list) {
                got.add(list);
            }
        });
        AppRun.waitFor(() -> !got.isEmpty());
        List<WheretogoInfo> places = got.get(0);
        // Three places, in the server's order, each with short and long titles and coordinates.
        assertEquals(3, places.size());
        assertEquals("Cape Byron", places.get(0).shortTitle);
        assertEquals("Cape Byron State Conservation Area", places.get(0).longTitle);
        assertEquals(-28.6387, places.get(0).lat, 1e-9);
        assertEquals(153.6362, places.get(0).lon, 1e-9);
        assertEquals("Booderee National Park", places.get(1).longTitle);
        assertEquals("Eden", places.get(2).shortTitle);
    }

    @Test
    public void soapSightingsAreThoseOfTheLastTwoWeeks() throws Exception {
        // An asmx submission whose texts the SOAP answer carries as entities.
        HttpURLConnection post = (HttpURLConnection) new URL(
                "https://www.sightings-portal.example/webservices/waw/whalesightings.asmx/SubmitSighting").openConnection();
        post.setDoOutput(true);
        // The form carries '&' and '<' inside field values, so those values go through URLEncoder.
        // The later quote must return them as plain text.
        post.getOutputStream().write(("title=Humpback+whales&latitude=-32.71&longitude=152.18&spottedFrom="
                + URLEncoder.encode("Boat ramp & jetty, Nelson Bay", "UTF-8") + "&description="
                + URLEncoder.encode("Mother & calf <50 m off the breakwall", "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, post.getResponseCode());
        final List<List<GetWhaleSightingsQuote>> got = new ArrayList<>();
        new GetWhaleSightingsLoadingTask().execute(new Caller() {
            @Override
            public void notifyWhalesDownloadSuccess(List<GetWhaleSightingsQuote> list) {
                got.add(list);
            }
        });
        AppRun.waitFor(() -> !got.isEmpty());
        List<GetWhaleSightingsQuote> quotes = got.get(0);

        // Sightings dated before now minus 14 days are skipped, as are records with an _udid key.
        Instant from = Instant.now().minus(14, ChronoUnit.DAYS);
        int seeded = 0;
        for (Map<String, Object> s : StubServer.sightings()) {
            if (s.containsKey("_udid") || Instant.parse((String) s.get("date")).isBefore(from)) {
                continue;
            }
            seeded++;
            boolean found = false;
            for (GetWhaleSightingsQuote q : quotes) {
                // Every seeded sighting in the window must match some quote on species,
                // sightedFrom and exact coordinates. The Doubles from the map are unboxed for ==.
                found |= q.title.equals(s.get("species")) && q.spottedFrom.equals(s.get("sightedFrom"))
                        && q.latitude == (Double) s.get("lat") && q.longtitude == (Double) s.get("lon");
            }
            assertTrue("sighting " + s.get("id"), found);
        }
        // Makes sure that at least one seeded sighting was actually checked.
        assertTrue(seeded > 0);
        // The first quote must be the sighting posted above, with its texts decoded.
        GetWhaleSightingsQuote posted = quotes.get(0); // the newest
        assertEquals("Boat ramp & jetty, Nelson Bay", posted.spottedFrom);
        assertEquals("Mother & calf <50 m off the breakwall", posted.description);
        // Besides the seeded ones, only the sightings posted to the asmx in this run.
        assertEquals(seeded + StubServer.submissions().size(), quotes.size());
    }
}
