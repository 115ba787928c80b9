/*
 * Shows the VK users who appear in the signed-in user's notifications as a grid, along with a
 * slide-out side menu, a settings dialog, tab buttons that switch to other screens, and ads.
 * onCreate picks the string arrays for the saved language and starts sign-in if needed. It then
 * fetches the user's profile on a worker thread and posts message 0 to a main-thread handler.
 * Message 0 binds the views and starts loadNotifications, which on another thread fills parallel
 * lists that the grid adapter was given in onCreate, then posts message 1. Message 1 shows either
 * the grid with a count or the empty block, retries an empty load once, and enables the tabs.
 */
package ru.talrolor.vkguests;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.yandex.mobile.ads.AdEventListener;
import com.yandex.mobile.ads.AdRequest;
import com.yandex.mobile.ads.AdSize;
import com.yandex.mobile.ads.AdView;
import com.yandex.mobile.ads.InterstitialAd;
import com.yandex.mobile.ads.InterstitialEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import menu.slide.SideMenu;

/**
 * Worker threads and the main-thread handler share state through the fields below; nothing in this
 * class clears the lists or the count, so every load appends to them.
 */
public class GameActivity extends Activity {
    SideMenu sideMenu;
    Button moneyButton;

    LinearLayout contentLayout;  //создаем лейаут блока активити
    LinearLayout progressLayout; // создаем лейаут блока загрузки
    LinearLayout emptyLayout;   // создаем лейаут блока пустоты

    ProgressBar progressBar;  // создаем загрузочную полосу

    TextView titleView; // текст заголовка
    TextView progressText; // текст статусом
    TextView listText; // текст пустоты

    ButtonFeedback soundPlayer;
    Button tabButton1, tabButton2, tabButton3;

    private AdView bannerView;
    private InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and used for the banner request.
     */
    AdRequest adRequest;


    /**
     * userIds, firstNames, lastNames, photos, onlineFlags and sexes are parallel: index i of each
     * describes the same profile from a notifications response, with the signed-in user left out.
     */
    ArrayList<String> userIds = new ArrayList<>();
    /**
     * The seven matched lists are the per-match output and gain one entry each per match, so index
     * k of every one describes the same grid row.
     */
    ArrayList<String> matchedIds = new ArrayList<>();
    ArrayList<String> matchedFirstNames = new ArrayList<>();
    ArrayList<String> matchedLastNames = new ArrayList<>();
    ArrayList<String> matchedPhotos = new ArrayList<>();
    ArrayList<String> matchedDates = new ArrayList<>();
    ArrayList<String> matchedOnline = new ArrayList<>();

    ArrayList<String> matchedSex = new ArrayList<>();

    ArrayList<String> firstNames = new ArrayList<>();
    ArrayList<String> lastNames = new ArrayList<>();
    ArrayList<String> photos = new ArrayList<>();
    ArrayList<String> onlineFlags = new ArrayList<>();
    ArrayList<String> sexes = new ArrayList<>();

    GridAdapter adapter;
    GridView gridView;

    /**
     * Chosen in onCreate from the Pref_lang setting; the code reads contentStrings 1, 2, 8 and 16
     * and titleStrings 0 to 4, so the arrays need at least that many entries.
     */
    String[] contentStrings;
    String[] settingsStrings;
    String[] titleStrings;

    /**
     * Set from a users.get response, either in onCreate's worker or after sign-in; userId must be
     * set before loadNotifications can leave out the signed-in user.
     */
    String firstName;
    String lastName;
    String photoUrl;
    String userId;

    /**
     * Permission scopes passed to VKSdk.login when no session exists.
     */
    String[] vkScopes = new String[]{"groups", "friends", "wall", "photos", "notifications", "pages", "status", "stats"};
    /**
     * Incremented next to every append to matchedIds, so it equals matchedIds.size() and only
     * grows.
     */
    int guestCount;
    /**
     * Date in seconds of the last matched item read; it is overwritten on every match.
     */
    long lastDate;

    VKParameters fieldsParams; // поля для получения данных


    /**
     * Retry flag: it stays 0 until message 1 first sees zero guests and is then set to 1, so an
     * empty result triggers at most one extra load.
     */
    int pendingLoads;


