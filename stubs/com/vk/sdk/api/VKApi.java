// Stand-in for the VK SDK's method groups: a() is friends, b() is users.
package com.vk.sdk.api;

public class VKApi {
    private final String method;

    private VKApi(String method) {
        this.method = method;
    }

    /** friends.get */
    public static VKApi a() {
        return new VKApi("friends.get");
    }

    /** users.get */
    public static VKApi b() {
        return new VKApi("users.get");
    }

    public VKRequest a(VKParameters parameters) {
        return new VKRequest(method, parameters);
    }
}
