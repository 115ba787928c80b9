// Stand-in for the VK SDK's sign-in. The sign-in screen is the host's part: login(Activity, String...)
// asks for it with an Intent of this stand-in's own, and the result that comes back signs in the
// data file's own user ("me" in stubs/vk/data.json, see VKServer) or refuses.
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.vk.sdk.api.VKError;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VKSdk {
    private static final String LOGIN_ACTION = "com.vk.sdk.LOGIN";
    private static final int LOGIN_REQUEST_CODE = 0x5a6b;

    static final List<VKAccessTokenTracker> trackers = new CopyOnWriteArrayList<>();
    static SharedPreferences store;
    static VKAccessToken token;

    /** Initializes: restores the token that an earlier sign-in saved. */
    public static void initialize(Context context) {
        store = context.getSharedPreferences("vk_sdk", Context.MODE_PRIVATE);
        String userId = store.getString("user_id", null);
        token = userId == null ? null : new VKAccessToken(userId);
    }

    public static boolean isLoggedIn() {
        return token != null;
    }

    /** Starts sign-in; the answer comes back to the activity's onActivityResult. */
    public static void login(Activity activity, String... scopes) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putExtra("scope", scopes);
        // Nothing on the platform answers this action, unlike the real SDK, which opens the VK app
        // or its own web sign-in screen, so the host must deliver the result.
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** Takes the sign-in result: false for a request code that is not this stand-in's own. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.onError(new VKError("sign-in refused"));
            return true;
        }
        try {
            setToken(new VKAccessToken(VKServer.load().getString("me")));
        } catch (Exception ex) {
            callback.onError(new VKError("sign-in failed: " + ex.getMessage()));
            return true;
        }
        callback.onResult(token);
        return true;
    }

    public static void logout() {
        setToken(null);
    }

    static void setToken(VKAccessToken newToken) {
        VKAccessToken oldToken = token;
        token = newToken;
        if (store != null) {
            store.edit().putString("user_id", newToken == null ? null : newToken.userId).commit();
        }
        for (VKAccessTokenTracker tracker : trackers) {
            tracker.onVKAccessTokenChanged(oldToken, newToken);
        }
    }
}
