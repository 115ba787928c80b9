// Stand-in for the VK SDK's result callback (its minified name is kept).
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface g<T> {
    void a(T result);

    void a(VKError error);
}
