// Stand-in for the VK SDK's access token tracker.
package com.vk.sdk;

public abstract class VKAccessTokenTracker {
    /** Told of every sign-in (old, new) and sign-out (old, null). */
    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    public void startTracking() {
        VKSdk.trackers.add(this);
    }
}
