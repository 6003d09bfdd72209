/*
 * Tests the sighting statistics screen, whose pager holds four fragments: top parks for the last
 * 30 and 365 days, then top species for the same periods. top rebuilds the expected ranking from
 * StubServer.sightings(), counting one per sighting for a park and summing noOfWhalesSighted for a
 * species. parks and species read the shown rows back for comparison. Each page fetch shows the
 * static SightingActivity.loading_screen and hides it when done, so loaded waits on that view
 * between steps. The remaining tests call setdata directly with built DataDateModel lists to cover
 * growing results, a missing park name and an empty period.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;
import com.sytadex.activity.API.SightingGetDataByDateAsyncLastMonth;
import com.sytadex.activity.API.SpeciesGetDataByDateAsyncLastMonth;
import com.sytadex.activity.Fragment.LastMonthFragment;
import com.sytadex.activity.Fragment.SpeciesLastMonthFragment;
import com.sytadex.activity.Fragment.SpeciesThisYearFragment;
import com.sytadex.activity.Fragment.ThisYearFragment;
import com.sytadex.activity.Model.LocationModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stubserver.StubServer;

/** Issue 11: the sighting stats tab: top parks and top species, last month and this year; total count. */
@RunWith(AppTestRunner.class)
public class StatsTest {

