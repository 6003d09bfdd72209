package com.sytadex;

import android.app.Activity;

import com.sytadex.activity.MainFrameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README): the stand-in server, the launcher under Robolectric, the main frame
 * and the tab named by -Dtab (map, species, tips, gallery, sighting, offers). Prints each screen's
 * texts and writes its PNG under target/screens. Not part of the test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRun.device(-33.80, 151.30);
        MainFrameActivity frame = AppRun.mainFrame();
        String tab = System.getProperty("tab", "");
        if (!tab.isEmpty()) {
            // A click on the tab's entry of the bottom bar, as a person switches tabs.
            String entry = (tab.equals("tips") ? "tips_info" : tab) + "_off_layout";
            frame.findViewById(frame.getResources().getIdentifier(entry, "id", frame.getPackageName())).performClick();
        }
        show(frame);
        show(AppRun.currentTab(frame));
    }

    private static void show(Activity a) throws Exception {
        String name = a.getClass().getSimpleName();
        System.out.println("== " + name + ": " + String.join(" | ", AppRun.texts(a.getWindow().getDecorView())));
        File png = new File("target/screens/" + name + ".png");
        AppRun.png(a, png);
        System.out.println("   " + png.getPath());
    }
}
