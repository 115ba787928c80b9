// Stand-in for the AdMob mediation adapter class, named in ad requests only.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
