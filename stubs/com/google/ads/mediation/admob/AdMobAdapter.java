// Stand-in for Google's Mobile Ads SDK, which is not served here: only what the app calls, no network.
package com.google.ads.mediation.admob;

/** Names the adapter whose network extras carry "npa". */
public final class AdMobAdapter {
    private AdMobAdapter() {}
}
