/*
 * Runs two menu tests on five screens. Each run is given the screen's consent and privacy menu
 * ids, its policy URL string, the preferences file and key of its stored flag, and the view that
 * moves on past the loaded ad. One test picks both consent options and checks the stored flag,
 * then checks that privacy starts a view of the URL. The other uses ShadowInterstitialAd to read
 * what each ad request asked for: non-personalized with nothing stored, and after that whatever
 * the latest menu choice stored, as seen on the request made when the screen resumes.
 */
package com.altalor.morphmodmorphing;

import static com.altalor.morphmodmorphing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Each screen's menu: the consent form stores the choice, which the next ad request follows;
 * privacy opens the policy's URL.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(shadows = ShadowInterstitialAd.class, instrumentedPackages = ShadowInterstitialAd.ADS)
public class OptionsMenuTest {

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // These are the file name and key of the stored non-personalized flag; SplashAdActivity
        // has its own pair and its own menu ids.
        Object[] consentPrefs = {"enxy7uqheoyh", "Eikporuhbjro"};
        // Holds the consent menu item, the privacy menu item and the string resource of the policy
        // URL.
        int[] menu = {R.id.wtcfjvowrb3, R.id.xnvonrkskh, R.string.ugcnx1urghi2};
        return Arrays.asList(
                new Object[] {MainActivity.class.getName(), menu, consentPrefs, R.id.ffohagwuq35q8},
                new Object[] {AssetLoaderActivity.class.getName(), menu, consentPrefs, R.id.jt4fixacbtqmsb4},
                new Object[] {LoadingActivity.class.getName(), menu, consentPrefs, R.id.jt4fixacbtqmsb4},
                new Object[] {AppPromoActivity.class.getName(), menu, consentPrefs, R.id.Rt9b6cwu},
                new Object[] {SplashAdActivity.class.getName(),
                        new int[] {R.id.Ny6bue7hbo7u0wh, R.id.i4kjvgs, R.string.L0zns24x6c7sc},
                        new Object[] {"Fwsub0z5yr9fdiag", "Cfvzinolhwpcfqj"}, R.id.uhxcyzd7tc});
    }

    private final String screen;
    private final int[] menu;
    private final Object[] consentPrefs;
    /** The view that shows the loaded interstitial and moves on. */
    private final int onward;

    public OptionsMenuTest(String screen, int[] menu, Object[] consentPrefs, int onward) {
        this.screen = screen;
        this.menu = menu;
        this.consentPrefs = consentPrefs;
        this.onward = onward;
    }

    @Before
    public void answerLikeTheStandIn() {
        // Clearing lastExtras makes lastAskedNonPersonalized see only this test's requests, and
        // clearing showFails lets ads show.
        ShadowInterstitialAd.reset();
    }

    /**
     * The first idle() runs what the menu click posted before the dialog is read; the second runs
     * what the button press posted before the caller checks the result.
     */
    private static void choose(Activity activity, int consentItem, int button) {
        shadowOf(activity).clickMenuItem(consentItem);
        idle();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(button).performClick();
        idle();
    }

    @Test
    public void consentStoresTheChoiceAndPrivacyOpensThePolicy() throws Exception {
        // Every screen gets the third item's extras, so one parameter list fits the item screens
        // and the others alike.
        Activity activity = Screens.start(screen, Screens.extras(Screens.ITEM_KEYS, Screens.ITEM_3));
        idle();
        SharedPreferences prefs = activity.getSharedPreferences((String) consentPrefs[0], Context.MODE_PRIVATE);
        String nonPersonalized = (String) consentPrefs[1];

        // Positive stores false; negative then overwrites it with true. Each read uses the default
        // opposite to the value expected, so a missing write fails.
        choose(activity, menu[0], AlertDialog.BUTTON_POSITIVE);
        assertFalse(prefs.getBoolean(nonPersonalized, true));
        choose(activity, menu[0], AlertDialog.BUTTON_NEGATIVE);
        assertTrue(prefs.getBoolean(nonPersonalized, false));

        shadowOf(activity).clickMenuItem(menu[1]);
        // No idle() is needed here: the menu click must start the view intent at once.
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(activity.getString(menu[2])), privacy.getData());
    }

    /** Uses up the loaded interstitial, then comes back to the screen, which requests the next one. */
    private void nextAdRequest(ActivityController<? extends Activity> controller) {
        // onward spends the loaded ad and idle() runs its close; the resume after pause brings the
        // new request, so lastExtras then holds that request's extras.
        controller.get().findViewById(onward).performClick();
        idle();
        controller.pause().resume();
        idle();
    }

    @Test
    public void withNoChoiceStoredAdsAreNonPersonalizedAndAMenuChoiceAppliesToTheNextRequest() throws Exception {
        ActivityController<? extends Activity> controller =
                Screens.started(screen, Screens.extras(Screens.ITEM_KEYS, Screens.ITEM_3));
        idle();
        // The first request, made while the screen starts and before any choice is stored, must
        // still carry npa set to "1".
        assertTrue(ShadowInterstitialAd.lastAskedNonPersonalized());

        // The choice is stored at once, but it can only show in lastExtras on the request made
        // inside nextAdRequest.
        choose(controller.get(), menu[0], AlertDialog.BUTTON_POSITIVE);
        nextAdRequest(controller);
        assertFalse(ShadowInterstitialAd.lastAskedNonPersonalized());

        choose(controller.get(), menu[0], AlertDialog.BUTTON_NEGATIVE);
        nextAdRequest(controller);
        assertTrue(ShadowInterstitialAd.lastAskedNonPersonalized());
    }
}
