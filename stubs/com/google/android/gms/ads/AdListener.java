// Stand-in for Google's Mobile Ads SDK, which is not served here: only what the app calls, no network.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