    /**
     * Bound to the main looper so worker threads hand UI work back by message: 0 once the profile
     * step is done, 1 after a notifications pass.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 can arrive twice, once from onCreate's thread and once after sign-in. Each
            // time it rebinds the views and starts another load that appends to the same lists.
            if (msg.what == 0) {
                initViews();
                loadNotifications();
            }

            if (msg.what == 1) {
                // On the first zero result this starts one more load, and the empty block below
                // still shows while that load runs.
                if (guestCount == 0) {
                    if (pendingLoads == 0) {
                        pendingLoads = 1;
                        loadNotifications();
                    }
                } else {
                    // Swaps the progress block for the grid and refreshes it from the matched
                    // lists; for example, 3 matches give the title titleStrings[0] followed by "
                    // (3)".
                    contentLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.INVISIBLE);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    titleView.setText(titleStrings[0] + " (" + guestCount + ")");
                    if (guestCount == 0) {
                        contentLayout.setVisibility(View.INVISIBLE);
                        emptyLayout.setVisibility(View.VISIBLE);
                    }

                    tabButton1.setEnabled(true);
                    tabButton2.setEnabled(true);
                    tabButton3.setEnabled(true);

                }

                // Reached on every zero result, including the one that just started the retry, so
                // the empty block replaces the spinner.
                if (guestCount == 0) {
                    progressLayout.setVisibility(View.INVISIBLE);
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // The tabs stay disabled from onCreate until the first notifications pass
                // finishes.
                tabButton1.setEnabled(true);
                tabButton2.setEnabled(true);
                tabButton3.setEnabled(true);
            }
        }
    };


    /**
     * Called only from message 0, after the profile thread has run or sign-in has reloaded the
     * profile. firstName, lastName and photoUrl come from that profile response; if it has not
     * filled them, Java string concatenation shows the text "null".
     */
    public void initViews() {

        moneyButton = findViewById(R.id.money);


        contentLayout = findViewById(R.id.linearLayout_1);
        progressLayout = findViewById(R.id.linearLayout_2);
        emptyLayout = findViewById(R.id.linearLayout_3);
        progressBar = findViewById(R.id.progressBar);
        titleView = findViewById(R.id.titleView);
        progressText = findViewById(R.id.progresText);
        listText = findViewById(R.id.listText);
        gridView = findViewById(R.id.gridView);

        // Only the progress block shows until message 1 chooses between the grid and the empty
        // block.
        contentLayout.setVisibility(View.INVISIBLE);
        progressLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);

        progressText.setText(contentStrings[2]);
        listText.setText(contentStrings[16]);


        gridView.setAdapter(adapter);

        // Builds the slide-out menu from activity_menu_left, and each call of initViews builds a
        // new one.
        sideMenu = new SideMenu(this);
        View activityMenuLeft = sideMenu.inflateMenu(R.layout.activity_menu_left);


