/*
 * Tests the Guests screen: which notification senders appear and with what text, the styling and
 * targets of the three tabs, the side menu, and the panel over each cell. guests() is the entry
 * point shared with other test classes. It signs in through Harness, presses the main menu's first
 * button, follows the started activity and waits for loading to end. The tests then read views
 * through Harness helpers, which build fresh cell views from the grid's adapter on every call.
 */
package ru.talrolor.vkguests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talrolor.vkguests.Harness.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J5 guests, J8 tabs and side menu, J9 cell actions, on the Guests screen. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    static GameActivity guests(String data) throws Exception {
        PlayActivity menu = signedIn(data);
        menu.findViewById(R.id.butt_1).performClick();
        GameActivity game = follow(menu, GameActivity.class).get();
        // Waits for both conditions, an enabled first tab and linearLayout_2 no longer visible;
        // waitFor fails the test if they do not hold together within its rounds.
        waitFor(() -> game.findViewById(R.id.butt_1).isEnabled() && !shown(game, R.id.linearLayout_2));
        return game;
    }

    /**
     * Compares backgrounds by the resource id each drawable was created from, because drawables
     * themselves cannot be compared by value.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void showsEachNotificationMatchWithItsDate() throws Exception {
        GameActivity game = guests(DATA);
        // DATA's two notifications come from 524 and 525, so the title counts two guests and
        // linearLayout_1 is shown.
        assertEquals(array(R.array.TITLE)[0] + " (2)", title(game));
        assertTrue(shown(game, R.id.linearLayout_1));
        assertEquals(2, cells(game));
        View ivan = cell(game, 0);
        assertEquals("Иван", text(ivan, R.id.name));
        assertEquals("Петров", text(ivan, R.id.famil));
        assertEquals(new SimpleDateFormat("dd.MM.yyyy в HH:mm").format(new Date(1700000000000L)), text(ivan, R.id.opisanie));
        assertEquals(R.drawable.online, background(ivan.findViewById(R.id.imageOnlin)));
        // a notification without a date
        assertEquals("Мария", text(cell(game, 1), R.id.name));
        // A notification without a date gets CONTENT[8] as its description, the same fallback
        // AdapterRulesTest expects for a null entry.
        assertEquals(array(R.array.CONTENT)[8], text(cell(game, 1), R.id.opisanie));
        assertTrue(game.findViewById(R.id.butt_2).isEnabled());
    }

    @Test
    public void noMatchesShowTheEmptyViewAfterOneRetry() throws Exception {
        // Points both notifications at the unknown ids 999 and 998, so no sender matches a known
        // user.
        GameActivity game = guests(DATA.replace("\"from_id\": 524}", "\"from_id\": 999}").replace("\"from_id\": 525}", "\"from_id\": 998}"));
        // guests() has already waited for loading, yet the empty view is awaited again, because
        // the test expects it only after a retry.
        waitFor(() -> shown(game, R.id.linearLayout_3));
        assertFalse(shown(game, R.id.linearLayout_1));
        assertEquals(array(R.array.CONTENT)[16], text(game.getWindow().getDecorView(), R.id.listText));
        assertEquals(0, cells(game));
    }

    @Test
    public void signedOutThenSignInLoadsTheGuestsAndTheMenuName() throws Exception {
        GameActivity game = signedOut(GameActivity.class);
        answerSignIn(game, Activity.RESULT_OK);
        waitFor(() -> title(game).equals(array(R.array.TITLE)[0] + " (2)"));
        assertTrue(shown(game, R.id.linearLayout_1));
        assertEquals("Анна Смирнова", text(openSideMenu(game), R.id.name));
    }

    @Test
    public void aProfileMissingAFieldLeavesTheOtherGuests() throws Exception {
        // Removes photo_100 from user 525's object only; that guest is skipped and 524 stays as
        // the single cell.
        GameActivity game = guests(DATA.replaceFirst("(\"id\": 525, [^}]*), \"photo_100\": \"[^\"]*\"", "$1"));
        assertEquals(array(R.array.TITLE)[0] + " (1)", title(game));
        assertEquals("Иван", text(cell(game, 0), R.id.name));
    }

    @Test
    public void tabsRestyleAndOpenTheOtherScreens() throws Exception {
        GameActivity game = guests(DATA);
        Button guestsTab = game.findViewById(R.id.butt_1);
        Button fansTab = game.findViewById(R.id.butt_2);
        // The current tab starts with buttcollor_1 and white text.
        assertEquals(R.drawable.buttcollor_1, background(guestsTab));
        assertEquals(Color.WHITE, guestsTab.getCurrentTextColor());

        // Pressing another tab restyles both buttons, starts that screen and finishes this one.
        fansTab.performClick();
        assertEquals(R.drawable.buttcollor_press_2, background(fansTab));
        assertEquals(R.drawable.buttcollor_press_1, background(guestsTab));
        assertEquals(Color.WHITE, fansTab.getCurrentTextColor());
        assertEquals(Color.parseColor("#107dff"), guestsTab.getCurrentTextColor());
        assertEquals(FansActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());

        // The activity is finishing but still handles clicks here, and the third tab starts
        // Friends.
        game.findViewById(R.id.butt_3).performClick();
        assertEquals(FriedsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void sideMenuShowsTheUserAndOpensItsRows() throws Exception {
        GameActivity game = guests(DATA);
        // The side menu is the content view's second child and starts GONE until the money button
        // shows it.
        View sideMenu = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
        assertEquals(View.GONE, sideMenu.getVisibility());
        game.findViewById(R.id.money).performClick();
        assertEquals(View.VISIBLE, sideMenu.getVisibility());
        assertEquals("Анна Смирнова", text(sideMenu, R.id.name));
        assertEquals(array(R.array.TITLE)[1], text(sideMenu, R.id.text_2));
        // The user's photo arrives asynchronously from the PHOTO file, so its drawable has to be
        // waited for.
        waitFor(() -> ((ImageView) sideMenu.findViewById(R.id.photo)).getDrawable() != null);

        // Row liner_1 hides the menu again, whereas liner_4 opens a dialog titled CONTENT[1] and
        // liner_3 and liner_2 start Friends and Fans.
        sideMenu.findViewById(R.id.liner_1).performClick();
        assertEquals(View.GONE, sideMenu.getVisibility());

        sideMenu.findViewById(R.id.liner_4).performClick();
        assertEquals(array(R.array.CONTENT)[1], text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.title));

        sideMenu.findViewById(R.id.liner_3).performClick();
        assertEquals(FriedsActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        sideMenu.findViewById(R.id.liner_2).performClick();
        assertEquals(FansActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cellPanelOpensProfileAndGuestsWithIdAndName() throws Exception {
        GameActivity game = guests(DATA);
        // Panels start INVISIBLE. After frame_click the cell is rebuilt through the adapter and
        // shows its panel, so which panel is open is kept outside the view; only one cell's panel
        // is open at a time.
        assertEquals(View.INVISIBLE, cell(game, 0).findViewById(R.id.frameLayout_1).getVisibility());
        cell(game, 0).findViewById(R.id.frame_click).performClick();
        View ivan = cell(game, 0);
        assertEquals(View.VISIBLE, ivan.findViewById(R.id.frameLayout_1).getVisibility());
        assertEquals(View.INVISIBLE, cell(game, 1).findViewById(R.id.frameLayout_1).getVisibility());
        assertEquals(array(R.array.CONTENT)[9], text(ivan, R.id.text_1));
        // Measuring at an exact 180 px width with an unspecified height checks that the photo lays
        // out square.
        ivan.measure(View.MeasureSpec.makeMeasureSpec(180, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        View photo = ivan.findViewById(R.id.imageGal);
        assertEquals(photo.getMeasuredWidth(), photo.getMeasuredHeight());

        // Panel rows pass the cell's id and "first last" name as the id_ and name_ extras: liner_1
        // to ProfilActivity and liner_2 to GuestActivity, while liner_3 just closes the panel.
        ivan.findViewById(R.id.liner_1).performClick();
        Intent profile = shadowOf(game).getNextStartedActivity();
        assertEquals(ProfilActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("524", profile.getStringExtra("id_"));
        assertEquals("Иван Петров", profile.getStringExtra("name_"));

        tapCellRow(game, 1, R.id.liner_2);
        Intent guests = shadowOf(game).getNextStartedActivity();
        assertNotNull(guests);
        assertEquals(GuestActivity.class.getName(), guests.getComponent().getClassName());
        assertEquals("525", guests.getStringExtra("id_"));
        assertEquals("Мария Кузнецова", guests.getStringExtra("name_"));

        tapCellRow(game, 1, R.id.liner_3);
        assertEquals(View.INVISIBLE, cell(game, 1).findViewById(R.id.frameLayout_1).getVisibility());
    }
}
