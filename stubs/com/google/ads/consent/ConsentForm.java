// Stand-in for the ad-consent form (not rebuilt): a() load reports it loaded, b() show reports it
// opened and logs; nothing is drawn.
package com.google.ads.consent;

import android.content.Context;
import android.util.Log;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Load. */
    public void a() {
        listener.a();
    }

    /** Show. */
    public void b() {
        Log.i("ConsentForm", "consent form shown");
        listener.b();
    }

    public static class Builder {
        private ConsentFormListener listener = new ConsentFormListener() {
        };

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder a(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        /** With the personalized-ads option. */
        public Builder c() {
            return this;
        }

        /** With the non-personalized-ads option. */
        public Builder b() {
            return this;
        }

        /** Build. */
        public ConsentForm a() {
            return new ConsentForm(listener);
        }
    }
}
