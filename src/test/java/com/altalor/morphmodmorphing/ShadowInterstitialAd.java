package com.altalor.morphmodmorphing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/** Lets a test have the ad service fail to show an ad; the rest goes on to the stand-in in stubs/. */
@Implements(InterstitialAd.class)
public class ShadowInterstitialAd {
    static final String ADS = "com.google.android.gms.ads";

    static boolean showFails;

    @RealObject private InterstitialAd ad;
    private FullScreenContentCallback callback;

    /** Robolectric runs no resetter of a test's own shadow: each test class calls this first. */
    static void reset() {
        showFails = false;
    }

    @Implementation
    protected void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        callback = fullScreenContentCallback;
        reflector(Stub.class, ad).setFullScreenContentCallback(fullScreenContentCallback);
    }

    @Implementation
    protected void show(Activity activity) {
        if (!showFails) {
            reflector(Stub.class, ad).show(activity);
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailedToShowFullScreenContent(new AdError());
            }
        });
    }

    @ForType(InterstitialAd.class)
    interface Stub {
        @Direct
        void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

        @Direct
        void show(Activity activity);
    }
}
