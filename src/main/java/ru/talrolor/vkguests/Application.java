/*
 * Starts a VK access-token tracker and initialises the VK SDK when the process starts. Whenever
 * the tracked token changes to null, the tracker opens GameActivity.
 */
package ru.talrolor.vkguests;

import android.content.Intent;

import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKAccessTokenTracker;
import com.vk.sdk.VKSdk;

public class Application extends android.app.Application {

    VKAccessTokenTracker loginListener = new VKAccessTokenTracker() {
        @Override
        public void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken) {
            if (newToken == null) {
                Intent intent = new Intent(Application.this, GameActivity.class);

                // NEW_TASK is required because an Application context is not an activity.
                // CLEAR_TOP drops any activities above an existing GameActivity, so that screen
                // comes to the front.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                Application.this.startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        loginListener.startTracking();
        VKSdk.initialize(this);
        VKSdk.isLoggedIn();
    }

}
