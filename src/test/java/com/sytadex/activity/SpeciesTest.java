/*
 * Exercises the species tab. After the bottom bar switches to it, rows finds the whale or
 * other-species fragment among the activity's fragments and returns its row container, whose texts
 * are compared with the server's species. The whale and other buttons move the pager and toggle
 * selection. A row tap starts a screen with the species id. The detail screen is checked for name,
 * description, image pages, dots and the embedded video.
 */
package com.sytadex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sytadex.AppRun;
import com.sytadex.AppTestRunner;
import com.sytadex.R;
import com.sytadex.activity.Fragment.OtherSpeciesFragment;
import com.sytadex.activity.Fragment.WhalesSpeciesFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

/** Issue 10: the species tab (whales, other species) and species details. */
@RunWith(AppTestRunner.class)
public class SpeciesTest {

    @Before
    public void device() {
        AppRun.device(-33.80, 151.30);
    }

    @Test
    public void speciesTabListsWhalesAndOtherSpeciesAndOpensADetail() {
        MainFrameActivity frame = AppRun.mainFrame();
        // The species entry in the bottom bar switches the frame to the species tab.
        frame.findViewById(R.id.species_off_layout).performClick();
        SpeciesActivity species = (SpeciesActivity) AppRun.currentTab(frame);
        // One row (name, header) per WHALES species of the server; the other page has the OTHERS.
        assertEquals(Arrays.asList("Humpback whales", "The acrobat of the east coast",
                "Southern right whales", "The gentle visitor of sheltered bays",
                "Blue whales", "The largest animal that has ever lived",
                "Orcas", "The killer whale of Twofold Bay",
                "Sperm whales", "The deep diver"), AppRun.texts(rows(species, WhalesSpeciesFragment.class)));
        // loading_screen is a static field on SpeciesActivity and must be hidden once the list has
        // come in.
        assertEquals(View.GONE, SpeciesActivity.loading_screen.getVisibility());

        species.findViewById(R.id.otherBtn).performClick();
        // The other button moves the pager to page 1 and swaps which of the two buttons is
        // selected.
        assertEquals(1, ((ViewPager) species.findViewById(R.id.species_pager)).getCurrentItem());
        assertTrue(species.findViewById(R.id.otherBtn).isSelected() && !species.findViewById(R.id.whalesBtn).isSelected());
        ViewGroup others = rows(species, OtherSpeciesFragment.class);
        assertEquals(Arrays.asList("Bottlenose Dolphin", "The friendly face of our bays",
                "Common Dolphin", "Fast travellers in big pods",
                "Australian Fur Seal", "The rock lounger"), AppRun.texts(others));
        // Tapping the third child must start a screen whose intent carries "8" as the "id" string
        // extra.
        others.getChildAt(2).performClick();
        assertEquals("8", AppRun.follow(species).getIntent().getStringExtra("id"));

        // Back on the whale page, the first row opens the humpback detail.
        species.findViewById(R.id.whalesBtn).performClick();
        rows(species, WhalesSpeciesFragment.class).getChildAt(0).performClick();
        SpeciesDetailActivity detail = (SpeciesDetailActivity) AppRun.follow(species);
        assertEquals("Humpback whales", text(detail, R.id.whales_name));
        assertEquals("Humpback whales", text(detail, R.id.title));
        assertEquals("Long white pectoral fins, a knobbly head and a small hump in front of the dorsal fin.",
                text(detail, R.id.desc));
        // detailList holds a single entry for the one species loaded.
        assertEquals(1, detail.detailList.size());
        // Two images: two pages and two dots; the video is embedded.
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.photo_pager)).getAdapter().getCount());
        assertEquals(2, ((RadioGroup) detail.findViewById(R.id.radioGroup)).getChildCount());
        // The video is loaded into the web view as the embed URL from the server data.
        assertEquals("https://www.youtube.com/embed/stubHumpback",
                shadowOf((WebView) detail.findViewById(R.id.myvideoview)).getLastLoadedUrl());
    }

    /** The rows of the species page of that type. */
    private static ViewGroup rows(SpeciesActivity species, Class<? extends Fragment> type) {
        // Fragments are looked up by class and the first match wins; on both pages
        // R.id.whales_linear holds the rows.
        for (Fragment f : species.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return (ViewGroup) f.getView().findViewById(R.id.whales_linear);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static String text(SpeciesDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
