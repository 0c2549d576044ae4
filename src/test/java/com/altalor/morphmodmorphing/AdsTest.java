/*
 * Runs one back-press test on each of four screens with the ShadowInterstitialAd shadow. Each run
 * starts the screen with an empty Intent and lets its posted ad load finish with idle(). It then
 * makes the next show fail and calls finish(). The screen must stay open to show its ad, and it
 * must close only when the posted failure callback runs, with nothing started.
 */
package com.altalor.morphmodmorphing;

import static com.altalor.morphmodmorphing.Screens.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The screens that show their interstitial before closing. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = ShadowInterstitialAd.class, instrumentedPackages = ShadowInterstitialAd.ADS)
public class AdsTest {

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // The parameters are class names, not Class objects, so each run is labelled by its
        // screen; Screens.start loads the class by that name.
        return Arrays.asList(
                new Object[] {AssetLoaderActivity.class.getName()},
                new Object[] {LoadingActivity.class.getName()},
                new Object[] {AppPromoActivity.class.getName()},
                new Object[] {SplashAdActivity.class.getName()});
    }

    private final String screen;

    public AdsTest(String screen) {
        this.screen = screen;
    }

    @Before
    public void answerLikeTheStandIn() {
        // The shadow's flags are static and outlive a test, so they are cleared before each run.
        ShadowInterstitialAd.reset();
    }

    @Test
    public void backClosesTheScreenWhenTheLoadedAdFailsToShow() throws Exception {
        Activity activity = Screens.start(screen, new Intent());
        idle();
        // This is set only after idle(), so the ad loads normally and only its show fails.
        ShadowInterstitialAd.showFails = true;
        activity.finish();
        assertFalse(activity.isFinishing());
        // The failure is the one answer; the screen must close on it, not show the ad again.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