        // The money button only opens or closes the side menu.
        moneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPlayer.playButtonSound();
                sideMenu.toggle();

            }
        });

        LinearLayout linerGuests = activityMenuLeft.findViewById(R.id.liner_1);
        LinearLayout linerFans = activityMenuLeft.findViewById(R.id.liner_2);
        LinearLayout linerFriends = activityMenuLeft.findViewById(R.id.liner_3);
        LinearLayout linerSettings = activityMenuLeft.findViewById(R.id.liner_4);
        LinearLayout linerExit = activityMenuLeft.findViewById(R.id.liner_5);

        TextView userNameTextView = activityMenuLeft.findViewById(R.id.name);


        userNameTextView.setText(firstName + " " + lastName);

        ImageView photo = activityMenuLeft.findViewById(R.id.photo);

        // photoUrl holds the profile's photo_50 field, and the image is circle-cropped.
        Glide.with(GameActivity.this).load(photoUrl).apply(RequestOptions.circleCropTransform()).into(photo);

        // Menu rows 1 to 5 get their icons and titleStrings 0 to 4 in the same order as the click
        // handlers below: guests, fans, friends, settings, exit.
        ImageView image_1 = activityMenuLeft.findViewById(R.id.image_1);
        TextView text_1 = activityMenuLeft.findViewById(R.id.text_1);

        image_1.setBackgroundResource(R.drawable.ic_2);
        text_1.setText(titleStrings[0]);


        ImageView image_2 = activityMenuLeft.findViewById(R.id.image_2);
        TextView text_2 = activityMenuLeft.findViewById(R.id.text_2);

        image_2.setBackgroundResource(R.drawable.ic_1);
        text_2.setText(titleStrings[1]);


        ImageView image_3 = activityMenuLeft.findViewById(R.id.image_3);
        TextView text_3 = activityMenuLeft.findViewById(R.id.text_3);

        image_3.setBackgroundResource(R.drawable.ic_4);
        text_3.setText(titleStrings[2]);


        ImageView image_4 = activityMenuLeft.findViewById(R.id.image_4);
        TextView text_4 = activityMenuLeft.findViewById(R.id.text_4);

        image_4.setBackgroundResource(R.drawable.settings);
        text_4.setText(titleStrings[3]);


        ImageView image_5 = activityMenuLeft.findViewById(R.id.image_5);
        TextView text_5 = activityMenuLeft.findViewById(R.id.text_5);

        image_5.setBackgroundResource(R.drawable.exit);
        text_5.setText(titleStrings[4]);


        // Guests is this screen, so this row only closes the menu.
        linerGuests.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundPlayer.playButtonSound();
                sideMenu.toggle();
            }
        });


        // Fans and friends replace this activity instead of stacking on top of it.
        linerFans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(GameActivity.this, FansActivity.class));
                finish();
                soundPlayer.playButtonSound();
            }
        });

        linerFriends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(GameActivity.this, FriedsActivity.class));
                soundPlayer.playButtonSound();
                finish();
            }
        });

        linerSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The title goes into the dialog's own title view; see SettingsDialog.setTitle.
                SettingsDialog dialog = new SettingsDialog(GameActivity.this);
                dialog.setTitle(contentStrings[1]);
                dialog.show();

                soundPlayer.playButtonSound();

            }
        });


        linerExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Ends the VK session, then closes this activity and the activities below it in
                // the task that share its affinity.
                VKSdk.logout();
                finishAffinity();
                soundPlayer.playButtonSound();

            }
        });


    }


    /**
     * Registers a listener that shows the interstitial as soon as it reports loaded; onDestroy is
     * where this is called.
     */
    public void setupInterstitial() {

        interstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {
            @Override
            public void onInterstitialLoaded() {

                interstitialAd.show();
            }
        });
    }


    /**
     * As an inner class, its handlers use the activity's preferences, soundPlayer, finish and
     * startActivity directly. By row position, 0 is sound, 1 vibration, 2 language, 3 share, 4
     * privacy page and 5 log out; any other position only refreshes the list.
     */
    public class SettingsDialog extends Dialog {
        Button closeButton;

        ListView settingsList;
        SettingsAdapter settingsAdapter;

        Context context;
        TextView dialogTitle;


        public SettingsDialog(final Context context) {
            super(context);
            this.context = context;
            // Must come before setContentView, and the layout's own title view takes the place of
            // the standard title bar.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_seting);

            closeButton = findViewById(R.id.close);

            settingsList = findViewById(R.id.seting);

            settingsAdapter = new SettingsAdapter(context, settingsStrings);

            dialogTitle = findViewById(R.id.title);

            settingsList.setAdapter(settingsAdapter);

            settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    soundPlayer.playButtonSound();
                    if (position == 0) {

                        // Each toggle flips a boolean stored under the key "true"; when unset,
                        // sound defaults to on and vibration to off.
                        SharedPreferences settings = getSharedPreferences("Pref_sound", MODE_PRIVATE);
                        boolean soundEnabled = settings.getBoolean("true", true);
                        SharedPreferences.Editor editor = settings.edit();
                        if (soundEnabled) {
                            editor.putBoolean("true", false);
                        } else {
                            editor.putBoolean("true", true);
                        }

                        // commit writes synchronously, so the new value is stored before the list
                        // refresh at the end of the handler.
                        editor.commit();
                    }


                    if (position == 1) {

                        SharedPreferences settings = getSharedPreferences("Pref_vibro", MODE_PRIVATE);
                        boolean vibroEnabled = settings.getBoolean("true", false);
                        SharedPreferences.Editor editor = settings.edit();
                        if (vibroEnabled) {
                            editor.putBoolean("true", false);
                        } else {
                            editor.putBoolean("true", true);
                        }
                        editor.commit();

                    }

                    if (position == 2) {

                        SharedPreferences settings = getSharedPreferences("Pref_lang", MODE_PRIVATE);

                        // In onCreate, 0 selects the arrays without the ENG suffix and 1 selects
                        // the ENG ones; the toast names the language just chosen.
                        int lang = settings.getInt("lang", 0);

                        if (lang == 0) {

                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("lang", 1);
                            editor.commit();
                            Toast toast = Toast.makeText(context, "English", Toast.LENGTH_SHORT);
                            toast.show();

                        } else {

                            SharedPreferences.Editor editor = settings.edit();
                            editor.putInt("lang", 0);
                            editor.commit();
                            Toast toast = Toast.makeText(context, "Russian", Toast.LENGTH_SHORT);
                            toast.show();

                        }

                        // The string arrays are only read in onCreate, so the activity finishes
                        // for the change to take effect on its next start, and the dialog closes
                        // with it.
                        finish();
                        dismiss();

                    }

                    if (position == 3) {

                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=ru.talrolor.vkguests");

                        // If no app can take the share, the exception is caught and nothing else
                        // happens.
                        try {
                            startActivity(Intent.createChooser(sendIntent, "Share"));
                        } catch (ActivityNotFoundException ex) {
                        }
                    }

                    if (position == 4) {

                        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy.example/"));
                        startActivity(i);

                    }

                    if (position == 5) {

                        // Same logout as the side menu's exit row.
                        VKSdk.logout();
                        finishAffinity();

                    }

                    // Runs after every tap, so the rows can redraw after a toggle.
                    settingsAdapter.notifyDataSetChanged();
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dismiss();
                }
            });

        }

        /**
         * Both setTitle overloads also write into dialogTitle, which the constructor must already
         * have found, because FEATURE_NO_TITLE hides the window's own title.
         */
        @Override
        public void setTitle(int titleId) {
            super.setTitle(titleId);
            dialogTitle.setText(context
                    .getResources().getString(titleId));
        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            dialogTitle.setText(title);
        }

    }

    /**
     * Fetches up to 100 notifications on a new thread. userId must already hold the signed-in
     * user's id, since each profile is compared against it; a profile that fails is skipped, and
     * any other exception in parsing stops the pass and keeps whatever was added so far.
     */
    public void loadNotifications() {

        final Runnable runnable = new Runnable() {
            public void run() {


                // executeSyncWithListener blocks this worker thread, so the listener has finished
                // before message 1 is sent below.
                VKRequest request = new VKRequest("notifications.get", VKParameters.from("count", 100));
                request.executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        JSONObject responseObject;

                        try {

                            // If the response object, items or profiles cannot be read, control
                            // jumps to the outer catch and nothing is added.
                            responseObject = new JSONObject(response.responseString).getJSONObject("response");
                            JSONArray items = responseObject.getJSONArray("items");

                            JSONArray profiles = responseObject.getJSONArray("profiles");

                            // The first pass collects each profile other than the signed-in user
                            // into the parallel profile lists; later loads keep appending to them.
                            for (int i = 0; i < profiles.length(); i++) {
                                // A profile with a missing field is skipped alone.
                                try {
                                    JSONObject object = profiles.getJSONObject(i);

                                    String userIdStr = object.getString("id");
                                    String first_name = object.getString("first_name");
                                    String last_name = object.getString("last_name");
                                    String photo100 = object.getString("photo_100");
                                    String online = object.getString("online");
                                    String sex = object.getString("sex");

                                    // If userId is still null, this call throws inside the
                                    // per-profile try, so every profile is skipped and nothing can
                                    // match.
                                    if (!userId.equals(userIdStr)) {

                                        userIds.add(userIdStr);
                                        firstNames.add(first_name);
                                        lastNames.add(last_name);
                                        photos.add(photo100);
                                        onlineFlags.add(online);
                                        sexes.add(sex);
                                    }
                                } catch (Exception skipped) {
                                }
                            }

                            // The second pass tests each notification item against every profile
                            // id collected so far.
                            for (int i = 0; i < items.length(); i++) {

                                JSONObject item = items.getJSONObject(i);

                                // A match is any occurrence of a profile id in the item's JSON
                                // text, so one item can add several users and a user is added once
                                // per matching item. guestCount counts these rows, not distinct
                                // users.
                                String itemString = item + "";

                                for (int j = 0; j < userIds.size(); j++) {
                                    // contains is a plain substring test, so id 12 also matches an
                                    // item whose text holds 4123.
                                    if (itemString.contains(userIds.get(j))) {

                                        // These six lists gain one entry each here and
                                        // matchedDates gains one in the try below, which keeps all
                                        // seven the same length.
                                        matchedIds.add("" + userIds.get(j));
                                        matchedFirstNames.add("" + firstNames.get(j));
                                        matchedLastNames.add("" + lastNames.get(j));
                                        matchedPhotos.add("" + photos.get(j));
                                        matchedOnline.add("" + onlineFlags.get(j));
                                        matchedSex.add("" + sexes.get(j));
                                        guestCount++;


                                        try {
                                            // The date is in seconds, and multiplying by 1000L
                                            // gives the milliseconds Date expects; for example, 60
                                            // becomes 60000.
                                            lastDate = item.getLong("date");
                                            SimpleDateFormat simpleDate = new SimpleDateFormat("dd.MM.yyyy \u0432 HH:mm");
                                            matchedDates.add(simpleDate.format(new Date(lastDate * 1000L)));
                                        } catch (Exception error) {
                                            // With no readable date the row gets
                                            // contentStrings[8], so matchedDates still gains its
                                            // one entry.
                                            matchedDates.add(contentStrings[8]);
                                        }
                                    }
                                }
                            }


                        } catch (Exception e) {
                        }
                    }
                });


                // Posted after the request call on this worker thread; the main thread reads
                // guestCount and the matched lists when it handles message 1.
                handler.sendEmptyMessage(1);

            }
        };

        // Each call starts a new plain thread, and nothing here waits for or cancels an earlier
        // one.
        new Thread(runnable).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // VKSdk.onActivityResult returns false for results it does not handle, and only those
        // results reach super.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // After a new token, the profile is fetched again with the asynchronous
                // executeWithListener rather than the blocking call used in onCreate's thread.
                VKApi.users().get(fieldsParams).executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.responseString);
                            JSONArray array = jsonObject.getJSONArray("response");
                            JSONObject user = array.getJSONObject(0);
                            String userId = user.getString("id");
                            firstName = user.getString("first_name");
                            lastName = user.getString("last_name");
                            photoUrl = user.getString("photo_50");
                            GameActivity.this.userId = userId;
                            // The load that ran before sign-in had no token: message 0 runs it
                            // again with this profile.
                            handler.sendEmptyMessage(0);

                        } catch (Exception e) {

                        }
                    }
                });
            }

            // A failed or cancelled sign-in does nothing more, and the screen keeps what the
            // earlier load produced.
            @Override
            public void onError(VKError error) {
            }
        })) {

            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features have to be requested before
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);



        // Both profile loaders read id, first_name, last_name and photo_50 from the response to
        // these fields.
        fieldsParams = VKParameters.from("fields", "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, " +
                "online, followers_count, trending");

        setContentView(R.layout.activity_grid);

        new ContextHolder(this);

        // The adapter gets the seven matched lists, which loadNotifications fills later, and
        // message 1 calls notifyDataSetChanged to refresh the grid.
        adapter = new GridAdapter(this, matchedFirstNames, matchedLastNames, matchedPhotos, matchedOnline, matchedDates, matchedSex, matchedIds);

        SharedPreferences language = getSharedPreferences("Pref_lang", MODE_PRIVATE);

        // lang 0, the default, picks the arrays without ENG, and any other value picks the ENG
        // arrays.
        if (language.getInt("lang", 0) == 0) {


            getResources().getStringArray(R.array.MENU);

            contentStrings = getResources().getStringArray(R.array.CONTENT);
            settingsStrings = getResources().getStringArray(R.array.SETING_DIALOG);
            titleStrings = getResources().getStringArray(R.array.TITLE);

        } else {

            getResources().getStringArray(R.array.MENU_ENG);

            contentStrings = getResources().getStringArray(R.array.CONTENT_ENG);
            settingsStrings = getResources().getStringArray(R.array.SETING_DIALOG_ENG);
            titleStrings = getResources().getStringArray(R.array.TITLE_eng);
        }


        soundPlayer = new ButtonFeedback(this);


        // Login opens the VK sign-in screen, and its result arrives in onActivityResult; the
        // profile thread below starts either way.
        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(this, vkScopes);

        }


        // Runs users.get synchronously off the main thread, then always posts message 0 whether or
        // not the profile was read; on failure the profile fields keep their previous values.
        final Runnable loadProfile = new Runnable() {
            public void run() {

                VKApi.users().get(fieldsParams).executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response.responseString);
                            JSONArray array = jsonObject.getJSONArray("response");
                            JSONObject user = array.getJSONObject(0);
                            String userId = user.getString("id");
                            firstName = user.getString("first_name");
                            lastName = user.getString("last_name");
                            photoUrl = user.getString("photo_50");

                            GameActivity.this.userId = userId;

                        } catch (Exception e) {

                        }
                    }


                });

                handler.sendEmptyMessage(0);
            }
        };

        new Thread(loadProfile).start();


        // The tabs start with tab 1 styled as selected and all three disabled until message 1
        // enables them.
        tabButton1 = findViewById(R.id.butt_1);
        tabButton2 = findViewById(R.id.butt_2);
        tabButton3 = findViewById(R.id.butt_3);


        progressText = findViewById(R.id.progresText);

        progressText.setText(contentStrings[2]);

        titleView = findViewById(R.id.titleView);

        titleView.setText(titleStrings[0]);

        tabButton1.setBackgroundResource(R.drawable.buttcollor_1);
        tabButton2.setBackgroundResource(R.drawable.buttcollor_2);
        tabButton3.setBackgroundResource(R.drawable.buttcollor_3);

        tabButton1.setTextColor(Color.parseColor("#ffffff"));
        tabButton2.setTextColor(Color.parseColor("#107dff"));
        tabButton3.setTextColor(Color.parseColor("#107dff"));

        tabButton1.setText(titleStrings[0]);
        tabButton2.setText(titleStrings[1]);
        tabButton3.setText(titleStrings[2]);


        tabButton1.setEnabled(false);
        tabButton2.setEnabled(false);
        tabButton3.setEnabled(false);


        // Tab 1 is this screen, so it only restores the selected look: white text on buttcollor_1,
        // with #107dff text on the other two.
        tabButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabButton1.setBackgroundResource(R.drawable.buttcollor_1);
                tabButton2.setBackgroundResource(R.drawable.buttcollor_2);
                tabButton3.setBackgroundResource(R.drawable.buttcollor_3);

                tabButton1.setTextColor(Color.parseColor("#ffffff"));
                tabButton2.setTextColor(Color.parseColor("#107dff"));
                tabButton3.setTextColor(Color.parseColor("#107dff"));

            }
        });


        // Tabs 2 and 3 show their pressed look, then replace this activity with the fans or
        // friends screen.
        tabButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabButton1.setBackgroundResource(R.drawable.buttcollor_press_1);
                tabButton2.setBackgroundResource(R.drawable.buttcollor_press_2);
                tabButton3.setBackgroundResource(R.drawable.buttcollor_3);

                tabButton1.setTextColor(Color.parseColor("#107dff"));
                tabButton2.setTextColor(Color.parseColor("#ffffff"));
                tabButton3.setTextColor(Color.parseColor("#107dff"));

                startActivity(new Intent(GameActivity.this, FansActivity.class));
                finish();
                soundPlayer.playButtonSound();

            }
        });

        tabButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                tabButton1.setBackgroundResource(R.drawable.buttcollor_press_1);
                tabButton2.setBackgroundResource(R.drawable.buttcollor_2);
                tabButton3.setBackgroundResource(R.drawable.buttcollor_press_3);

                tabButton1.setTextColor(Color.parseColor("#107dff"));
                tabButton2.setTextColor(Color.parseColor("#107dff"));
                tabButton3.setTextColor(Color.parseColor("#ffffff"));

                startActivity(new Intent(GameActivity.this, FriedsActivity.class));
                finish();
                soundPlayer.playButtonSound();
            }
        });


        // The block id and size are set before loadAd below.
        bannerView = findViewById(R.id.banner_view);
        bannerView.setBlockId(AdUnitIds.firstAdUnitId);
        bannerView.setAdSize(AdSize.BANNER_320x50);


        adRequest = new AdRequest.Builder().build();

        bannerView.setAdEventListener(new AdEventListener.SimpleAdEventListener() {
            @Override
            public void onAdLoaded() {

            }
        });

        bannerView.loadAd(adRequest);


        // Created here with its block id, and setupInterstitial adds the listener that shows it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setBlockId(AdUnitIds.secondAdUnitId);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
        setupInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Plays the activ enter animation with no exit animation.
        overridePendingTransition(R.anim.activ, 0);
    }


}
