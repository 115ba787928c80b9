/*
 * Checks ProfilActivity, reached both by tapping a guest's row in GameActivity and by building it
 * directly. Robolectric loads no pages, so the web view's history is filled by hand through its
 * shadow. Back presses then step through those entries before they finish the activity.
 */
package ru.talrolor.vkguests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talrolor.vkguests.Harness.*;

import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J11 the profile page. */
@RunWith(RobolectricTestRunner.class)
public class ProfilActivityTest {

    @Test
    public void loadsTheProfileAndStepsBackThroughItsHistory() throws Exception {
        GameActivity game = GameActivityTest.guests(DATA);
        tapCellRow(game, 0, R.id.liner_1);
        ProfilActivity profile = follow(game, ProfilActivity.class).get();
        WebView webView = profile.findViewById(R.id.webView);
        assertEquals("http://vk.com/id524", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Иван Петров", title(profile));
        assertEquals(array(R.array.CONTENT)[17], text(profile.getWindow().getDecorView(), R.id.progresText));

        // the page loads, then the user follows a link in it
        shadowOf(webView).pushEntryToHistory("http://vk.com/id524");
        shadowOf(webView).pushEntryToHistory("http://vk.com/wall524_5");
        // The first back press goes back in the web view's history; the second, with no history
        // left, finishes the activity.
        profile.onBackPressed();
        assertEquals("http://vk.com/id524", webView.getUrl());
        assertFalse(profile.isFinishing());
        profile.onBackPressed();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void moneyButtonGoesBack() throws Exception {
        signedIn(DATA);
        // Built with the default Intent and no extras; this test needs only the money button to
        // close it.
        ProfilActivity profile = Robolectric.buildActivity(ProfilActivity.class).setup().get();
        profile.findViewById(R.id.money).performClick();
        assertTrue(profile.isFinishing());
    }
}
