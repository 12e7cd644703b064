/*
 * Walks through the first start of the app as a user would and prints each screen it reaches with
 * a "[start]" prefix; the only assertion is that the splash moves on. It agrees to the privacy
 * dialog, lets the splash delay pass, builds HomeAct from the intent the splash started, waits for
 * the home feed and template lists, and then waits for the home ad dialog. Its output is meant to
 * be read by a person running it against the live server.
 */
package com.welretra.zaoban.start;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.welretra.zaoban.R;
import com.welretra.zaoban.ServerTest;
import com.welretra.zaoban.ui.activity.HomeAct;
import com.welretra.zaoban.ui.activity.SplashActivity;
import com.welretra.zaoban.ui.fragment.HomeNewFrg;
import com.welretra.zaoban.ui.fragment.NewIndexFrg;
import com.welretra.zaoban.ui.fragment.RecommendFrg;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a user does, from the launcher's SplashActivity, and prints the screens it reaches.
 * Not part of the test suite (no *Test name): README, `mvn -B test -Dtest=StartApp -Dzb.server=external`
 * against the running server.
 */
public class StartApp extends ServerTest {

    private static void report(String line) {
        // The fixed prefix keeps these lines easy to find in the build output.
        System.out.println("[start] " + line);
    }

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        report("SplashActivity: privacy dialog " + (privacy != null && privacy.isShowing() ? "shown" : "missing"));
        privacy.findViewById(R.id.tv_agree).performClick();
        // Moves the main looper's clock 1.5 s, past the splash delay, so the next screen gets
        // started.
        StartJobsTest.idle(1500);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("SplashActivity went nowhere", next);
        report("agreed; SplashActivity -> " + next.getComponent().getShortClassName());

        // HomeAct is built from the splash's own intent, so it receives any extras the splash
        // passed on.
        HomeAct home = Robolectric.buildActivity(HomeAct.class, next).setup().get();
        HomeNewFrg tabs = StartJobsTest.frg(home.getSupportFragmentManager(), HomeNewFrg.class);
        View feed = StartJobsTest.frg(tabs.getChildFragmentManager(), NewIndexFrg.class).getView();
        RecyclerView themes = feed.findViewById(R.id.recyclerView);
        RecyclerView templates = StartJobsTest.frg(tabs.getChildFragmentManager(), RecommendFrg.class).getView().findViewById(R.id.recyclerView);
        // size() is −1 while a list has no adapter, so both lists must actually hold data, and the
        // banner list must have an adapter, before the counts are printed.
        waitUntil(() -> StartJobsTest.size(themes) > 0 && StartJobsTest.size(templates) > 0 && feed.findViewById(R.id.rv) != null
                && ((RecyclerView) feed.findViewById(R.id.rv)).getAdapter() != null);
        report("HomeAct: bottom tabs 首页 / + / 我的, top tabs 首页 / 模板 / 确权");
        report("home feed: " + ((RecyclerView) feed.findViewById(R.id.rv)).getAdapter().getItemCount() + " banners, "
                + StartJobsTest.size(themes) + " recommended themes; templates tab: " + StartJobsTest.size(templates) + " templates");
        waitUntil(() -> {
            // Each check moves the clock another 100 ms, so the delayed ad dialog can come up
            // while waiting.
            StartJobsTest.idle(100);
            return StartJobsTest.shown(R.id.img_ad) != null;
        });
        report("home ad dialog shown");
        report("done");
    }
}
