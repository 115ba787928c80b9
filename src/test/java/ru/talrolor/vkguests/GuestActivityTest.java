/*
 * Tests the screen that lists another user's guests, opened with id_ and name_ extras. Its title
 * starts as CONTENT[10] plus the name and gains a count in parentheses when loading ends. Tests
 * therefore wait for a trailing ")" before reading cells. An unknown id or missing extras must
 * still end in the empty view.
 */
package ru.talrolor.vkguests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talrolor.vkguests.Harness.*;

import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J10 another user's guests. */
@RunWith(RobolectricTestRunner.class)
public class GuestActivityTest {

    static GuestActivity guestsOf(Intent intent) {
        GuestActivity guests = Robolectric.buildActivity(GuestActivity.class, intent).setup().get();
        return guests;
    }

    /**
     * Builds the same extras the Guests cell panel sends, so tests can open this screen without
     * going through that panel.
     */
    static Intent intent(String id, String name) {
        return new Intent(RuntimeEnvironment.getApplication(), GuestActivity.class).putExtra("id_", id).putExtra("name_", name);
    }

    @Test
    public void collectsLikersAndWallAuthorsOnce() throws Exception {
        GameActivity game = GameActivityTest.guests(DATA);
        tapCellRow(game, 0, R.id.liner_2);
        GuestActivity guests = follow(game, GuestActivity.class).get();
        // Before loading, the title has no count, and it is checked that way first.
        String head = array(R.array.CONTENT)[10] + " Иван Петров";
        assertEquals(head, title(guests));
        waitFor(() -> title(guests).endsWith(")"));
        assertEquals(head + " (3)", title(guests));
        Set<String> names = new HashSet<>();
        for (int i = 0; i < cells(guests); i++) {
            names.add(text(cell(guests, i), R.id.name));
        }
        // For 524, likers of his post and photo and the author of a post on his wall give 526, 525
        // and 527; the owner and the signed-in user are left out, although both liked.
        assertEquals(Set.of("Дмитрий", "Мария", "Елена"), names);

        // On this screen the money button finishes the activity instead of opening a side menu.
        guests.findViewById(R.id.money).performClick();
        assertTrue(guests.isFinishing());
    }

    @Test
    public void unknownUserReachesTheEmptyView() throws Exception {
        signedIn(DATA);
        // signedIn runs first so the session exists; id 999 has no data, so the count is (0) and
        // the empty text is CONTENT[14].
        GuestActivity guests = guestsOf(intent("999", "Никто"));
        waitFor(() -> title(guests).endsWith(")"));
        assertEquals(array(R.array.CONTENT)[10] + " Никто (0)", title(guests));
        assertTrue(shown(guests, R.id.linearLayout_3));
        assertEquals(array(R.array.CONTENT)[14], text(guests.getWindow().getDecorView(), R.id.listText));
    }

    @Test
    public void withoutExtrasReachesTheEmptyView() throws Exception {
        signedIn(DATA);
        // Without extras, the load still ends, the title still gets its closing ")" and the empty
        // view shows.
        GuestActivity guests = guestsOf(new Intent(RuntimeEnvironment.getApplication(), GuestActivity.class));
        waitFor(() -> title(guests).endsWith(")"));
        assertTrue(shown(guests, R.id.linearLayout_3));
    }
}
