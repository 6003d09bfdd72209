package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

/** Issue 14: the offers tab, offer details and the deals web page. */
@RunWith(AppTestRunner.class)
public class OffersTest {

    @Before
    public void device() {
        AppRun.device(-33.80, 151.30);
    }

    @Test
    public void offersTabListsOffersOpensOneAndTheDealsPage() {
        MainFrameActivity frame = AppRun.mainFrame();
        frame.findViewById(R.id.offers_off_layout).performClick();
        OffersActivity offers = (OffersActivity) AppRun.currentTab(frame);
        // One row per offer of the server: name and header.
        assertEquals(Arrays.asList("Byron Bay Whale Cruise", "Two for one on morning cruises",
                "Sydney Harbour Whale Tour", "20 percent off family tickets",
                "Eden Killer Whale Museum", "Free entry for children"), AppRun.texts(offers.offers_linear));

        offers.offers_linear.getChildAt(1).performClick();
        OfferDetailActivityNew detail = (OfferDetailActivityNew) AppRun.follow(offers);
        assertEquals("Sydney Harbour Whale Tour", ((TextView) detail.findViewById(R.id.title)).getText().toString());
        assertEquals("See humpbacks off the Heads on a three hour tour from Circular Quay.",
                ((TextView) detail.findViewById(R.id.desc)).getText().toString());
        assertEquals(1, detail.detailList.size());
        // A short share link gives its last path segment as the video id.
        assertEquals("https://www.youtube.com/embed/stubSydneyTour",
                shadowOf(detail.myvideoview).getLastLoadedUrl());

        // The deals button broadcasts com.whales.offers; the main frame opens the deals web page.
        offers.findViewById(R.id.dealsBtn).performClick();
        AppRun.waitFor(() -> shadowOf(frame).peekNextStartedActivity() != null);
        OfferDetailActivity deals = (OfferDetailActivity) AppRun.follow(frame);
        assertEquals("http://www.offers.example/deals-and-offers",
                shadowOf((WebView) deals.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void leavingTheOffersTabStopsItsLoadingAnimation() {
        ActivityController<OffersActivity> c = Robolectric.buildActivity(OffersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OffersActivity.class)).setup();
        // The tab's load lands first: a load that lands after destroy would fail in Glide, not here.
        AppRun.settle();
        View spinner = c.get().findViewById(R.id.imageLoading);
        c.pause().stop().destroy();
        float angle = spinner.getRotationY();
        AppRun.later(300);
        assertEquals(angle, spinner.getRotationY(), 0f);
    }
}
