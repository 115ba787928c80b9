/*
 * Tests GridAdapter and SettingsAdapter on their own, with no screen around them. Each test builds
 * an adapter from plain lists or a string array, binds rows with getView against a throwaway
 * parent, and reads text and background resource ids off the bound views. The shared-preference
 * writes decide how the settings rows look, so they must happen before the SettingsAdapter is
 * built.
 */
package ru.talrolor.vkguests;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static ru.talrolor.vkguests.Harness.*;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the grids and the settings list rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {

    /**
     * Wraps the values in a mutable ArrayList, because Arrays.asList on its own gives a fixed-size
     * list; list() with no values gives an empty list.
     */
    static ArrayList<String> list(String... values) {
        return new ArrayList<>(Arrays.asList(values));
    }

    @Test
    public void aCellWithoutDescriptionFallsBackBySex() {
        Context context = RuntimeEnvironment.getApplication();
        // Every description is empty, so positions 0, 1 and 2 are expected to fall back to
        // CONTENT[6], [7] and [8], while the sixth list holds "1", "2" and null. Position 0 is
        // also expected to get the online background, and position 1 none.
        GridAdapter adapter = new GridAdapter(context, list("A", "B", "C"), list("a", "b", "c"), list("", "", ""),
                list("1", "0", "x"), list(), list("1", "2", null), list("1", "2", "3"));
        FrameLayout parent = new FrameLayout(context);
        String[] content = array(R.array.CONTENT);
        assertEquals(content[6], text(adapter.getView(0, null, parent), R.id.opisanie));
        assertEquals(content[7], text(adapter.getView(1, null, parent), R.id.opisanie));
        assertEquals(content[8], text(adapter.getView(2, null, parent), R.id.opisanie));
        assertEquals(R.drawable.online, shadowOf(adapter.getView(0, null, parent).findViewById(R.id.imageOnlin).getBackground()).getCreatedFromResId());
        assertEquals(null, adapter.getView(1, null, parent).findViewById(R.id.imageOnlin).getBackground());
    }

    @Test
    public void settingsRowsFollowSavedValuesAndLanguage() {
        Context context = RuntimeEnvironment.getApplication();
        // Language 1 and the vibration flag are saved first, so the adapter should pick "Vibration
        // in app", "English language", vibro_on and lang_eng for rows 1 and 2.
        context.getSharedPreferences("Pref_lang", Context.MODE_PRIVATE).edit().putInt("lang", 1).commit();
        context.getSharedPreferences("Pref_vibro", Context.MODE_PRIVATE).edit().putBoolean("true", true).commit();
        SettingsAdapter adapter = new SettingsAdapter(context, array(R.array.SETING_DIALOG_ENG));
        ListView parent = new ListView(context);
        List<String> titles = new ArrayList<>();
        List<Integer> icons = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, parent);
            titles.add(text(row, R.id.txtTitle));
            icons.add(shadowOf(row.findViewById(R.id.icon).getBackground()).getCreatedFromResId());
        }
        // Rows 0 and 3 come straight from the array passed in, while the other rows are expected
        // as fixed English text whatever the array holds.
        assertEquals(List.of(array(R.array.SETING_DIALOG_ENG)[0], "Vibration in app", "English language",
                array(R.array.SETING_DIALOG_ENG)[3], "Privacy Policy", "Exit"), titles);
        assertEquals(List.of(R.drawable.sound_on, R.drawable.vibro_on, R.drawable.lang_eng, R.drawable.share,
                R.drawable.privatpol, R.drawable.off), icons);
    }
}
