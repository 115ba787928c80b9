/*
 * Shows the signed-in VK user's friends in a grid, with tab buttons and a side menu that lead to
 * GameActivity and FansActivity, a settings dialog and banner ads. onCreate loads the user's own
 * profile on a background thread and then posts message 0 to messageHandler, which is bound to the
 * main looper. Message 0 runs initViews and then loadFriends. loadFriends fetches friends on
 * another thread, appends them to seven parallel lists that the GridAdapter was built with, and
 * posts message 2, which shows the grid or the empty view and enables the tabs. After a sign-in
 * result, onActivityResult reloads the profile and posts message 0 again.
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

import menu.slide.SideMenu;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriedsActivity extends Activity {
    private AdView bannerView;
    /**
     * onCreate gives it a block id. showInterstitialAd only attaches a listener that shows it once
     * the SDK reports it loaded.
     */
    private InterstitialAd interstitialAd;
    AdRequest adRequest;

    /**
     * playButtonSound is called after taps on the tabs, menu rows, money button and settings rows.
     */
    ButtonFeedback buttonFeedback;
    Button firstTabButton, secondTabButton, thirdTabButton, moneyButton;
    LinearLayout firstLayout, secondLayout, thirdLayout;
    GridView friendsGrid;
    ProgressBar progressBar;
    TextView progressText, titleView, listText;

    /**
     * retryCount goes from 0 to 1 when an empty friends result triggers the single retry in
     * message 2. friendsCount counts the friends appended by every load of this instance and
     * drives the title and which layout is shown.
     */
    int retryCount, friendsCount;

    /**
     * userId is set by a profile callback and passed as user_id to friends.get. It is still null
     * if the friends load runs before any profile has been parsed.
     */
    String userId;
    String firstName, lastName, photoUrl;
    /**
     * These arrays are picked from the language preference in onCreate. The code reads
     * contentTexts[1], [2] and [16], titleTexts[0] to [4], and hands settingDialogTexts whole to
     * the settings list.
     */
    String[] contentTexts, titleTexts, settingDialogTexts;

    /**
     * Parallel lists: index i of each list describes the same friend. The same list objects are
     * passed to GridAdapter in onCreate, and loadFriends appends to them before message 2 calls
     * notifyDataSetChanged.
     */
    ArrayList<String> ids, firstNames, lastNames, photoUrls, lastSeenDates, onlineStatuses, sexes;
    GridAdapter friendsAdapter;
    SideMenu sideMenu;

    /**
     * These are the permissions requested by VKSdk.login in onCreate when no one is signed in yet.
     */
    String[] scopes = new String[]{
            "groups", "friends", "wall", "photos", "notifications", "pages", "status", "stats"};
    /**
     * onCreate builds this once, and both profile loads reuse it: the blocking load in onCreate
     * and the one after sign-in.
     */
    VKParameters fieldsRequest;

    /**
     * The lists are created here so they already exist when onCreate hands them to GridAdapter.
     */
    public FriedsActivity() {
        ids = new ArrayList<>();
        firstNames = new ArrayList<>();
        lastNames = new ArrayList<>();
        photoUrls = new ArrayList<>();
        lastSeenDates = new ArrayList<>();
        onlineStatuses = new ArrayList<>();
        sexes = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView. Android rejects it once content
        // has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The profile callbacks read only id, first_name, last_name and photo_50 from the
        // response.
        fieldsRequest = VKParameters.from("fields", "id, photo_id, verified, sex, city, country, "
                        + "home_town, has_photo, photo_50, "
                        + "photo_100, photo_200, online, followers_count, trending");

        setContentView(R.layout.activity_grid);


        new ContextHolder(this);

        friendsAdapter = new GridAdapter(FriedsActivity.this, firstNames, lastNames, photoUrls, onlineStatuses,
                lastSeenDates, sexes, ids);


        // Key "lang" defaults to 0, which selects the arrays without the _ENG suffix. Any other
        // value selects the _ENG arrays. Row 2 of the settings dialog flips the value between 0
        // and 1.
        SharedPreferences preferences = getSharedPreferences("Pref_lang", MODE_PRIVATE);
        int lang = preferences.getInt("lang", 0);

        if (lang == 0) {
            getResources().getStringArray(R.array.MENU);
            contentTexts = getResources().getStringArray(R.array.CONTENT);
            settingDialogTexts = getResources().getStringArray(R.array.SETING_DIALOG);
            titleTexts = getResources().getStringArray(R.array.TITLE);
        } else {
            getResources().getStringArray(R.array.MENU_ENG);
            contentTexts = getResources().getStringArray(R.array.CONTENT_ENG);
            settingDialogTexts = getResources().getStringArray(R.array.SETING_DIALOG_ENG);
            titleTexts = getResources().getStringArray(R.array.TITLE_eng);
        }

        buttonFeedback = new ButtonFeedback(this);

        // The sign-in result comes back through onActivityResult, which loads the profile again
        // with the new token.
        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(this, scopes);
        }

        // executeSyncWithListener blocks this background thread, so the callback has finished
        // before message 0 is sent. A failed request or a parse error leaves the profile fields as
        // they were (null on the first run), and message 0 is still sent.
        Runnable loadProfile = new Runnable() {
            @Override
            public void run() {
                VKApi.users().get(fieldsRequest).executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        try {
                            JSONObject object = new JSONObject(response.responseString);
                            JSONArray array = object.getJSONArray("response");
                            // The first element of the "response" array is taken as the signed-in
                            // user's profile.
                            JSONObject user = array.getJSONObject(0);
                            String id = user.getString("id");
                            firstName = user.getString("first_name");
                            lastName = user.getString("last_name");
                            photoUrl = user.getString("photo_50");
                            userId = id;
                        } catch (Exception ignored) {
                        }
                    }
                });
                // Message 0 makes initViews read firstName, lastName and photoUrl, which only the
                // callback above and the one after sign-in assign.
                messageHandler.sendEmptyMessage(0);
            }
        };
        new Thread(loadProfile).start();

        firstTabButton = (Button) findViewById(R.id.butt_1);
        secondTabButton = (Button) findViewById(R.id.butt_2);
        thirdTabButton = (Button) findViewById(R.id.butt_3);

        titleView = (TextView) findViewById(R.id.titleView);
        progressText = (TextView) findViewById(R.id.progresText);

        progressText.setText(contentTexts[2]);
        titleView.setText(titleTexts[2]);

        // After the six background calls, tabs one and three use their pressed drawables and tab
        // two its plain one. With the text colours below, only the third tab, which stands for
        // this screen, has white text.
        firstTabButton.setBackgroundResource(R.drawable.buttcollor_1);
        secondTabButton.setBackgroundResource(R.drawable.buttcollor_2);
        thirdTabButton.setBackgroundResource(R.drawable.buttcollor_3);
        firstTabButton.setBackgroundResource(R.drawable.buttcollor_press_1);
        secondTabButton.setBackgroundResource(R.drawable.buttcollor_2);
        thirdTabButton.setBackgroundResource(R.drawable.buttcollor_press_3);
        firstTabButton.setTextColor(Color.parseColor("#107dff"));
        secondTabButton.setTextColor(Color.parseColor("#107dff"));
        thirdTabButton.setTextColor(Color.parseColor("#ffffff"));

        firstTabButton.setText(titleTexts[0]);
        secondTabButton.setText(titleTexts[1]);
        thirdTabButton.setText(titleTexts[2]);

        // All three tabs stay disabled until message 2 arrives, so no screen switch can start
        // while friends are loading.
        firstTabButton.setEnabled(false);

        secondTabButton.setEnabled(false);

        thirdTabButton.setEnabled(false);

        // The first tab restyles itself as selected, opens GameActivity and finishes this screen.
        // finish only schedules destruction, so the sound after it still plays.
        firstTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                firstTabButton.setBackgroundResource(R.drawable.buttcollor_1);
                secondTabButton.setBackgroundResource(R.drawable.buttcollor_2);
                thirdTabButton.setBackgroundResource(R.drawable.buttcollor_3);
                firstTabButton.setTextColor(Color.parseColor("#ffffff"));
                secondTabButton.setTextColor(Color.parseColor("#107dff"));
                thirdTabButton.setTextColor(Color.parseColor("#107dff"));
                FriedsActivity.this.startActivity(new Intent(FriedsActivity.this, GameActivity.class));
                FriedsActivity.this.finish();
                buttonFeedback.playButtonSound();

            }
        });

        // The second tab opens FansActivity and finishes this screen. Unlike the other two
        // navigation handlers, it plays no sound.
        secondTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstTabButton.setBackgroundResource(R.drawable.buttcollor_press_1);
                secondTabButton.setBackgroundResource(R.drawable.buttcollor_press_2);
                thirdTabButton.setBackgroundResource(R.drawable.buttcollor_3);
                firstTabButton.setTextColor(Color.parseColor("#107dff"));
                secondTabButton.setTextColor(Color.parseColor("#ffffff"));
                thirdTabButton.setTextColor(Color.parseColor("#107dff"));
                FriedsActivity.this.startActivity(new Intent(FriedsActivity.this, FansActivity.class));
                FriedsActivity.this.finish();
            }
        });

        // The third tab stands for this screen, so it only restyles the buttons and navigates
        // nowhere.
        thirdTabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstTabButton.setBackgroundResource(R.drawable.buttcollor_press_1);
                secondTabButton.setBackgroundResource(R.drawable.buttcollor_2);
                thirdTabButton.setBackgroundResource(R.drawable.buttcollor_press_3);
                firstTabButton.setTextColor(Color.parseColor("#107dff"));
                secondTabButton.setTextColor(Color.parseColor("#107dff"));
                thirdTabButton.setTextColor(Color.parseColor("#ffffff"));
            }
        });

        // The banner gets the first ad unit id and a 320x50 size, and it is loaded once here. Its
        // onAdLoaded does nothing.
        bannerView = (AdView) findViewById(R.id.banner_view);
        bannerView.setBlockId(AdUnitIds.firstAdUnitId);
        bannerView.setAdSize(AdSize.BANNER_320x50);
        adRequest = new AdRequest.Builder().build();
        bannerView.setAdEventListener(new AdEventListener.SimpleAdEventListener() {
            @Override
            public void onAdLoaded() {
            }
        });
        bannerView.loadAd(adRequest);

        // The interstitial gets the second ad unit id. Nothing in this method loads or shows it.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setBlockId(AdUnitIds.secondAdUnitId);
    }


    /**
     * Runs on the main thread from message 0, once after onCreate's profile load and again after
     * each sign-in. It looks up the views, shows only secondLayout until message 2 switches
     * layouts, attaches the adapter, and builds a new side menu whose header shows the profile
     * name and photo.
     */
    public void initViews() {
        moneyButton = (Button) findViewById(R.id.money);
        firstLayout = (LinearLayout) findViewById(R.id.linearLayout_1);
        secondLayout = (LinearLayout) findViewById(R.id.linearLayout_2);
        thirdLayout = (LinearLayout) findViewById(R.id.linearLayout_3);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressText = (TextView) findViewById(R.id.progresText);
        titleView = (TextView) findViewById(R.id.titleView);
        listText = (TextView) findViewById(R.id.listText);
        friendsGrid = (GridView) findViewById(R.id.gridView);

        // Message 2 changes these three visibilities later, so initViews must run before that
        // message is handled.
        firstLayout.setVisibility(View.INVISIBLE);
        secondLayout.setVisibility(View.VISIBLE);
        thirdLayout.setVisibility(View.INVISIBLE);

        progressText.setText(contentTexts[2]);
        listText.setText(contentTexts[16]);

        friendsGrid.setAdapter(friendsAdapter);

        // Each call replaces sideMenu, and the money button and menu rows below are wired to the
        // new one.
        sideMenu = new SideMenu(this);
        View layout = sideMenu.inflateMenu(R.layout.activity_menu_left);

        moneyButton.callOnClick();
        moneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buttonFeedback.playButtonSound();
                sideMenu.toggle();
            }
        });

        FriedsActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });

        LinearLayout menu_1 = (LinearLayout) layout.findViewById(R.id.liner_1);
        LinearLayout menu_2 = (LinearLayout) layout.findViewById(R.id.liner_2);
        LinearLayout menu_3 = (LinearLayout) layout.findViewById(R.id.liner_3);
        LinearLayout menu_4 = (LinearLayout) layout.findViewById(R.id.liner_4);
        LinearLayout menu_5 = (LinearLayout) layout.findViewById(R.id.liner_5);

        TextView user_name = (TextView) layout.findViewById(R.id.name);
        // Before any profile has been parsed, both name fields are null, and Java string
        // concatenation renders the label as "null null".
        user_name.setText(firstName + " " + lastName);

        ImageView imagePhoto = (ImageView) layout.findViewById(R.id.photo);
        // Glide loads the photo_50 URL into the header and crops it to a circle.
        Glide.with(this)
                .load(photoUrl)
                .apply(RequestOptions.circleCropTransform())
                .into(imagePhoto);

        //btnMenu
        ImageView menuImageView = (ImageView) layout.findViewById(R.id.image_1);
        TextView menuTextView = (TextView) layout.findViewById(R.id.text_1);
        menuImageView.setBackgroundResource(R.drawable.ic_2);
        menuTextView.setText(titleTexts[0]);

        //fanMenu
        ImageView fanImageView = (ImageView) layout.findViewById(R.id.image_2);
        TextView fanTextView = (TextView) layout.findViewById(R.id.text_2);
        fanImageView.setBackgroundResource(R.drawable.ic_1);
        fanTextView.setText(titleTexts[1]);

        //friendMenu
        ImageView friendImageView = (ImageView) layout.findViewById(R.id.image_3);
        TextView friendTextView = (TextView) layout.findViewById(R.id.text_3);
        friendImageView.setBackgroundResource(R.drawable.ic_4);
        friendTextView.setText(titleTexts[2]);

        //settingMenu
        ImageView settingImageView = (ImageView) layout.findViewById(R.id.image_4);
        TextView settingTextView = (TextView) layout.findViewById(R.id.text_4);
        settingImageView.setBackgroundResource(R.drawable.settings);
        settingTextView.setText(titleTexts[3]);


        //exitMenu
        ImageView exitImageView = (ImageView) layout.findViewById(R.id.image_5);
        TextView exitTextView = (TextView) layout.findViewById(R.id.text_5);
        exitImageView.setBackgroundResource(R.drawable.exit);
        exitTextView.setText(titleTexts[4]);

        // Menu rows 1 and 2 open GameActivity and FansActivity and finish this screen. Row 3 only
        // closes the menu, since this screen is already showing.
        menu_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriedsActivity.this.startActivity(new Intent(FriedsActivity.this, GameActivity.class));
                buttonFeedback.playButtonSound();
                FriedsActivity.this.finish();

            }
        });

        menu_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FriedsActivity.this.startActivity(new Intent(FriedsActivity.this, FansActivity.class));
                FriedsActivity.this.finish();
                buttonFeedback.playButtonSound();

            }
        });

        menu_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sideMenu.toggle();
                buttonFeedback.playButtonSound();
            }
        });

        menu_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The qualified FriedsActivity.this.new form is needed because SettingsDialog is
                // an inner class bound to this activity.
                SettingsDialog dialog = FriedsActivity.this.new SettingsDialog(FriedsActivity.this);
                dialog.setTitle(contentTexts[1]);
                dialog.show();
                buttonFeedback.playButtonSound();

            }
        });

        // The exit row signs out of VK, and finishAffinity finishes this activity together with
        // the activities below it in the task.
        menu_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VKSdk.logout();
                FriedsActivity.this.finishAffinity();
                buttonFeedback.playButtonSound();
            }
        });
    }

    /**
     * Attaches a listener that calls show once the interstitial reports it loaded. onDestroy calls
     * this method.
     */
    public void showInterstitialAd() {
        interstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {
            @Override
            public void onInterstitialLoaded() {
                interstitialAd.show();
            }

        });
    }

    // 0: profile loaded, 1: reload friends, 2: friends request finished
    Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The Handler is bound to the main looper, so these branches run on the main thread.
            // The loader threads only post message codes here and never touch views.
            if (msg.what == 0) {
                // initViews must come first: the message 2 that loadFriends posts later reads the
                // layouts and grid that initViews looks up.
                initViews();
                loadFriends();
            }
            if (msg.what == 1) {
                loadFriends();
            }
            if (msg.what == 2) {
                // If friendsCount is 0 and retryCount is 0, retryCount becomes 1 and a second load
                // starts. The block after this if still shows thirdLayout and enables the tabs at
                // once. If the second load also returns nothing, retryCount is already 1, so no
                // third load starts.
                if (friendsCount == 0) {
                    if (retryCount == 0) {
                        retryCount = 1;
                        loadFriends();
                    }
                } else {
                    // If friendsCount is 37, firstLayout with the grid is shown, the adapter is
                    // refreshed and the title becomes titleTexts[2] + " (37)".
                    firstLayout.setVisibility(View.VISIBLE);
                    secondLayout.setVisibility(View.INVISIBLE);
                    thirdLayout.setVisibility(View.INVISIBLE);
                    friendsGrid.setAdapter(friendsAdapter);
                    friendsAdapter.notifyDataSetChanged();
                    titleView.setText(titleTexts[2] + " (" + friendsCount + ")");
                    if (friendsCount == 0) {
                        firstLayout.setVisibility(View.INVISIBLE);
                        thirdLayout.setVisibility(View.VISIBLE);
                    }
                    firstTabButton.setEnabled(true);
                    secondTabButton.setEnabled(true);
                    thirdTabButton.setEnabled(true);
                }
                // This block runs after either branch. With friends it only re-enables the tabs
                // again. With none, it swaps the loading layout for the empty one.
                if (friendsCount == 0) {
                    secondLayout.setVisibility(View.INVISIBLE);
                    thirdLayout.setVisibility(View.VISIBLE);
                }
                firstTabButton.setEnabled(true);
                secondTabButton.setEnabled(true);
                thirdTabButton.setEnabled(true);
            }
        }
    };

    /**
     * Fetches the friends of userId on a new thread with a blocking request, so message 2 is
     * posted only after parsing has ended. Message 2 is posted even when the request fails,
     * because onError does nothing and parse exceptions are swallowed.
     */
    public void loadFriends() {
        Runnable loadFriends = new Runnable() {
            @Override
            public void run() {
                // The request asks for up to 5000 friends, with photo_200, sex, online and
                // last_seen among the fields.
                VKParameters request = VKParameters.from("user_id", userId, "count", 5000, "fields",
                        "first_name, last_name, photo_id, verified, sex, city, country, "
                                + "home_town, has_photo, photo_200, online, followers_count, trending, last_seen");
                VKApi.friends().get(request).executeSyncWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onError(VKError error) {
                    }

                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        try {
                            JSONObject object = new JSONObject(response.responseString);
                            JSONArray uidsArray = object.getJSONObject("response").getJSONArray("items");
                            // Every field of a friend is read before anything is appended, so a
                            // missing key throws before any list grows. The lists stay equal in
                            // length, but parsing stops at that friend. A friend without last_seen,
                            // such as a deleted account, is skipped alone.
                            for (int i = 0; i < uidsArray.length(); i++) {
                                JSONObject userObject = uidsArray.getJSONObject(i);
                                String id = userObject.getString("id");
                                String firstName = userObject.getString("first_name");
                                String lastName = userObject.getString("last_name");
                                String photo = userObject.getString("photo_200");
                                String sex = userObject.getString("sex");
                                String online = userObject.getString("online");
                                // optJSONObject returns null instead of throwing when last_seen is
                                // absent, and that is what lets such a friend be skipped alone.
                                JSONObject lastSeen = userObject.optJSONObject("last_seen");
                                if (lastSeen == null) {
                                    continue;
                                }
                                long time = lastSeen.getLong("time");

                                // last_seen.time is in seconds and Date expects milliseconds, so
                                // 1000 s becomes 1,000,000 ms. The pattern gives day.month.year, a
                                // literal word, then hour:minute, in the device's default time
                                // zone.
                                String seenData = new SimpleDateFormat("dd.MM.yyyy в HH:mm").format(new Date(time * 1000));
                                lastSeenDates.add(seenData);

                                ids.add(id);
                                firstNames.add(firstName);
                                lastNames.add(lastName);
                                photoUrls.add(photo);
                                onlineStatuses.add(online);
                                sexes.add(sex);
                                // friendsCount rises only for friends that were appended, so it
                                // always equals the number of rows added to the lists.
                                friendsCount++;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                });
                // This line is reached only after the blocking call has returned. Every list
                // append is therefore done before message 2 reads friendsCount on the main thread.
                messageHandler.sendEmptyMessage(2);
            }
        };
        new Thread(loadFriends).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When VKSdk.onActivityResult returns false, the result goes to the default Activity handling.
        if (!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {
                // Unlike onCreate's load, this uses the non-blocking execute. Message 0 is
                // therefore posted from inside the callback, only after the profile fields are
                // set.
                VKApi.users().get(fieldsRequest).executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);
                        try {
                            JSONObject object = new JSONObject(response.responseString);
                            JSONArray array = object.getJSONArray("response");
                            JSONObject user = array.getJSONObject(0);
                            String id = user.getString("id");
                            firstName = user.getString("first_name");
                            lastName = user.getString("last_name");
                            photoUrl = user.getString("photo_50");
                            userId = id;
                            // The loads that ran before sign-in had no token: message 0 runs them
                            // again with this profile. initViews taps the money button before it
                            // sets its listener, so the old listener goes first and that tap does
                            // nothing, as on the first run.
                            moneyButton.setOnClickListener(null);
                            messageHandler.sendEmptyMessage(0);
                        } catch (Exception ignored) {
                        }
                    }
                });
            }

            @Override
            public void onError(VKError error) {
            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inner, non-static class: it reads settingDialogTexts, buttonFeedback and the activity's
     * preferences, so it needs a FriedsActivity instance. List rows 0 to 5 map to the branches
     * below.
     */
    public class SettingsDialog extends Dialog {

        /**
         * The stored context is used to build the settings adapter, for the toasts, and by
         * setTitle(int) to resolve string resources.
         */
        Context context;
        Button closeButton;
        ListView settingsList;
        SettingsAdapter settingsAdapter;
        TextView titleView;


        /**
         * Builds the dialog from activity_seting, with a list adapter over settingDialogTexts. The
         * list is wired to the row handlers below and the close button to dismiss.
         */
        public SettingsDialog(Context context) {
            super(context);
            this.context = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_seting);

            closeButton = (Button) findViewById(R.id.close);
            settingsList = (ListView) findViewById(R.id.seting);
            settingsAdapter = new SettingsAdapter(this.context, settingDialogTexts);
            titleView = (TextView) findViewById(R.id.title);

            settingsList.setAdapter(settingsAdapter);

            settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int item, long l) {

                    buttonFeedback.playButtonSound();

                    if (item == 0) {

                        // Dialog has no getSharedPreferences, so this call and the startActivity
                        // and finishAffinity calls below resolve to the enclosing FriedsActivity.
                        // Row 0 flips the boolean stored under key "true" in "Pref_sound". Its
                        // default is true, so the first tap stores false.
                        SharedPreferences SoundPref = getSharedPreferences("Pref_sound", MODE_PRIVATE);
                        boolean SoundStatus = SoundPref.getBoolean("true", true);
                        SharedPreferences.Editor sEditor = SoundPref.edit();

                        if (SoundStatus) {
                            sEditor.putBoolean("true", false);
                        } else {
                            sEditor.putBoolean("true", true);
                        }
                        sEditor.commit();
                    }

                    if (item == 1) {


                        // Row 1 flips the same key in "Pref_vibro". Its default is false, so the
                        // first tap stores true.
                        SharedPreferences VibroPref = getSharedPreferences("Pref_vibro", MODE_PRIVATE);
                        boolean VibroStatus = VibroPref.getBoolean("true", false);
                        SharedPreferences.Editor vEditor = VibroPref.edit();

                        if (VibroStatus) {
                            vEditor.putBoolean("true", false);
                        } else {
                            vEditor.putBoolean("true", true);
                        }
                        vEditor.commit();
                    }

                    if (item == 2) {
                        // Row 2 flips "lang" between 0 and 1, and the toast names the language
                        // just chosen. The text arrays are picked only in onCreate, so the choice
                        // shows only once a FriedsActivity is created again; this one is finished
                        // and the dialog closed.
                        SharedPreferences LangPref = getSharedPreferences("Pref_lang", MODE_PRIVATE);
                        int LangStatus = LangPref.getInt("lang", 0);
                        if (LangStatus == 0) {
                            SharedPreferences.Editor lEditor = LangPref.edit();
                            lEditor.putInt("lang", 1);
                            lEditor.commit();
                            Toast.makeText(SettingsDialog.this.context, "English", Toast.LENGTH_SHORT).show();
                        } else {
                            SharedPreferences.Editor lEditor = LangPref.edit();
                            lEditor.putInt("lang", 0);
                            lEditor.commit();
                            Toast.makeText(SettingsDialog.this.context, "Russian", Toast.LENGTH_SHORT).show();
                        }
                        FriedsActivity.this.finish();
                        dismiss();
                    }

                    if (item == 3) {
                        // Row 3 opens a chooser to share a plain-text store link. If no app can
                        // take it, the exception is ignored.
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("text/plain");
                        share.putExtra(Intent.EXTRA_TEXT,
                                "https://play.google.com/store/apps/details?id=ru.talrolor.vkguests");
                        try {
                            startActivity(Intent.createChooser(share, "Share"));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    }
                    if (item == 4) {
                        // Row 4 opens a web address in whichever app handles ACTION_VIEW for it.
                        Uri address = Uri.parse("https://app-site.example/");
                        Intent open = new Intent(Intent.ACTION_VIEW, address);
                        startActivity(open);
                    }
                    // Row 5 signs out and finishes this activity together with the activities
                    // below it in the task, the same as the side menu's exit row.
                    if (item == 5) {
                        VKSdk.logout();
                        finishAffinity();
                    }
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
         * The dialog's window title is turned off, so both setTitle overloads also write the text
         * into the layout's own title view, where it is actually shown.
         */
        @Override
        public void setTitle(int resId) {
            super.setTitle(resId);
            titleView.setText(context.getResources().getString(resId));
        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            titleView.setText(title);
        }
    }

    /**
     * When the screen is destroyed, the interstitial gets its show-when-loaded listener.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        finish();
        showInterstitialAd();
    }

    /**
     * Plays R.anim.activ as this screen comes in. The 0 means no exit animation for the screen
     * being left.
     */
    @Override
    public void onResume() {
        super.onResume();
        overridePendingTransition(R.anim.activ, 0);
    }
}
