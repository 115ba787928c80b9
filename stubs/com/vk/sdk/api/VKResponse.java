// Stand-in for the VK SDK's response: the server's JSON text.
package com.vk.sdk.api;

public class VKResponse {
    /**
     * Only the raw text is kept; the SDK's response also carries parsed json.
     */
    public final String responseString;

    public VKResponse(String responseString) {
        this.responseString = responseString;
    }
}
