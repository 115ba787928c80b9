/*
 * Gives buttons click feedback: a short sound and an optional vibration, each switched by its own
 * private preferences file. Both preferences are read again on every press, so a change made
 * elsewhere takes effect on the next tap without rebuilding this object. The sound flag defaults
 * to on and the vibration flag to off. One static player is shared by every instance, and each new
 * sound releases the previous one.
 */
package ru.talrolor.vkguests;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class ButtonFeedback {

    /**
     * Static, so at most one click-sound player is alive across all instances. releasePlayer()
     * clears it.
     */
    public static MediaPlayer player;
    public Context context;
    boolean vibroEnabled;
    boolean soundEnabled;
    SharedPreferences soundPrefs;
    SharedPreferences vibroPrefs;

    /**
     * The sound flag read here is only a first value. playButtonSound() reads it again before each
     * use.
     */
    public ButtonFeedback(Context context) {
        this.context = context;
        soundPrefs = context.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
        soundEnabled = soundPrefs.getBoolean("true", true);
    }


    /**
     * The field is set to null after release, so a second call does nothing. Errors from stop or
     * release are swallowed.
     */
    public static void releasePlayer() {
        try {
            if (player != null) {
                player.stop();
                player.release();
                player = null;
            }
        } catch (Exception ignored) {
        }
    }

    public void playButtonSound() {
        try {
            // необходимо получить обновленные данные
            soundPrefs = context.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE);
            soundEnabled = soundPrefs.getBoolean("true", true);
            if (soundEnabled) {
                // The last press's player is let go before this press makes its own.
                releasePlayer();
                player = MediaPlayer.create(context, R.raw.buttonpress);
                if (player != null) {
                    player.start();
                }
            }
        } catch (Exception ignored) {
        }

        // Outside the try on purpose: vibration still runs when sound is disabled or the player
        // fails.
        vibrate();
    }

    public void vibrate() {
        vibroPrefs = context.getSharedPreferences("Pref_vibro", Context.MODE_PRIVATE);
        // Defaults to false, so the device stays still until the "Pref_vibro" file stores true
        // under the key "true".
        vibroEnabled = vibroPrefs.getBoolean("true", false);

        if (vibroEnabled) {
            try {
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A 40 ms one-shot at amplitude 10 on the 1 to 255 scale. Older APIs take only
                    // the duration.
                    v.vibrate(VibrationEffect.createOneShot(40, 10));
                } else {
                    v.vibrate(40);
                }
            } catch (Exception ignored) {
            }

        }
    }

}
