// Stand-in for the VK SDK's access token tracker (its minified name is kept).
package com.vk.sdk;

public abstract class f {
    /** Told of every sign-in (old, new) and sign-out (old, null). */
    public abstract void a(e oldToken, e newToken);

    /** Starts tracking. */
    public void a() {
        VKSdk.trackers.add(this);
    }
}
