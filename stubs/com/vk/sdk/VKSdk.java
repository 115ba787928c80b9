// Stand-in for the VK SDK's sign-in. The sign-in screen is the host's part: a(Activity, String[])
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

    static final List<f> trackers = new CopyOnWriteArrayList<>();
    static SharedPreferences store;
    static e token;

    /** Initializes: restores the token that an earlier sign-in saved. */
    public static void b(Context context) {
        store = context.getSharedPreferences("vk_sdk", Context.MODE_PRIVATE);
        String userId = store.getString("user_id", null);
        token = userId == null ? null : new e(userId);
    }

    /** Whether someone is signed in. */
    public static boolean e() {
        return token != null;
    }

    /** Starts sign-in; the answer comes back to the activity's onActivityResult. */
    public static void a(Activity activity, String[] scopes) {
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putExtra("scope", scopes);
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /** Takes the sign-in result: false for a request code that is not this stand-in's own. */
    public static boolean a(int requestCode, int resultCode, Intent data, g<e> callback) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            callback.a(new VKError("sign-in refused"));
            return true;
        }
        try {
            setToken(new e(VKServer.load().getString("me")));
        } catch (Exception ex) {
            callback.a(new VKError("sign-in failed: " + ex.getMessage()));
            return true;
        }
        callback.a(token);
        return true;
    }

    /** Signs out. */
    public static void f() {
        setToken(null);
    }

    static void setToken(e newToken) {
        e oldToken = token;
        token = newToken;
        if (store != null) {
            store.edit().putString("user_id", newToken == null ? null : newToken.userId).commit();
        }
        for (f tracker : trackers) {
            tracker.a(oldToken, newToken);
        }
    }
}
