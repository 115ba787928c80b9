// Stand-in for the Yandex interstitial (an ad service is not rebuilt): loadAd reports a loaded ad,
// show() shows nothing and only logs.
package com.yandex.mobile.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private InterstitialEventListener listener;

    public InterstitialAd(Context context) {
    }

    public void setBlockId(String blockId) {
    }

    public void setInterstitialEventListener(InterstitialEventListener listener) {
        this.listener = listener;
    }

    /**
     * Reports success at once on this thread, while the SDK loads asynchronously and can fail.
     */
    public void loadAd(AdRequest request) {
        Log.i("InterstitialAd", "interstitial loaded");
        if (listener != null) {
            listener.onInterstitialLoaded();
        }
    }

    public void show() {
        Log.i("InterstitialAd", "interstitial shown");
    }
}
