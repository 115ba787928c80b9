// Stand-in for the Yandex banner (an ad service is not rebuilt): a plain empty area whose loadAd
// reports a loaded ad to its listener.
package com.yandex.mobile.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private AdEventListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlockId(String blockId) {
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Reports success at once on this thread, while the SDK loads asynchronously and can fail.
     */
    public void loadAd(AdRequest request) {
        Log.i("AdView", "banner loaded");
        if (listener != null) {
            listener.onAdLoaded();
        }
    }
}
