// Stand-in for the ad request (its minified name is kept) and its builder a_2 (not rebuilt).
package com.google.android.gms.ads;

import android.os.Bundle;

public class c_2 {
    public static class a_2 {
        /** Adds network extras for that adapter. */
        public a_2 a(Class<?> adapterClass, Bundle networkExtras) {
            return this;
        }

        /** Build. */
        public c_2 a() {
            return new c_2();
        }
    }
}
