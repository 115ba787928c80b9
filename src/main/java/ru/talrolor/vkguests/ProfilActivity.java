/*
 * Shows a VK profile page in a WebView for the user id and name passed in the intent extras "id_"
 * and "name_". The back key steps through the WebView's history before leaving the screen.
 * onCreate makes sure a VK session exists and stores the signed-in user's id in vkUserId. It also
 * loads a Yandex banner and prepares an interstitial that showInterstitialAd loads and shows when
 * the activity is finishing. The extras must be read before setupUi, because setupUi builds the
 * title and the page URL from them.
 */
package ru.talrolor.vkguests;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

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

import org.json.JSONArray;
import org.json.JSONObject;

public class ProfilActivity extends Activity {

    /**
     * The same login scopes as on the main screen, used when no VK session exists.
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
     * Only index 17 is read here, as the progress text, so the array needs at least eighteen
     * entries.
     */
    String[] contentItems;
    /**
     * Target profile id from the "id_" extra; stays null when the intent carries no extras.
     */
    String userId;
    String userName;
    /**
     * The signed-in user's id, written by both users.get handlers.
     */
    String vkUserId;
    TextView progressView;
    TextView titleView;
    Button backButton;
    WebView webView;
    VKParameters fieldsRequest;

    private AdView bannerView;
    private InterstitialAd interstitialAd;
    /**
     * Built once in onCreate and shared by the banner load and every interstitial load.
     */
    AdRequest adRequest;

    /**
     * Called once, from the end of onCreate, after the extras and the ads are set up; only
     * contentItems is kept from the string arrays.
     */
    public void setupUi(){

        int language = getSharedPreferences("Pref_lang", Activity.MODE_PRIVATE)
                .getInt("lang",0);

        if (language == 0){

            getResources().getStringArray(R.array.MENU);
            contentItems = getResources().getStringArray(R.array.CONTENT);
            getResources().getStringArray(R.array.SETING_DIALOG);

        }else {

            getResources().getStringArray(R.array.MENU_ENG);
            contentItems = getResources().getStringArray(R.array.CONTENT_ENG);
            getResources().getStringArray(R.array.SETING_DIALOG_ENG);

        }

        // The instance is not stored; it is built only for its constructor's effect.
        new ContextHolder(ProfilActivity.this);

        backButton = (Button) findViewById(R.id.money);
        titleView = (TextView) findViewById(R.id.titleView);
        progressView = (TextView) findViewById(R.id.progresText);

        progressView.setText(contentItems[17]);

        // userName comes from the "name_" extra and is null when no extras arrived.
        titleView.setText(userName);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = (WebView) findViewById(R.id.webView);
        // JavaScript is enabled for the loaded page. Setting a WebViewClient makes links open
        // inside this WebView instead of handing them to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.setBackgroundColor(Color.TRANSPARENT);
        // With no "id_" extra, the URL ends in "null".
        webView.loadUrl("http://vk.com/id"+userId);

    }

