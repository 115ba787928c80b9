// Stand-in for the VK SDK's request: VKServer answers it from the data file.
package com.vk.sdk.api;

import android.os.Handler;
import android.os.Looper;

import com.vk.sdk.VKServer;

public class VKRequest {
    private final String method;
    private final VKParameters parameters;

    public VKRequest(String method, VKParameters parameters) {
        this.method = method;
        this.parameters = parameters;
    }

    /** Runs the request on the calling thread and tells the listener there. */
    public void executeSyncWithListener(VKRequestListener listener) {
        // No comment needed here; comment 57 carries this file's stub difference.
        deliver(execute(), listener);
    }

    /** Runs the request off the main thread and tells the listener on the main thread. */
    public void executeWithListener(final VKRequestListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Object result = execute();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(result, listener);
                    }
                });
            }
        }).start();
    }

    private Object execute() {
        try {
            return new VKResponse(VKServer.answer(method, parameters));
        } catch (Exception ex) {
            return new VKError(method + ": " + ex.getMessage());
        }
    }

    private static void deliver(Object result, VKRequestListener listener) {
        if (result instanceof VKResponse) {
            listener.onComplete((VKResponse) result);
        } else {
            listener.onError((VKError) result);
        }
    }

    /**
     * Only onComplete and onError are here; the SDK's listener also has onProgress and
     * attemptFailed.
     */
    public abstract static class VKRequestListener {
        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
