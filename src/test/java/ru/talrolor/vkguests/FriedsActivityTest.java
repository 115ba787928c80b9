/*
 * Tests the Friends screen, which lists the entries of DATA's friends map for the signed-in user,
 * 524 and 525 for 523. Tests reach the screen in three ways: through the Guests screen's third
 * tab, from a signed-out start followed by sign-in, or directly after signedIn has prepared the
 * session. Each then reads the title count and the cell texts.
 */
package ru.talrolor.vkguests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.talrolor.vkguests.Harness.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J7 friends. */
@RunWith(RobolectricTestRunner.class)
public class FriedsActivityTest {

    @Test
    public void showsFriendsWithLastSeenDates() throws Exception {
        GameActivity game = GameActivityTest.guests(DATA);
        game.findViewById(R.id.butt_3).performClick();
        FriedsActivity friends = follow(game, FriedsActivity.class).get();
        waitFor(() -> friends.findViewById(R.id.butt_1).isEnabled());
        assertEquals(array(R.array.TITLE)[2] + " (2)", title(friends));
        assertEquals(2, cells(friends));
        assertEquals("Иван", text(cell(friends, 0), R.id.name));
        assertEquals("Мария", text(cell(friends, 1), R.id.name));
        // The expected text is last_seen's seconds times 1000, formatted with this pattern in the
        // default time zone, so the check holds in whatever zone the tests run.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy в HH:mm").format(new Date(1700000000000L)),
                text(cell(friends, 1), R.id.opisanie));
        // Only 524 is online in DATA, so only the first cell is expected to carry the online
        // badge.
        assertEquals(R.drawable.online, GameActivityTest.background(cell(friends, 0).findViewById(R.id.imageOnlin)));
    }

    @Test
    public void signedOutReachesTheEmptyViewThenSignInLoadsTheFriends() throws Exception {
        FriedsActivity friends = signedOut(FriedsActivity.class);
        // Before sign-in, the failed load still leaves the second tab enabled and shows
        // CONTENT[16] in the empty view.
        assertTrue(friends.findViewById(R.id.butt_2).isEnabled());
        assertEquals(array(R.array.CONTENT)[16], text(friends.getWindow().getDecorView(), R.id.listText));

        answerSignIn(friends, Activity.RESULT_OK);
        waitFor(() -> title(friends).equals(array(R.array.TITLE)[2] + " (2)"));
        assertFalse(shown(friends, R.id.linearLayout_3));
        View sideMenu = openSideMenu(friends);
        assertEquals(View.VISIBLE, sideMenu.getVisibility());
        assertEquals("Анна Смирнова", text(sideMenu, R.id.name));
    }

    @Test
    public void aFriendWithoutLastSeenLeavesTheOthers() throws Exception {
        // Drops last_seen from user 524's object only; the screen is then built directly, with no
        // tab press, because signedIn has left the session signed in.
        signedIn(DATA.replaceFirst("(\"id\": 524, [^}]*), \"last_seen\": \\{\"time\": 1700000000}", "$1"));
        FriedsActivity friends = Robolectric.buildActivity(FriedsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FriedsActivity.class)).setup().get();
        waitFor(() -> friends.findViewById(R.id.butt_1).isEnabled());
        // A friend without last_seen is dropped alone, so 525 stays as the single cell and the
        // count becomes (1).
        assertEquals(array(R.array.TITLE)[2] + " (1)", title(friends));
        assertEquals("Мария", text(cell(friends, 0), R.id.name));
    }
}