    /**
     * The listener is attached before loadAd so the ad shows as soon as it loads; each call
     * attaches a fresh listener and starts a new load.
     */
    public void showInterstitialAd() {

        interstitialAd.setInterstitialEventListener(new InterstitialEventListener.SimpleInterstitialEventListener() {
            @Override
            public void onInterstitialLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the result of the login started in onCreate; on success only the id is fetched
        // again into vkUserId, and a login error is ignored.
        if(!VKSdk.onActivityResult(requestCode, resultCode, data, new VKCallback<VKAccessToken>() {
            @Override
            public void onResult(VKAccessToken res) {

                VKApi.users().get(fieldsRequest).executeWithListener(new VKRequest.VKRequestListener() {
                    @Override
                    public void onComplete(VKResponse response) {
                        super.onComplete(response);

                        try{

                            JSONObject jsonObject = new JSONObject(response.responseString);
                            JSONArray array = jsonObject.getJSONArray("response");
                            JSONObject userInfo = array.getJSONObject(0);

                            String userId = userInfo.getString("id");
                            vkUserId = userId;

                        }catch (Exception ex){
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
     * Back first walks the WebView history; only when there is no earlier page does the default
     * action close the screen. webView is set in setupUi during onCreate.
     */
    @Override
    public void onBackPressed() {

        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSharedPreferences("Pref_display", MODE_PRIVATE);
        // Requested after super.onCreate but still before setContentView, which is the order the
        // platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        VKParameters.from(
                "count",10,
                "extended",1,
                "out",0,
                "sort",0,
                "fields", new StringBuilder()
                        .append("sex")
                        .append(", ").append("bdate")
                        .append(", ").append("country")
                        .append(", ").append("photo_200_orig")
                        .append(", ").append("photo_200")
                        .append(", ").append("photo_400_orig")
                        .append(", ").append("online")
                        .append(", ").append("online_mobile")
                        .append(", ").append("lists")
                        .append(", ").append("domain")
                        .append(", ").append("has_mobile")
                        .append(", ").append("contacts")
                        .append(", ").append("connections")
                        .append(", ").append("site")
                        .append(", ").append("education")
                        .append(", ").append("universities")
                        .append(", ").append("schools")
                        .append(", ").append("can_post")
                        .append(", ").append("can_see_all_posts")
                        .append(", ").append("can_see_audio")
                        .append(", ").append("can_write_private_message")
                        .append(", ").append("status")
                        .append(", ").append("last_seen")
                        .append(", ").append("common_count")
                        .append(", ").append("relation")
                        .append(", ").append("relatives ").toString()
        );

        setContentView(R.layout.activity_profil);
        new ButtonFeedback(ProfilActivity.this);

        if (!VKSdk.isLoggedIn()) {
            VKSdk.login(ProfilActivity.this, vkScopes);
        }

        // Read before setupUi, which uses both values for the title and the page URL.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            userId = extras.getString("id_");
            userName = extras.getString("name_");
        }

        fieldsRequest = VKParameters.from("fields",
                "id, photo_id, verified, sex, city, country, home_town, has_photo, photo_50, photo_100, photo_200, online, followers_count, trending");
        // Sent right away without waiting for a login; errors are ignored and parse failures are
        // swallowed, leaving vkUserId unchanged.
        VKApi.users().get(fieldsRequest).executeWithListener(new VKRequest.VKRequestListener() {

            @Override
            public void onError(VKError error) {

            }

            @Override
            public void onComplete(VKResponse response) {
                super.onComplete(response);

                try{

                    JSONObject jsonObject = new JSONObject(response.responseString);
                    JSONArray array = jsonObject.getJSONArray("response");
                    JSONObject userInfo = array.getJSONObject(0);

                    String userId = userInfo.getString("id");
                    vkUserId = userId;

                }catch (Exception ex){
                }
            }

        });


        bannerView = (AdView) this.findViewById(R.id.banner_view);

        // The banner takes its block id from AdUnitIds and a fixed 320x50 size before loading.
        bannerView.setBlockId(AdUnitIds.firstAdUnitId);
        bannerView.setAdSize(AdSize.BANNER_320x50);

        adRequest = new AdRequest.Builder().build();

        bannerView.setAdEventListener(new AdEventListener.SimpleAdEventListener() {
            @Override
            public void onAdLoaded() {}
        });

        bannerView.loadAd(adRequest);

        // Created and given its block id here, but only loaded when showInterstitialAd runs.
        interstitialAd = new InterstitialAd(this);

        interstitialAd.setBlockId(AdUnitIds.secondAdUnitId);

        setupUi();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen: the interstitial is loaded and shown while the activity still lives.
        if (isFinishing()) {
            // isFinishing() is true when leaving by Back or finish(); pauses for other reasons,
            // such as another activity on top or the screen turning off, show nothing.
            showInterstitialAd();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applies the same enter animation as the main screen, with no exit animation.
        overridePendingTransition(R.anim.activ,0);
    }
}
