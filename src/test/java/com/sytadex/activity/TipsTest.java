/*
 * Robolectric tests cover the tips screen. Its two fragment pages list the server's tips and info
 * items, and the tab buttons switch the pager between them. Tapping a row opens a detail screen
 * filled from the server, with images, a more-info link and a video. Leaving the screen stops its
 * loading spinner from turning. Both tests run from one device position set before each test.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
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

/** Issue 12: the tips and info tab, with details. */
@RunWith(AppTestRunner.class)
public class TipsTest {

    @Before
    public void device() {
        // This runs before each test, so the position is in place before any activity starts.
        AppRun.device(-33.80, 151.30);
    }

    @Test
    public void tipsTabListsTipsAndInfoAndOpensAnItemsDetail() {
        TipsActivity tips = (TipsActivity) AppRun.start(new Intent(RuntimeEnvironment.getApplication(), TipsActivity.class));
        // Pages are found by type among the support fragments rather than by pager position.
        TipsActivity.TipsFragment tipsPage = page(tips, TipsActivity.TipsFragment.class);
        TipsActivity.InfoFragment infoPage = page(tips, TipsActivity.InfoFragment.class);
        // One row per TIPS item of the server (name, header), and one per INFO item on the other page.
        assertEquals(Arrays.asList("When to look", "Peak season is June to November",
                "What to bring", "Binoculars, a hat and patience"), AppRun.texts(tipsPage.whales_linear));
        // loading_screen is static on TipsActivity and is expected to be hidden once the lists are
        // filled.
        assertEquals(View.GONE, TipsActivity.loading_screen.getVisibility());

        tips.findViewById(R.id.infoBtn).performClick();
        // The info page is the pager's second page, index 1.
        assertEquals(1, ((ViewPager) tips.findViewById(R.id.pager)).getCurrentItem());
        // Only the active tab's button stays selected.
        assertTrue(tips.findViewById(R.id.infoBtn).isSelected() && !tips.findViewById(R.id.tipsBtn).isSelected());
        assertEquals(Arrays.asList("The humpback highway", "More than 30000 whales pass the NSW coast each year",
                "Keep your distance", "Rules for boats, swimmers and drones"), AppRun.texts(infoPage.whales_linear));

        // The first info row opens the detail screen with that item's id, "3", as a string extra.
        infoPage.whales_linear.getChildAt(0).performClick();
        TipsDetailActivity detail = (TipsDetailActivity) AppRun.follow(tips);
        assertEquals("3", detail.getIntent().getStringExtra("id"));
        assertEquals("The humpback highway", text(detail, R.id.whales_name));
        assertEquals("More than 30000 whales pass the NSW coast each year", text(detail, R.id.title));
        assertEquals("Humpbacks migrate from Antarctic feeding grounds to breed in the warm waters of the Great"
                + " Barrier Reef and back again.", text(detail, R.id.desc));
        assertEquals(1, detail.detailList.size());
        // Two images: two pages, two dots; the tip has a "more info" link and a video.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.photo_pager)).getAdapter().getCount());
        // The radio group has one dot per image page.
        assertEquals(2, ((RadioGroup) detail.findViewById(R.id.radioGroup)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.moreinfobtn).getVisibility());
        // The video link is loaded into the WebView in its embed form.
        assertEquals("https://www.youtube.com/embed/stubMigration",
                shadowOf((WebView) detail.findViewById(R.id.myvideoview)).getLastLoadedUrl());

        // A tip whose video is a short link (no "=") shows that video too.
        tips.findViewById(R.id.tipsBtn).performClick();
        // Switching back to the tips tab first makes the tapped row the first tip, not the first
        // info item.
        tipsPage.whales_linear.getChildAt(0).performClick();
        TipsDetailActivity tip = (TipsDetailActivity) AppRun.follow(tips);
        assertEquals("https://www.youtube.com/embed/stubWhenToLook",
                shadowOf((WebView) tip.findViewById(R.id.myvideoview)).getLastLoadedUrl());
    }

    @Test
    public void leavingTheTipsTabStopsItsLoadingAnimation() {
        ActivityController<TipsActivity> c = Robolectric.buildActivity(TipsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), TipsActivity.class)).setup();
        // The tab's load lands first: a load that lands after destroy would fail in Glide, not here.
        AppRun.settle();
        View spinner = c.get().findViewById(R.id.imageLoading);
        // The spinner view is kept from before destroy so its rotation can still be read
        // afterwards.
        c.pause().stop().destroy();
        float angle = spinner.getRotationY();
        AppRun.later(300);
        // An unchanged angle after 300 ms, compared with zero tolerance, shows that no animation
        // step ran after destroy.
        assertEquals(angle, spinner.getRotationY(), 0f);
    }

    private static <T extends Fragment> T page(TipsActivity tips, Class<T> type) {
        // The first fragment of the asked type wins; if there is none, the test fails with an
        // AssertionError naming the type.
        for (Fragment f : tips.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(TipsDetailActivity a, int id) {
        // The view must be a TextView, or the cast throws ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
