/*
 * Tests which users the Fans screen lists. fans() reaches the screen as a user does, through the
 * Guests screen's second tab, and treats an enabled first tab as the sign that loading has
 * finished. Each test feeds a variant of Harness.DATA and compares the title count and the set of
 * full names. Names are compared as sets, so cell order matters only in the badge test, which
 * checks by position.
 */
package ru.talrolor.vkguests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talrolor.vkguests.Harness.*;

import android.app.Activity;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J6 fans: who counts as a fan. */
@RunWith(RobolectricTestRunner.class)
public class FansActivityTest {

    static FansActivity fans(String data) throws Exception {
        GameActivity game = GameActivityTest.guests(data);
        game.findViewById(R.id.butt_2).performClick();
        FansActivity fans = follow(game, FansActivity.class).get();
        // Waiting on butt_1 ensures the grid and title reflect the finished load before any test
        // reads them.
        waitFor(() -> fans.findViewById(R.id.butt_1).isEnabled());
        return fans;
    }

    /**
     * Builds "first last" for every cell; the set drops duplicates, so its size counts distinct
     * names, not cells.
     */
    static Set<String> names(FansActivity fans) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < cells(fans); i++) {
            names.add(text(cell(fans, i), R.id.name) + " " + text(cell(fans, i), R.id.famil));
        }
        return names;
    }

    @Test
    public void showsThoseSeenTwiceWithTopBadges() throws Exception {
        FansActivity fans = fans(DATA);
        // By DATA's account, users 524 and 525 are seen three times and 526 twice, so all three
        // qualify; user 523 is not counted, although she liked her own post.
        assertEquals(array(R.array.TITLE)[1] + " (3)", title(fans));
        assertEquals(Set.of("Иван Петров", "Мария Кузнецова", "Дмитрий Соколов"), names(fans));
        // Each of the first three cells carries the visible top frame, the TOP text for its
        // position, and the top_1, top_2 or top_3 badge in that order.
        for (int i = 0; i < 3; i++) {
            View cell = cell(fans, i);
            assertEquals(View.VISIBLE, cell.findViewById(R.id.frameLayout).getVisibility());
            assertEquals(array(R.array.TOP)[i], text(cell, R.id.opisanie));
            assertEquals(new int[]{R.drawable.top_1, R.drawable.top_2, R.drawable.top_3}[i],
                    shadowOf(cell.findViewById(R.id.imageTop).getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void signedOutThenSignInLoadsTheFans() throws Exception {
        // signedOut has already waited until none of the screen's worker threads remain, so this
        // sign-in answer starts a fresh load and does not race a retry.
        FansActivity fans = signedOut(FansActivity.class);
        answerSignIn(fans, Activity.RESULT_OK);
        waitFor(() -> title(fans).equals(array(R.array.TITLE)[1] + " (3)"));
        // linearLayout_3 is the empty view; it stays hidden because fans were found.
        assertFalse(shown(fans, R.id.linearLayout_3));
        assertEquals("Анна Смирнова", text(openSideMenu(fans), R.id.name));
    }

    @Test
    public void atMostElevenFansAndNeverTheUserOrTheOnceSeen() throws Exception {
        // Builds thirteen users, ids 600 to 612, who like both posts. User 700 likes only the
        // second post, and the user herself appears among the likers of both.
        StringBuilder users = new StringBuilder(user(523, "Анна", "Смирнова", 1, 0));
        StringBuilder likers = new StringBuilder("523");
        for (int id = 600; id < 613; id++) {
            users.append(", ").append(user(id, "Fan" + id, "F", 2, 0));
            likers.append(", ").append(id);
        }
        users.append(", ").append(user(700, "Once", "O", 1, 0));
        FansActivity fans = fans("""
                {"me": 523, "users": [%s],
                 "posts": [{"id": 1, "owner_id": 523, "from_id": 523, "post_type": "post", "liked_by": [%s]},
                           {"id": 2, "owner_id": 523, "from_id": 523, "post_type": "post", "liked_by": [%s, 700]}],
                 "notifications": [{"date": 1700000000, "feedback": {"items": [{"from_id": 523}]}}]}
                """.formatted(users, likers, likers));
        // Thirteen users qualify, but the list is capped at eleven; the name prefix check confirms
        // that neither 523 nor the once-seen 700 appears.
        assertEquals(array(R.array.TITLE)[1] + " (11)", title(fans));
        assertEquals(11, names(fans).size());
        for (String name : names(fans)) {
            assertTrue(name, name.startsWith("Fan"));
        }
    }

    @Test
    public void aFanWithoutLastSeenIsSkippedWhole() throws Exception {
        // [^}]* cannot leave user 526's object, and replaceFirst removes only that user's
        // last_seen, so 526 is dropped entirely while 524 and 525 remain.
        FansActivity fans = fans(DATA.replaceFirst(
                "(\"id\": 526, [^}]*), \"last_seen\": \\{\"time\": 1700000000}", "$1"));
        assertEquals(array(R.array.TITLE)[1] + " (2)", title(fans));
        assertEquals(Set.of("Иван Петров", "Мария Кузнецова"), names(fans));
        assertFalse(shown(fans, R.id.linearLayout_3));
    }

    @Test
    public void noFansShowTheEmptyView() throws Exception {
        // Empties every liked_by list and moves the dated notification from 524 to the unknown
        // 999, leaving nobody seen twice; the title then shows (0) and the empty view appears.
        FansActivity fans = fans(DATA.replaceAll("\"liked_by\": \\[[^]]*]", "\"liked_by\": []")
                .replace("{\"from_id\": 524}", "{\"from_id\": 999}"));
        assertEquals(array(R.array.TITLE)[1] + " (0)", title(fans));
        assertTrue(shown(fans, R.id.linearLayout_3));
    }
}
