// Stand-in for Google's Mobile Ads SDK, which is not served here: only what the app calls, no network.
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    /** The adapter extras the request was built with, such as "npa" = "1"; null when none. */
    final Bundle networkExtras;

    private AdRequest(Builder builder) {
        networkExtras = builder.networkExtras;
    }

    public static class Builder {
        private Bundle networkExtras;

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            networkExtras = extras;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