    /**
     * Row containers for the five park places; parks treats a row with no texts as not shown.
     */
    private static final int[] PARK_ROWS = {R.id.Top1, R.id.Top2, R.id.Top3, R.id.Top4, R.id.Top5};
    /**
     * Species rows and their title and value views share an index across these three arrays, so
     * position i in each is the same place.
     */
    private static final int[] SPECIES_ROWS = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5};
    private static final int[] TITLES = {R.id.title1, R.id.title2, R.id.title3, R.id.title4, R.id.title5};
    private static final int[] VALUES = {R.id.value1, R.id.value2, R.id.value3, R.id.value4, R.id.value5};

    @Before
    public void device() {
        AppRun.device(-33.80, 151.30);
    }

    @Test
    public void sightingTabShowsTopParksAndSpeciesOfEachPeriodAndTheTotal() {
        MainFrameActivity frame = AppRun.mainFrame();
        frame.findViewById(R.id.sighting_off_layout).performClick();
        SightingActivity stats = (SightingActivity) AppRun.currentTab(frame);
        // The first page's fetch is awaited before the total count is read.
        loaded();
        assertEquals(StubServer.sightings().size() + " WHALE SIGHTINGS REPORTED",
                ((TextView) stats.findViewById(R.id.total_count)).getText().toString());
        // Parks by number of sightings (ties by name), species by whales seen: the server's top 5.
        same(top(30, false), parks(page(stats, LastMonthFragment.class)));
        ViewPager pager = (ViewPager) stats.findViewById(R.id.sighting_pager);
        // Each page change starts that page's fetch, so every setCurrentItem is followed by
        // loaded.
        pager.setCurrentItem(1);
        loaded();
        same(top(365, false), parks(page(stats, ThisYearFragment.class)));
        pager.setCurrentItem(2);
        loaded();
        same(top(30, true), species(page(stats, SpeciesLastMonthFragment.class)));
        pager.setCurrentItem(3);
        loaded();
        same(top(365, true), species(page(stats, SpeciesThisYearFragment.class)));
        assertEquals(View.GONE, SightingActivity.loading_screen.getVisibility());
        assertEquals(View.GONE, stats.findViewById(R.id.empty_view).getVisibility());

        // A species page whose period has no sightings shows the empty view, and the loader goes.
        pager.setCurrentItem(2);
        loaded();
        // Showing the loader by hand first lets loaded see the replaced task hide it again.
        SightingActivity.showLoader();
        // Only doInBackground is overridden, so the fragment's own handling of the result still
        // runs on the main thread.
        new SpeciesGetDataByDateAsyncLastMonth(page(stats, SpeciesLastMonthFragment.class), 30) {
            @Override
            protected Integer doInBackground(String... params) {
                return 1; // an answer with no sightings
            }
        }.execute();
        loaded();
        // The empty view shows and the loader hides even though no data came.
        assertEquals(View.VISIBLE, stats.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, SightingActivity.loading_screen.getVisibility());
    }

    @Test
    public void aLaterResultWithMoreParksAndDigitsShowsInFull() {
        SightingActivity stats = (SightingActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SightingActivity.class));
        LastMonthFragment parks = page(stats, LastMonthFragment.class);
        // setdata takes raw sightings and counts them per park itself: one sighting gives a count
        // of 1.
        parks.setdata(at("Ben Boyd National Park", 1));
        assertEquals(Arrays.asList("Ben Boyd National Park 1"), parks(parks));
        // The second call has 12 sightings at Ben Boyd plus one at each of four more parks; every
        // row must be rebuilt, with a two-digit count and all five places filled.
        List<DataDateModel> more = at("Ben Boyd National Park", 12);
        for (String p : new String[] {"Booderee National Park", "Hat Head National Park", "Kamay Botany Bay National Park",
                "Sea Acres National Park"}) {
            more.addAll(at(p, 1));
        }
        parks.setdata(more);
        assertEquals(Arrays.asList("Ben Boyd National Park 12", "Booderee National Park 1", "Hat Head National Park 1",
                "Kamay Botany Bay National Park 1", "Sea Acres National Park 1"), parks(parks));

        // Species: two, then six; the top five show.
        ((ViewPager) stats.findViewById(R.id.sighting_pager)).setCurrentItem(3);
        loaded();
        SpeciesThisYearFragment species = page(stats, SpeciesThisYearFragment.class);
        List<DataDateModel> six = new ArrayList<>();
        for (String s : new String[] {"Humpback whales", "Southern right whales", "Minke whales", "Orcas", "Blue whales", "Sperm whales"}) {
            DataDateModel m = new DataDateModel();
            m.species = s;
            // Whale counts fall from 6 to 1 as the list grows, so the given order is already the
            // ranking.
            m.noOfWhalesSighted = 6 - six.size();
            six.add(m);
        }
        // Two species fill two rows; the other three must be hidden, as species() reads only
        // visible rows.
        species.setdata(six.subList(0, 2));
        assertEquals(Arrays.asList("Humpback whales 6", "Southern right whales 5"), species(species));
        // With six species the sixth, Sperm whales with 1, is dropped.
        species.setdata(six);
        assertEquals(Arrays.asList("Humpback whales 6", "Southern right whales 5", "Minke whales 4", "Orcas 3", "Blue whales 2"),
                species(species));
    }

    @Test
    public void aSightingWithNoParkNameTiedWithAnotherLeavesTheRanking() {
        SightingActivity stats = (SightingActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SightingActivity.class));
        // A sighting with a null park name ties at 1 with a named park; neither period's page may
        // list the unnamed one.
        List<DataDateModel> sightings = at(null, 1);
        sightings.addAll(at("Booderee National Park", 1));
        LastMonthFragment month = page(stats, LastMonthFragment.class);
        month.setdata(sightings);
        assertEquals(Arrays.asList("Booderee National Park 1"), parks(month));
        ThisYearFragment year = page(stats, ThisYearFragment.class);
        year.setdata(sightings);
        assertEquals(Arrays.asList("Booderee National Park 1"), parks(year));
    }

    @Test
    public void aParksPageOfAnEmptyPeriodHidesItsLoaderAndTheNextTabOpens() {
        SightingActivity stats = (SightingActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), SightingActivity.class));
        loaded();
        LastMonthFragment parks = page(stats, LastMonthFragment.class);
        SightingActivity.showLoader();
        // As with the species page, only doInBackground is overridden, so the parks page takes its
        // empty-result path.
        new SightingGetDataByDateAsyncLastMonth(parks, 30) {
            @Override
            protected Integer doInBackground(String... params) {
                return 1; // an answer with no sightings
            }
        }.execute();
        loaded();
        // No park row holds any text afterwards.
        assertEquals(new ArrayList<String>(), parks(parks));

        // A tap on the second tab, as a finger gives it to the window.
        View tab = ((ViewGroup) ((TabLayout) stats.findViewById(R.id.sighting_tabs)).getChildAt(0)).getChildAt(1);
        int[] at = new int[2];
        tab.getLocationInWindow(at);
        // The tab's centre in window coordinates, so the decor view routes the touch to it as a
        // real tap would be routed.
        float x = at[0] + tab.getWidth() / 2f;
        float y = at[1] + tab.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at one point make a click; dispatching from the decor view
        // checks that nothing above the tab takes the touch.
        stats.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stats.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        AppRun.settle();
        // The pager must have moved to page 1.
        assertEquals(1, ((ViewPager) stats.findViewById(R.id.sighting_pager)).getCurrentItem());
    }

    /**
     * Runs the looper until the page's fetch has landed: each fetch shows the loader and its result
     * hides it. (settle's idle pool can't tell a task that its thread hasn't picked up yet.)
     */
    private static void loaded() {
        AppRun.waitFor(() -> SightingActivity.loading_screen.getVisibility() == View.GONE);
    }

    private static void same(List<String> top5, List<String> shown) {
        // Ensures the seed fills all five places, so every row is compared.
        assertEquals(5, top5.size());
        assertEquals(top5, shown);
    }

    /** The server's top 5 of the last days: species by whales seen, or national parks by sightings. */
    @SuppressWarnings("unchecked")
    private static List<String> top(int days, boolean species) {
        // The window starts days × 86400 seconds before now; for example, 30 days is 2,592,000
        // seconds.
        Instant from = Instant.now().minusSeconds(days * 86400L);
        Map<String, Integer> count = new HashMap<>();
        for (Map<String, Object> s : StubServer.sightings()) {
            // Negating isBefore keeps sightings exactly at the start instant as well as later
            // ones.
            if (!Instant.parse((String) s.get("date")).isBefore(from)) {
                // A park is keyed by location.nationalPark and adds 1 per sighting; a species adds
                // its whale count; Integer::sum merges both.
                String key = species ? (String) s.get("species") : (String) ((Map<String, Object>) s.get("location")).get("nationalPark");
                count.merge(key, species ? ((Number) s.get("noOfWhalesSighted")).intValue() : 1, Integer::sum);
            }
        }
        // Sorts by count descending, then by name ascending, keeps five, and renders each as "name
        // count", the same form parks and species produce.
        return count.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed().thenComparing(Map.Entry.comparingByKey()))
                .limit(5).map(e -> e.getKey() + " " + e.getValue()).collect(Collectors.toList());
    }

    /** The shown park rows, each "name count" (the count from its visible digit slots). */
    private static List<String> parks(Fragment page) {
        List<String> out = new ArrayList<>();
        for (int id : PARK_ROWS) {
            List<String> texts = AppRun.texts(page.getView().findViewById(id));
            if (!texts.isEmpty()) {
                // The first text of a row is skipped, the second is the name, and the rest are
                // single digit slots joined into the count; for example, "1" and "2" give 12.
                out.add(texts.get(1) + " " + String.join("", texts.subList(2, texts.size())));
            }
        }
        return out;
    }

    /** The shown species rows, each "name whales". */
    private static List<String> species(Fragment page) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Only visible rows are read, so hidden places do not appear in the list.
            if (page.getView().findViewById(SPECIES_ROWS[i]).getVisibility() == View.VISIBLE) {
                out.add(((TextView) page.getView().findViewById(TITLES[i])).getText() + " "
                        + ((TextView) page.getView().findViewById(VALUES[i])).getText());
            }
        }
        return out;
    }

    /**
     * Builds n sightings at one park with nothing else set; the park may be null.
     */
    private static List<DataDateModel> at(String park, int n) {
        List<DataDateModel> out = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            DataDateModel m = new DataDateModel();
            m.location = new LocationModel();
            m.location.nationalPark = park;
            out.add(m);
        }
        return out;
    }

    /**
     * Returns the first attached fragment of that class, and fails if the page has not been
     * created yet.
     */
    private static <T extends Fragment> T page(SightingActivity stats, Class<T> type) {
        for (Fragment f : stats.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }
}
