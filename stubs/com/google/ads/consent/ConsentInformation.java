// Stand-in for the ad-consent service (not rebuilt): no consent is known here, so the update answers
// UNKNOWN, and d() (is the user's location in the EEA or unknown) answers true.
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {
    public static ConsentInformation a(Context context) {
        return new ConsentInformation();
    }

    public void a(String[] publisherIds, ConsentInfoUpdateListener listener) {
        listener.a(ConsentStatus.UNKNOWN);
    }

    public boolean d() {
        return true;
    }
}
