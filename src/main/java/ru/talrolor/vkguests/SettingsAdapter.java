/*
 * Shows a fixed six-row settings list whose icons and some titles reflect the stored preferences.
 * Each bind reads the sound, vibration and language flags fresh, using the same files and defaults
 * as the feedback class: sound on, vibration off, language 0. So after a setting changes,
 * redrawing the list is enough to show the new state. The rows, in order, are: sound, vibration,
 * language, share, privacy policy, exit.
 */
package ru.talrolor.vkguests;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row text comes from items for rows 0 and 3. Other rows overwrite it with fixed strings.
 */
public class SettingsAdapter extends ArrayAdapter<String> {
    private final Context context;
    private final String[] items;
    /**
     * These hold only the views of the row bound last.
     */
    TextView titleView;
    ImageView iconView;

    public SettingsAdapter(Context context, String[] items) {
        // Конструктор параметры которого передают контекст приложения и
        // массив с текстом который будет отображаться в ListView
        super(context, R.layout.seting_adapter, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Fixed at six rows, whatever the array length. items[position] is read for every row, so
        // items needs at least six entries.
        return 6;
    }// указываем колво выводимых элементов listview



    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call instead of reusing convertView, so no icon or text
        // carries over between rows.
        View rowView = inflater.inflate(R.layout.seting_adapter,
                parent, false);
        titleView = (TextView) rowView.findViewById(R.id.txtTitle);
        iconView = (ImageView) rowView.findViewById(R.id.icon);
        titleView.setText(items[position]);// надпись.

        SharedPreferences soundPref = context.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
        // The key is literally "true" and the default is on. This matches what ButtonFeedback
        // reads, so the icon agrees with the sound actually played.
        boolean sound = soundPref.getBoolean("true", true);

        SharedPreferences vibroPref = context.getSharedPreferences("Pref_vibro", Context.MODE_PRIVATE);
        boolean vibro = vibroPref.getBoolean("true", false);

        SharedPreferences langPref = context.getSharedPreferences("Pref_lang", Context.MODE_PRIVATE);
        int lang = langPref.getInt("lang", 0);


        SharedPreferences viewPref = context.getSharedPreferences("Pref_view", Context.MODE_PRIVATE);
        int view = viewPref.getInt("view", 0);


        // Sound row: the icon shows whether click sound is enabled.
        if (position == 0) {
            if (sound) {
                iconView.setBackgroundResource(R.drawable.sound_on);
            } else {
                iconView.setBackgroundResource(R.drawable.sound_off);
            }
        }

        // Vibration row: the title follows the language value, where 0 is Russian and anything
        // else English, and the icon shows the vibration flag.
        if (position == 1) {
            if (lang == 0) {
                titleView.setText("Вибрация в приложение");
            } else {
                titleView.setText("Vibration in app");
            }
            if (vibro) {
                iconView.setBackgroundResource(R.drawable.vibro_on);
            } else {
                iconView.setBackgroundResource(R.drawable.vibro_off);
            }
        }

        // Language row: icon and title show the current language, with 0 meaning Russian.
        if (position == 2) {
            if (lang == 0) {
                iconView.setBackgroundResource(R.drawable.lang_rus);
                titleView.setText("Русский язык");
            } else {
                iconView.setBackgroundResource(R.drawable.lang_eng);
                titleView.setText("English language");
            }
        }
        if (position == 3) {
            iconView.setBackgroundResource(R.drawable.share);
        }
        // This title is set in English for both languages.
        if (position == 4) {
            iconView.setBackgroundResource(R.drawable.privatpol);
            titleView.setText("Privacy Policy");
        }
        // Exit row: the title follows the language value.
        if (position == 5) {
            iconView.setBackgroundResource(R.drawable.off);
            if (lang == 0) {
                titleView.setText("Выход");
            } else {
                titleView.setText("Exit");
            }
        }
        return rowView;
    }


}
