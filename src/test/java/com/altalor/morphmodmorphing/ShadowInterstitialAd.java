package com.altalor.morphmodmorphing;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

/**
 * Lets a test read what the screens ask the ad service for, and have it fail to show an ad.
 * Everything else goes on to the stand-in in stubs/.
 */
@Implements(InterstitialAd.class)
public class ShadowInterstitialAd {
    static final String ADS = "com.google.android.gms.ads";

    /** The network extras of the latest interstitial request; null where none were added. */
    private static Bundle lastExtras;
    static boolean showFails;

    @RealObject private InterstitialAd ad;
    private FullScreenContentCallback callback;

    /** Robolectric runs no resetter of a test's own shadow: each test class calls this first. */
    static void reset() {
        lastExtras = null;
        showFails = false;
    }

    /** Whether the latest request asked for non-personalized ads. */
    static boolean lastAskedNonPersonalized() {
        return lastExtras != null && "1".equals(lastExtras.getString("npa"));
    }

    @Implementation
    protected static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback loadCallback) {
        lastExtras = ReflectionHelpers.getField(request, "networkExtras");
        reflector(Stub.class).load(context, adUnitId, request, loadCallback);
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
        @Static
        @Direct
        void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback);

        @Direct
        void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback);

        @Direct
        void show(Activity activity);
    }
}
