/*
 * Exercises the settings dialog that PlayActivity opens, the click sound and vibration, and
 * sign-out. Small helpers find the latest dialog through ShadowDialog, then its ListView, then the
 * resource each row's icon came from, so a row's state is read from its icon. Row clicks go
 * through the list's shadow, which calls the item-click listener. Tests then check preferences,
 * started Intents, toasts and the static ButtonFeedback.player that each press replaces.
 */
package ru.talrolor.vkguests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.talrolor.vkguests.Harness.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.vk.sdk.VKSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** J3 settings, J4 click feedback, J12 exit, from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static Dialog openSettings(PlayActivity menu) {
        menu.findViewById(R.id.mone).performClick();
        // Returns whichever dialog showed last: if the click opened none, it returns an older
        // dialog or null, and the later checks fail.
        return ShadowDialog.getLatestDialog();
    }

    static ListView rows(Dialog dialog) {
        return dialog.findViewById(R.id.seting);
    }

    static int icon(ListView rows, int position) {
        // A null convertView makes the adapter build a fresh row on each call, so the icon
        // reflects the state after the latest click.
        View row = rows.getAdapter().getView(position, null, rows);
        // getCreatedFromResId gives the drawable resource id that the background was loaded from.
        return shadowOf(row.findViewById(R.id.icon).getBackground()).getCreatedFromResId();
    }

    @Test
    public void settingsRowsToggleSwitchLanguageShareAndOpenPrivacy() throws Exception {
        PlayActivity menu = signedIn(DATA);
        Dialog dialog = openSettings(menu);
        assertEquals(array(R.array.CONTENT)[1], text(dialog.getWindow().getDecorView(), R.id.title));
        ListView rows = rows(dialog);
        assertEquals(6, rows.getAdapter().getCount());
        assertEquals(R.drawable.sound_on, icon(rows, 0));

        shadowOf(rows).performItemClick(0);
        // The preference key is the string true, with default true: one click on row 0 stores
        // false.
        assertFalse(menu.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE).getBoolean("true", true));
        assertEquals(R.drawable.sound_off, icon(rows, 0));
        shadowOf(rows).performItemClick(1);
        assertEquals(R.drawable.vibro_on, icon(rows, 1));

        shadowOf(rows).performItemClick(3);
        // Started Intents are popped in order, so rows 3 and 4 are each checked right after their
        // own click.
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=ru.talrolor.vkguests",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(rows).performItemClick(4);
        assertEquals("https://privacy-policy.example/", shadowOf(menu).getNextStartedActivity().getDataString());

        // Row 2 switches the language and closes the dialog, so it comes after the other rows are
        // used.
        shadowOf(rows).performItemClick(2);
        assertEquals("English", ShadowToast.getTextOfLatestToast());
        assertEquals(array(R.array.MENU_ENG)[0], text(menu.getWindow().getDecorView(), R.id.butt_1));
        assertFalse(dialog.isShowing());

        Dialog english = openSettings(menu);
        assertEquals(array(R.array.CONTENT_ENG)[1], text(english.getWindow().getDecorView(), R.id.title));
        english.findViewById(R.id.close).performClick();
        assertFalse(english.isShowing());
    }

    @Test
    public void languageSwitchClosesTheOtherScreens() throws Exception {
        GameActivity game = GameActivityTest.guests(DATA);
        game.findViewById(R.id.money).performClick();
        // Child 1 of the content view is the side menu that the money click added over the
        // activity's layout.
        View sideMenu = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1);
        sideMenu.findViewById(R.id.liner_4).performClick();
        shadowOf(rows(ShadowDialog.getLatestDialog())).performItemClick(2);
        // From this screen the switch stores lang 1 and finishes GameActivity, while the menu
        // relabels itself in place.
        assertEquals(1, game.getSharedPreferences("Pref_lang", Context.MODE_PRIVATE).getInt("lang", 0));
        assertTrue(game.isFinishing());
    }

    @Test
    public void soundAndVibrationFollowTheirSettings() throws Exception {
        // Robolectric's player knows no media of its own, so the clip must be registered for the
        // exact URI the app opens: 100 ms long, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://ru.talrolor.vkguests/" + R.raw.buttonpress),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        PlayActivity menu = signedIn(DATA);
        // Cleared, so that the check sees only the player this press creates.
        ButtonFeedback.player = null;
        menu.findViewById(R.id.butt_2).performClick();
        MediaPlayer player = ButtonFeedback.player;
        assertTrue(player != null && player.isPlaying());
        assertFalse(shadowOf(vibrator).isVibrating());
        // the next press releases the last press's player
        menu.findViewById(R.id.butt_2).performClick();
        // END is the state after release(), so the old player was released, not just stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(ButtonFeedback.player.isPlaying());

        ListView rows = rows(openSettings(menu));
        shadowOf(rows).performItemClick(0);
        // Row 0 turns sound off and row 1 turns vibration on; the first presses showed the
        // defaults, sound on and vibration off.
        shadowOf(rows).performItemClick(1);
        ButtonFeedback.player = null;
        menu.findViewById(R.id.butt_2).performClick();
        // With sound off no MediaPlayer is created, so the field stays null; each press vibrates
        // for 40 ms.
        assertNull(ButtonFeedback.player);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void exitSignsOutAndStartsGuestsAskingForSignIn() throws Exception {
        PlayActivity menu = signedIn(DATA);
        // The condition does the popping, draining starts queued before the exit so that the next
        // read is the restart Intent.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // earlier starts
        }
        shadowOf(rows(openSettings(menu))).performItemClick(5);
        assertFalse(VKSdk.isLoggedIn());
        assertTrue(menu.isFinishing());
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), restart.getComponent().getClassName());
        // The flags are compared for equality, so any extra flag on the restart Intent fails the
        // test.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());

        // Signed out, the restarted GameActivity asks for sign-in, and a refused answer must be
        // taken without a crash.
        GameActivity game = Robolectric.buildActivity(GameActivity.class, restart).setup().get();
        answerSignIn(game, Activity.RESULT_CANCELED);
    }
}
