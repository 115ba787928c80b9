/*
 * Tests the ad and consent flow by reading what those classes log. Each test drives screens
 * through Harness and compares the messages logged under one tag. ShadowLog keeps messages across
 * steps, so leave() clears it before pausing and then counts only that screen's interstitial
 * messages.
 */
package ru.talrolor.vkguests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static ru.talrolor.vkguests.Harness.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** J13 ads and consent, through the ad and consent stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Collects only the message text logged under tag, in logging order; a tag with no messages
     * gives an empty list.
     */
    static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void mainMenuBuildsLoadsAndShowsTheConsentForm() throws Exception {
        PlayActivity menu = signedIn(DATA);
        assertNotNull(menu.consentForm);
        assertEquals("consent form shown", logged("ConsentForm").get(0));
    }

    @Test
    public void bannersLoadAndLeavingGuestOrProfileShowsAnInterstitial() throws Exception {
        // Opening the Guests screen is expected to load exactly one banner and nothing more under
        // the AdView tag.
        GameActivity game = GameActivityTest.guests(DATA);
        assertEquals(List.of("banner loaded"), logged("AdView"));

        // Opens the profile from the first cell's panel; pressing back and then pausing it is
        // where its interstitial should appear.
        tapCellRow(game, 0, R.id.liner_1);
        ActivityController<ProfilActivity> profile = follow(game, ProfilActivity.class);
        profile.get().onBackPressed();
        leave(profile);

        // Builds GuestActivity directly from id and name extras; a title ending in ")" marks that
        // its load has finished.
        ActivityController<GuestActivity> guests = Robolectric.buildActivity(GuestActivity.class,
                GuestActivityTest.intent("524", "Иван Петров")).setup();
        waitFor(() -> title(guests.get()).endsWith(")"));
        guests.get().findViewById(R.id.money).performClick();
        leave(guests);
    }

    /** The screen that was left shows one interstitial while it still lives, and none once destroyed. */
    static void leave(ActivityController<?> screen) {
        ShadowLog.clear();
        screen.pause();
        // Pausing while the activity is still alive is expected to load and then show exactly one
        // interstitial, in that order.
        assertEquals(List.of("interstitial loaded", "interstitial shown"), logged("InterstitialAd"));
        screen.stop().destroy();
        // Stopping and destroying must add no further InterstitialAd messages, so the count stays
        // at the two logged by the pause.
        assertEquals(2, logged("InterstitialAd").size());
    }
}
