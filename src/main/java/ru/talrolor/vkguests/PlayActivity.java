/*
 * Runs the main menu screen. setupUi reads the language preference, picks the matching string
 * arrays, labels the two menu buttons and wires four listeners: start GameActivity, open a store
 * page, open the user's VK page, or open the settings dialog. setupUi also asks for the ad consent
 * status. onCreate starts a VK login when none exists and requests the current user's name, id and
 * avatar; onActivityResult repeats that request once a login succeeds. The listeners and callbacks
 * share userId, contentItems and buttonFeedback, and setupUi runs again on every resume and after
 * each language switch.
 */
package ru.talrolor.vkguests;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKCallback;
import com.vk.sdk.VKSdk;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayActivity extends Activity {

    /**
     * Permission scopes passed to VKSdk.login when no session exists; ProfilActivity declares the
     * same list.
     */
    String[] vkScopes = new String[]{
            "groups",
            "friends",
            "wall",
            "photos",
            "notifications",
            "pages",
            "status",
            "stats"
    };

    /**
     * Localized labels. Index 0 labels the play button and index 1 the store button, so the array
     * needs at least two entries.
     */
    String[] menuItems;
    /**
     * Localized texts. Index 1 is the settings dialog title, and indexes 12 and 13 fill the name
     * views when a VK call fails, so the array needs at least fourteen entries.
     */
    String[] contentItems;
    /**
     * Rows of the settings dialog. Their order must match the positions that SettingsDialog
     * handles.
     */
    String[] settingsItems;
    /**
     * Assigned in onCreate before any login result can come back, then reused by the request in
     * onActivityResult.
     */
    VKParameters fieldsRequest;

    /**
     * Written by either users.get handler and read by the avatar click; until a response arrives
     * it is null, and the link then ends in "null".
     */
    String userId;
    TextView lastNameView;
    TextView nameView;
    Button playButton;
    Button marketButton;
    ImageView avatarView;
    Button settingsButton;

    /**
     * Created in onCreate before setupUi runs, because every listener here calls it.
     */
    ButtonFeedback buttonFeedback;

    /**
     * Kept in a field so that onConsentFormLoaded can reach the form it belongs to.
     */
    ConsentForm consentForm;

    /**
     * Safe to call repeatedly: each call reloads the strings, finds the views again and replaces
     * their listeners. It is called from onCreate, onResume and the language row of the settings
     * dialog.
     */
    public void setupUi(){

        // A value of 0 selects the arrays without a suffix, and any other value selects the _ENG
        // arrays. The settings dialog writes 0 when it shows "Russian" and 1 when it shows
        // "English"; with no stored value the default is 0.
        int language = getSharedPreferences("Pref_lang", Activity.MODE_PRIVATE)
                .getInt("lang",0);

        if (language == 0){

            menuItems = getResources().getStringArray(R.array.MENU);
            contentItems = getResources().getStringArray(R.array.CONTENT);
            settingsItems = getResources().getStringArray(R.array.SETING_DIALOG);

        }else {

            menuItems = getResources().getStringArray(R.array.MENU_ENG);
            contentItems = getResources().getStringArray(R.array.CONTENT_ENG);
            settingsItems = getResources().getStringArray(R.array.SETING_DIALOG_ENG);

        }

        playButton = findViewById(R.id.butt_1);
        marketButton = findViewById(R.id.butt_2);
        avatarView = findViewById(R.id.level);
        settingsButton = findViewById(R.id.mone);
        nameView = findViewById(R.id.name);
        lastNameView = findViewById(R.id.last_name);

        playButton.setText(menuItems[0]);
        marketButton.setText(menuItems[1]);

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // GameActivity is started first; the click sound plays after startActivity
                // returns.
                Intent intent = new Intent(PlayActivity.this, GameActivity.class);
                startActivity(intent);
                buttonFeedback.playButtonSound();
            }
        });

        marketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent storeIntent = new Intent(Intent.ACTION_VIEW);
                // The market scheme opens the store listing for the package ru.talrolor.vkclean,
                // which differs from the package in the share link below.
                storeIntent.setData(Uri.parse("market://details?id=" + "ru.talrolor.vkclean"));
                // Without a store app nothing takes the link, and the tap does nothing.
                try {
                    startActivity(storeIntent);
                } catch (ActivityNotFoundException ignored) {
                }
                buttonFeedback.playButtonSound();
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the web profile of the stored userId with whatever app handles the https
                // VIEW intent.
                Intent myIntent = new Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://vk.com/id" + userId));
                startActivity(myIntent);
                buttonFeedback.playButtonSound();
            }
        });

        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A new dialog is built on each tap, so its rows come from settingsItems as they
                // are at that moment, in the current language.
                SettingsDialog dialog = new SettingsDialog(PlayActivity.this);
                dialog.setTitle(contentItems[1]);
                dialog.show();
                buttonFeedback.playButtonSound();

            }
        });

        // Passed as the only entry of the publisher id array to requestConsentInfoUpdate.
        final String publisherId = "pub-XXXXXXXXXXXXXXXX";

        ConsentInformation consentInformation = ConsentInformation.getInstance(getApplicationContext());

        // The status is acted on only when the location is in the EEA or unknown. PERSONALIZED
        // needs nothing. NON_PERSONALIZED builds a request carrying the "npa" extra. Any other
        // status opens the consent form.
        consentInformation.requestConsentInfoUpdate(new String[] {publisherId}, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                if (ConsentInformation.getInstance(getApplicationContext()).isRequestLocationInEeaOrUnknown()) {
                    if (consentStatus == ConsentStatus.PERSONALIZED) {
                    } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                        // The "npa" extra set to "1" asks the AdMob adapter for non-personalized
                        // ads.
                        Bundle extras = new Bundle();
                        extras.putString("npa", "1");

                        AdRequest.Builder requestBuilder = new AdRequest.Builder();
                        requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                        requestBuilder.build();
                    } else {
                        // privacyUrl stays null only if the URL constructor throws; with this
                        // well-formed literal the catch does not run.
                        URL privacyUrl = null;
                        try {
                            privacyUrl = new URL("https://privacy-policy.example/");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                        }
                        // The form offers both personalized and non-personalized choices. The
                        // builder receives this activity as the form's host.
                        consentForm = new ConsentForm.Builder(PlayActivity.this, privacyUrl)
                                .withListener(new ConsentFormListener() {
                                    @Override
                                    public void onConsentFormLoaded() {
                                        // This reaches the form through the consentForm field. The
                                        // field is assigned at the builder call before load() is
                                        // called on it below, so it is set by the time this
                                        // callback runs.
                                        consentForm.show();

                                    }

                                    @Override
                                    public void onConsentFormOpened() {
                                    }

                                    // userPrefersAdFree is not read. Only NON_PERSONALIZED leads
                                    // to any work, namely the same npa request built in the branch
                                    // above; every other status does nothing.
                                    @Override
                                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {


                                        if (consentStatus == ConsentStatus.PERSONALIZED) {


                                        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {


                                            Bundle extras = new Bundle();
                                            extras.putString("npa", "1");

                                            AdRequest.Builder requestBuilder = new AdRequest.Builder();
                                            requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                                            requestBuilder.build();

                                        }
                                    }

                                    @Override
                                    public void onConsentFormError(String errorDescription) {
                                    }
                                })
                                .withPersonalizedAdsOption()
                                .withNonPersonalizedAdsOption()
                                .build();
                        // Loading completes later through the listener, and the form is shown only
                        // from onConsentFormLoaded.
                        consentForm.load();
                    }
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String s) {

            }
        });

    }

    /**
     * Settings list. Row positions are fixed and must match the order of settingsItems: 0 sound, 1
     * vibration, 2 language, 3 share, 4 privacy page, 5 calls VKSdk.logout() and closes the task.
     */
    public class SettingsDialog extends Dialog {

        /**
         * The Context passed in; used for the adapter, the toasts and the resource lookup in
         * setTitle.
         */
        Context context;
        ListView settingsList;
        SettingsAdapter settingsAdapter;
        Button closeButton;
        TextView titleView;


        public SettingsDialog(Context context) {
            super(context);

            this.context = context;

            // Window features must be requested before setContentView; the platform rejects the
            // request afterwards.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.activity_seting);

            closeButton = findViewById(R.id.close);
            settingsList = findViewById(R.id.seting);
            // The adapter receives the outer activity's settingsItems at construction, so a
            // language change only shows up in a newly built dialog.
            settingsAdapter = new SettingsAdapter(this.context, settingsItems);
            titleView = findViewById(R.id.title);
            settingsList.setAdapter(settingsAdapter);

            settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // The sound plays on every row tap before the row's action, so it still plays
                    // for the sound toggle and for logout.
                    buttonFeedback.playButtonSound();

                    if (position == 0) {

                        // The sound flag is stored under the key "true" and defaults to true. On
                        // the first tap a missing value reads as true, and false is written.
                        SharedPreferences som = getSharedPreferences("Pref_sound", MODE_PRIVATE);
                        boolean value = som.getBoolean("true", true);
                        SharedPreferences.Editor sed = som.edit();

                        if (value) {

                            sed.putBoolean("true", false);

                        } else if (!value) {

                            sed.putBoolean("true", true);

                        }
                        // commit() writes synchronously, so the new value is stored before the
                        // list is refreshed below.
                        sed.commit();
                    }

                    if (position == 1) {
                        SharedPreferences vibro = getSharedPreferences("Pref_vibro", MODE_PRIVATE);
                        // The vibration flag defaults to false, the opposite of sound. On the
                        // first tap a missing value reads as false, and true is written.
                        boolean elv = vibro.getBoolean("true", false);
                        SharedPreferences.Editor elev = vibro.edit();

                        if (elv) {
                            elev.putBoolean("true", false);
                        } else if (!elv) {
                            elev.putBoolean("true", true);
                        }
                        elev.commit();
                    }

                    if (position == 2) {

                        SharedPreferences len = getSharedPreferences("Pref_lang", MODE_PRIVATE);
                        SharedPreferences.Editor sed = len.edit();

                        // Toggles between two values. 0 becomes 1 and shows "English"; 1, or any
                        // other stored number, becomes 0 and shows "Russian".
                        int language = len.getInt("lang", 0);

                        if (language == 0) {

                            sed.putInt("lang", 1);
                            sed.commit();

                            Toast.makeText(context, "English", Toast.LENGTH_SHORT).show();
                            // setupUi reads the value just committed and relabels the menu
                            // buttons. The dialog is then dismissed because its rows still hold
                            // the old language.
                            setupUi();
                            dismiss();

                        } else {

                            sed.putInt("lang", 0);
                            sed.commit();

                            Toast.makeText(context, "Russian", Toast.LENGTH_SHORT).show();
                            setupUi();
                            dismiss();

                        }
                    }

                    if(position == 3){
                        // Shares the app's store link as plain text through a chooser titled
                        // "Share"; if no app can take it, the exception is swallowed.
                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                        emailIntent.setType("text/plain");
                        String shareBody = "https://play.google.com/store/apps/details?id=ru.talrolor.vkguests";
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,shareBody);
                        try {
                            startActivity(Intent.createChooser(emailIntent, "Share"));
                        } catch (android.content.ActivityNotFoundException ignored) {
                        }
                    }

                    if (position == 4) {

                        Intent myIntent = new Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("https://privacy-policy.example/"));
                        startActivity(myIntent);

                    }


                    if (position == 5) {

                        // The VK session is cleared first. finishAffinity then finishes this
                        // activity and those below it in the task that share its affinity.
                        VKSdk.logout();
                        finishAffinity();

                    }

                    // Runs after every tap, including after the dialog was dismissed or the task
                    // was finishing.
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
         * FEATURE_NO_TITLE hides the window title, so both setTitle overloads copy the text into
         * the layout's own titleView, which the constructor assigns.
         */
        @Override
        public void setTitle(int titleId) {
            super.setTitle(titleId);
            this.titleView.setText(this.context.getResources().getString(titleId));
        }

        @Override
        public void setTitle(CharSequence title) {
            super.setTitle(title);
            this.titleView.setText(title);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is offered to VKSdk.onActivityResult first. Only when that call returns false
        // does the default handling run.
        if(!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {

                // After a successful login, the same users.get request as in onCreate runs again.
                // This listener has no onError override of its own.
                VKApi.users().get(fieldsRequest).executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);

                        try{

                            // users.get without user ids answers for the signed-in user as the
                            // first element of the "response" array. A missing key or an empty
                            // array throws, the exception is caught, and the views keep their
                            // previous text.
                            JSONObject jsonObject = new JSONObject(response.responseString);
                            JSONArray array = jsonObject.getJSONArray("response");
                            JSONObject userInfo = array.getJSONObject(0);

                            String userPhotoUrl50 = userInfo.getString("photo_50");

                            String userId = userInfo.getString("id");
                            PlayActivity.this.userId = userId;

                            nameView.setText(userInfo.getString("first_name"));
                            lastNameView.setText(userInfo.getString("last_name"));

                            // Glide loads the photo_50 URL, crops it to a circle and places it
                            // into avatarView; with(PlayActivity.this) ties the load to this
                            // activity's lifecycle.
                            Glide.with(PlayActivity.this)
                                    .load(userPhotoUrl50)
                                    .apply(RequestOptions.circleCropTransform())
                                    .into(avatarView);

                        }catch (Exception ex){
                        }

                    }
                });

            }
            @Override
            public void onError(VKError error) {

                // A login error puts the placeholder texts at indexes 12 and 13 in place of the
                // first and last name.
                nameView.setText(contentItems[12]);
                lastNameView.setText(contentItems[13]);


            }
        })) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        getSharedPreferences("Pref_display", MODE_PRIVATE).getBoolean("true", true);

        // Requested before setContentView, which the platform requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);

        // Both objects are built only for their constructors' effects; neither instance is kept.
        new EmptyContextHolder(PlayActivity.this);
        new ContextHolder(PlayActivity.this);

        // Created before setupUi, because the listeners it installs call buttonFeedback.
        buttonFeedback = new ButtonFeedback(PlayActivity.this);

        setupUi();

        // Login starts only when VKSdk.isLoggedIn() returns false.
        if (!VKSdk.isLoggedIn()) {
            // The login result comes back through onActivityResult, which then repeats the profile
            // request.
            VKSdk.login(PlayActivity.this, vkScopes);
        }

        // Many fields are requested, but only id, first_name, last_name and photo_50 are read from
        // the response.
        fieldsRequest = VKParameters.from("fields",
                "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");
        // Sent right away without waiting for the login started above; if it fails, onError shows
        // the placeholder texts until a login result triggers the request again.
        VKApi.users().get(fieldsRequest).executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onError(VKError error) {

                nameView.setText(contentItems[12]);
                lastNameView.setText(contentItems[13]);

            }

            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);

                try{

                    JSONObject jsonObject = new JSONObject(response.responseString);
                    JSONArray array = jsonObject.getJSONArray("response");
                    JSONObject userInfo = array.getJSONObject(0);

                    String userFirstName = userInfo.getString("first_name");
                    String userLastName = userInfo.getString("last_name");

                    String userPhotoUrl50 = userInfo.getString("photo_50");

                    String userId = userInfo.getString("id");
                    PlayActivity.this.userId = userId;

                    nameView.setText(userInfo.getString("first_name"));
                    lastNameView.setText(userInfo.getString("last_name"));

                    Glide.with(PlayActivity.this)
                            .load(userPhotoUrl50)
                            .apply(RequestOptions.circleCropTransform())
                            .into(avatarView);

                }catch (Exception ex){
                }
            }

        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        finish();
        // Called after super.onDestroy and finish as the last step of teardown.
        ButtonFeedback.releasePlayer();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-running setupUi on every return to this screen picks up a language changed elsewhere
        // and reattaches the listeners.
        setupUi();
        // Uses R.anim.activ as the enter animation and none (0) for the exit.
        overridePendingTransition(R.anim.activ,0);
    }
}
