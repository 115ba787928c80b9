/*
 * Shared driver for the screen tests. It writes JSON for the VK layer to read, starts the launcher
 * activity, answers the sign-in request and steps the main looper until a condition holds. useData
 * must run before any activity is built, because the data path is handed over through the vk.data
 * system property. cell() binds a fresh grid cell on every call, so a state change from a click
 * shows only in cells fetched afterwards.
 */
package ru.talrolor.vkguests;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Writes the VK stand-in's data file and drives the app from its start, as a user would. */
final class Harness {
    /**
     * signedIn waits until PlayActivity.userId equals this id, as the sign that sign-in and the
     * user load are done.
     */
    static final String ME = "523";
    /**
     * Used for all three photo sizes of every user, as a file: reference relative to the working
     * directory.
     */
    static final String PHOTO = "file:stubs/vk/u1.png";

    /**
     * Anna (523) signs in. Ivan (524) wrote on her wall; posts, photos and notifications make
     * Ivan and Maria (525) seen three times and Dmitry (526) twice. Ivan's own wall holds a post by
     * Elena (527).
     */
    static final String DATA = """
            {"me": 523,
             "users": [%s, %s, %s, %s, %s],
             "friends": {"523": [524, 525], "524": [523]},
             "posts": [
              {"id": 1, "owner_id": 523, "from_id": 524, "post_type": "post", "date": 1700000000, "liked_by": [524, 525, 523]},
              {"id": 2, "owner_id": 523, "from_id": 523, "post_type": "post", "date": 1700000000, "liked_by": [525, 526]},
              {"id": 5, "owner_id": 524, "from_id": 524, "post_type": "post", "date": 1700000000, "liked_by": [523, 526]},
              {"id": 6, "owner_id": 524, "from_id": 527, "post_type": "post", "date": 1700000000, "liked_by": []}],
             "photos": [
              {"id": 3, "owner_id": 523, "liked_by": [526]},
              {"id": 7, "owner_id": 524, "liked_by": [524, 525]}],
             "notifications": [
              {"type": "like_post", "date": 1700000000, "feedback": {"items": [{"from_id": 524}]}},
              {"type": "follow", "feedback": {"items": [{"from_id": 525}]}}]}
            """.formatted(user(523, "Анна", "Смирнова", 1, 0), user(524, "Иван", "Петров", 2, 1),
            user(525, "Мария", "Кузнецова", 1, 0), user(526, "Дмитрий", "Соколов", 2, 0),
            user(527, "Елена", "Попова", 1, 0));

    private Harness() {
    }

    /**
     * Builds one user object with a fixed last_seen. The tests' regexes rely on this exact text:
     * "id" comes first, "photo_100" is quoted and last_seen is last, with this spacing.
     */
    static String user(int id, String firstName, String lastName, int sex, int online) {
        return ("{\"id\": %d, \"first_name\": \"%s\", \"last_name\": \"%s\", \"sex\": %d, \"online\": %d,"
                + " \"photo_50\": \"%s\", \"photo_100\": \"%s\", \"photo_200\": \"%s\", \"last_seen\": {\"time\": 1700000000}}")
                .formatted(id, firstName, lastName, sex, online, PHOTO, PHOTO, PHOTO);
    }

    /** Points the VK stand-in at a new data file holding json. */
    static void useData(String json) throws Exception {
        // Uses a new temp file on each call, so every test reads only its own data; deleteOnExit
        // removes the files when the JVM ends.
        File file = File.createTempFile("vkdata", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The property is set only after the bytes are written, so a reader never sees a path to a
        // partly written file.
        System.setProperty("vk.data", file.getPath());
    }

    /** The launcher activity, started as Android starts it. */
    static PlayActivity launch() {
        // Only the intent comes from the manifest; the class built is always PlayActivity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return Robolectric.buildActivity(PlayActivity.class, launcher).setup().get();
    }

    /** Answers the stand-in's sign-in screen that activity asked for. */
    static void answerSignIn(Activity activity, int resultCode) {
        // Takes the oldest pending start-for-result, checks that it is the login action and
        // answers with resultCode and an empty Intent.
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        Assert.assertEquals("com.vk.sdk.LOGIN", signIn.intent.getAction());
        shadowOf(activity).receiveResult(signIn.intent, resultCode, new Intent());
    }

    /** The main menu over the data, signed in, its loads done. */
    static PlayActivity signedIn(String data) throws Exception {
        useData(data);
        PlayActivity menu = launch();
        answerSignIn(menu, Activity.RESULT_OK);
        waitFor(() -> ME.equals(menu.userId));
        return menu;
    }

    /**
     * The screen opened before sign-in: its loads fail, it reaches its empty view and asks for
     * sign-in. Its workers (a retry may still run) are done, so none of them sees the sign-in.
     */
    static <T extends Activity> T signedOut(Class<T> screen) throws Exception {
        useData(DATA);
        // No sign-in is answered here, so the screen's loads fail and it is expected to reach its
        // empty view.
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
        waitFor(() -> shown(activity, R.id.linearLayout_3));
        // Then polls until no live thread has a frame in a nested or anonymous class of the
        // screen, so no lingering retry can pick up a later sign-in; each poll also idles the main
        // looper.
        waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(stack -> Arrays.stream(stack)
                .anyMatch(frame -> frame.getClassName().startsWith(screen.getName() + "$"))));
        return activity;
    }

    /** Opens the side menu with the money button; the panel it shows is the content's last child. */
    static View openSideMenu(Activity activity) {
        activity.findViewById(R.id.money).performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Relies on the side menu being the last child added to the content view.
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Starts the activity that from last started, with the Intent it sent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the recorded intent, so each start can be followed only
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertNotNull("nothing started", intent);
        Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /** Runs the main looper until condition holds: worker threads post their results to it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of 50 ms, about fifteen seconds. The looper is idled before each check
        // so posted results run first, and a condition that already holds returns without
        // sleeping.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        Assert.fail("timed out");
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.titleView);
    }

    /** The grid's cell at position, bound by its adapter. */
    static View cell(Activity activity, int position) {
        GridView grid = activity.findViewById(R.id.gridView);
        // A null convertView makes the adapter inflate and bind a new view, so the result reflects
        // the adapter's current state.
        return grid.getAdapter().getView(position, null, grid);
    }

    /** Taps the cell at position, then the row of the panel that opens over it. */
    static void tapCellRow(Activity activity, int position, int row) {
        cell(activity, position).findViewById(R.id.frame_click).performClick();
        // The cell is fetched again after the first click, because the view bound before the click
        // does not show the opened panel.
        cell(activity, position).findViewById(row).performClick();
    }

    static int cells(Activity activity) {
        // Counts from the adapter, not from child views, so cells not yet laid out are counted
        // too.
        return ((GridView) activity.findViewById(R.id.gridView)).getAdapter().getCount();
    }

    static String[] array(int id) {
        return RuntimeEnvironment.getApplication().getResources().getStringArray(id);
    }
}
