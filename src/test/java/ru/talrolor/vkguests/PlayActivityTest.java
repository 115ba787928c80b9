/*
 * Drives PlayActivity, the main menu, under Robolectric. Each test loads a data set through the
 * Harness helpers, launches or signs in the menu, then checks the views the activity fills.
 * Sign-in is answered by hand with a result code. waitFor polls until background work has reached
 * the views, so each check runs only after that. The link test reads each started Intent in the
 * order its click made it.
 */
package ru.talrolor.vkguests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talrolor.vkguests.Harness.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.vk.sdk.VKSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 start and sign-in, J2 the main menu's links. */
@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest {

    @Test
    public void signInApprovedFillsNameSurnameAndRoundAvatar() throws Exception {
        useData(DATA);
        PlayActivity menu = launch();
        // Robolectric resets preferences between tests, so a fresh launch has no saved token and
        // the stub reports nobody signed in.
        assertTrue(VKSdk.isLoggedIn() == false);
        // not signed in yet: the users.get on start fails and the placeholders show
        waitFor(() -> text(menu.getWindow().getDecorView(), R.id.name).equals(array(R.array.CONTENT)[12]));
        assertEquals(array(R.array.CONTENT)[13], text(menu.getWindow().getDecorView(), R.id.last_name));
        assertEquals(array(R.array.MENU)[0], text(menu.getWindow().getDecorView(), R.id.butt_1));

        answerSignIn(menu, Activity.RESULT_OK);
        // Waits until the image loader has posted the avatar back to the main thread, then checks
        // the sign-in state and names.
        waitFor(() -> ((ImageView) menu.findViewById(R.id.level)).getDrawable() != null);
        assertTrue(VKSdk.isLoggedIn());
        // The expected names must match the signed-in user's record in the data set that DATA
        // names.
        assertEquals("Анна", text(menu.getWindow().getDecorView(), R.id.name));
        assertEquals("Смирнова", text(menu.getWindow().getDecorView(), R.id.last_name));
    }

    @Test
    public void signInRefusedLeavesPlaceholders() throws Exception {
        useData(DATA);
        PlayActivity menu = launch();
        answerSignIn(menu, Activity.RESULT_CANCELED);
        // The wait lets the failed startup request reach the views before the placeholders are
        // checked.
        waitFor(() -> text(menu.getWindow().getDecorView(), R.id.name).equals(array(R.array.CONTENT)[12]));
        assertEquals(array(R.array.CONTENT)[13], text(menu.getWindow().getDecorView(), R.id.last_name));
        assertTrue(!VKSdk.isLoggedIn());
    }

    @Test
    public void opensInSavedLanguage() throws Exception {
        // Value 1 selects English, as the MENU_ENG checks show; commit() writes synchronously, so
        // the value is stored before the activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("Pref_lang", 0).edit().putInt("lang", 1).commit();
        PlayActivity menu = signedIn(DATA);
        assertEquals(array(R.array.MENU_ENG)[0], text(menu.getWindow().getDecorView(), R.id.butt_1));
        assertEquals(array(R.array.MENU_ENG)[1], text(menu.getWindow().getDecorView(), R.id.butt_2));
    }

    @Test
    public void menuLinksOpenGuestsStoreAndProfile() throws Exception {
        PlayActivity menu = signedIn(DATA);

        menu.findViewById(R.id.butt_1).performClick();
        // getNextStartedActivity pops the oldest unread start, so each click's Intent is read in
        // turn; a click that started nothing would shift every later check.
        assertEquals(GameActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        menu.findViewById(R.id.butt_2).performClick();
        Intent store = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=ru.talrolor.vkclean", store.getDataString());

        menu.findViewById(R.id.level).performClick();
        Intent profile = shadowOf(menu).getNextStartedActivity();
        assertNotNull(profile);
        assertEquals("https://vk.com/id" + ME, profile.getDataString());

        // a device without a store app: nothing takes the link, and the tap does not crash
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        menu.findViewById(R.id.butt_2).performClick();
    }
}
