// Stand-in for Google's ad-consent SDK, which is not served here: only what the app calls, no network.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
