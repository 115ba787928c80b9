/*
 * Starts the app the way the launcher would and prints the main menu's visible text, asserting
 * nothing. It resolves the manifest's launch intent and builds that activity class. If a sign-in
 * request is pending, it answers it with RESULT_OK. It then idles the main looper repeatedly so
 * background loads can post their results before the view tree is walked.
 */
package ru.talrolor.vkguests;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start, as Android would make it: the Application from the manifest, the launcher
 * activity from its MAIN/LAUNCHER intent, the VK stand-in's data from stubs/vk/data.json. It
 * approves the stand-in's sign-in as a user would, waits for the loads and prints what the main
 * menu shows. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class name comes from the launch intent, so this follows whatever activity the
        // manifest marks as launcher, cast to Activity.
        Activity menu = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(menu).getNextStartedActivityForResult();
        // A null request means the activity did not ask for sign-in, so a result is delivered only
        // when one is pending.
        if (signIn != null) {
            shadowOf(menu).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent());
        }
        // Twenty rounds of a 100 ms sleep plus a looper idle give worker threads about two
        // seconds; unlike Harness.waitFor, there is no condition and no failure on timeout.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        StringBuilder shown = new StringBuilder();
        collect(menu.getWindow().getDecorView(), shown);
        System.out.println("Main menu shows:" + shown);
    }

    /**
     * Depth-first walk that appends each visible TextView's non-empty text on its own indented
     * line; a view that is not VISIBLE cuts off its whole subtree.
     */
    private static void collect(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            shown.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
