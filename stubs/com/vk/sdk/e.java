// Stand-in for the VK SDK's access token (its minified name is kept): the signed-in user's id.
package com.vk.sdk;

public class e {
    public final String userId;

    public e(String userId) {
        this.userId = userId;
    }
}
