// Stand-in for the VK SDK's method groups, friends and users.
package com.vk.sdk.api;

public class VKApi {
    private final String group;

    private VKApi(String group) {
        this.group = group;
    }

    public static VKApi friends() {
        return new VKApi("friends");
    }

    public static VKApi users() {
        return new VKApi("users");
    }

    /** The group's get method. */
    public VKRequest get(VKParameters parameters) {
        return new VKRequest(group + ".get", parameters);
    }
}
