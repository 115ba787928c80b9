// Stand-in for the Yandex banner listener.
package com.yandex.mobile.ads;

public interface AdEventListener {
    void onAdLoaded();

    class SimpleAdEventListener implements AdEventListener {
        @Override
        public void onAdLoaded() {
        }
    }
}
