/*
 * Runs six tests on both promo screens. Each run is given the screen's extra keys, the ids of its
 * image, title, launch, continue and rating views, and its picture and string resources. The
 * rating dialog the screen shows on creation is driven through rate(). Four and five stars must
 * open the store page, in the store app or else in the browser, while three only shows a thanks
 * toast. Other tests check the size and touch steps of the rating bar, launching a game that is
 * missing and then installed, and continue waiting for the loaded ad.
 */
package com.altalor.morphmodmorphing;

import static com.altalor.morphmodmorphing.Screens.ITEM_3;
import static com.altalor.morphmodmorphing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** AppPromoActivity and the older SplashAdActivity, each with its own extras, strings and views. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class PromoScreensTest {
    private static final String STORE_PAGE = "details?id=com.altalor.morphmodmorphing";

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        // Each row gives the screen, the keys its extras use, its view ids (image, title, launch,
        // continue, rating bar) and its resources (picture, thanks text, game package,
        // not-installed title). SplashAdActivity reads the item under keys of its own.
        return Arrays.asList(
                new Object[] {AppPromoActivity.class.getName(), Screens.ITEM_KEYS,
                        new int[] {R.id.Koovqox296u, R.id.Di2oao3i, R.id.Lyin4ziudn12k3v, R.id.Rt9b6cwu, R.id.Yg5hjiopm},
                        new int[] {R.drawable.s5vn5uc77w3a, R.string.exhtzkawlmf0jnos, R.string.Ccyhgwz6g8q3kf, R.string.Hj8aecah25ktu}},
                new Object[] {SplashAdActivity.class.getName(),
                        new String[] {"vcspekk", "Jx0yxhl", "qorehsha", "jayhqtsczcmwxcuq", "burg2lvidt4a9cbkj"},
                        new int[] {R.id.Fu4t64ewiba, R.id.zzbmihskfsqj1ba, R.id.paptgpadzxviauv, R.id.uhxcyzd7tc, R.id.Q5d56pp05zj},
                        new int[] {R.drawable.jnbrkzrnwwyd3a, R.string.Ugho20f0qsyks, R.string.osdsygmueazrmb, R.string.Rdpjcjjr}});
    }

    private final String screen;
    private final String[] keys;
    private final int image, title, launch, continueButton, ratingBar;
    private final int picture, thanks, gamePackage, notInstalled;

    public PromoScreensTest(String screen, String[] keys, int[] views, int[] resources) {
        this.screen = screen;
        this.keys = keys;
        image = views[0];
        title = views[1];
        launch = views[2];
        continueButton = views[3];
        ratingBar = views[4];
        picture = resources[0];
        thanks = resources[1];
        gamePackage = resources[2];
        notInstalled = resources[3];
    }

    /**
     * Screens.extras pairs this screen's keys with ITEM_3's values in order. Nothing is drained
     * here, so callers see only what creation and resume did.
     */
    private Activity start() throws ClassNotFoundException {
        return Screens.start(screen, Screens.extras(keys, ITEM_3));
    }

    /** Rates in the dialog the screen showed on creation and returns what it started. */
    private static Intent rate(Activity activity, AlertDialog dialog, int ratingBarId, float stars) {
        ((RatingBar) dialog.findViewById(ratingBarId)).setRating(stars);
        // The positive press submits the stars, and idle() runs anything it posted. The started
        // intent is then read, which is null where nothing was started.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheItemAndAHighRatingOpensTheStorePageOnlyOnce() throws Exception {
        Activity activity = start();
        assertEquals(ITEM_3[1], ((TextView) activity.findViewById(title)).getText().toString());
        ImageView imageView = activity.findViewById(image);
        assertEquals(picture, shadowOf(imageView.getDrawable()).getCreatedFromResId());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        Intent store = rate(activity, dialog, ratingBar, 4);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://" + STORE_PAGE), store.getData());

        // A second start in the same test must show no dialog, since the rating given is
        // remembered; clearing the dialog record makes the null check prove it.
        ShadowDialog.reset();
        start();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLowRatingOnlyThanks() throws Exception {
        Activity activity = start();
        // Three stars start nothing and show the thanks string as a toast.
        assertNull(rate(activity, (AlertDialog) ShadowDialog.getLatestDialog(), ratingBar, 3));
        assertEquals(activity.getString(thanks), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutAStoreAppTheStorePageOpensInTheBrowser() throws Exception {
        Activity activity = start();
        shadowOf(activity.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/" + STORE_PAGE));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);

        assertEquals(web.getData(), rate(activity, (AlertDialog) ShadowDialog.getLatestDialog(), ratingBar, 5).getData());
    }

    @Test
    public void theRatingDialogShowsFiveWholeStarsAndATapOnTheFifthGivesFive() throws Exception {
        start();
        idle();
        RatingBar stars = ShadowDialog.getLatestDialog().findViewById(ratingBar);
        // Each star is as wide as the progress drawable, and five of them must fill the bar
        // exactly. For example, with stars 48 px wide the bar is 240 px, and the tap lands at 216
        // px, the middle of the fifth star. The rating must then be exactly 5, so the bar steps by
        // whole stars.
        int star = stars.getProgressDrawable().getIntrinsicWidth();
        assertEquals(5 * star, stars.getWidth());
        long now = SystemClock.uptimeMillis();
        float x = 4.5f * star, y = stars.getHeight() / 2f;
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(5f, stars.getRating(), 0f);
    }

    @Test
    public void launchSaysTheGameIsMissingThenOpensItOnceInstalled() throws Exception {
        Activity activity = start();
        activity.findViewById(launch).performClick();
        // With no launchable activity for the game package, launch must show a dialog titled with
        // the not-installed string and start nothing.
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(missing.isShowing());
        assertEquals(activity.getString(notInstalled),
                ((TextView) missing.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Registers a MAIN/LAUNCHER activity under the game package so the package manager can
        // give a launch intent; the screen must start it in a new task.
        String game = activity.getString(gamePackage);
        ComponentName gameMain = new ComponentName(game, game + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(gameMain);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(gameMain, launcher);
        activity.findViewById(launch).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(gameMain, started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void continueOpensMainAfterTheLoadedAdAndAtOnceWithoutOne() throws Exception {
        Activity activity = start();
        View banner = activity.findViewById(R.id.bannerAdView);
        // Before idle() no ad has loaded, so continue must open MainActivity at once.
        activity.findViewById(continueButton).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // After idle() the ad has loaded and the banner shows. Continue then hides the banner and
        // starts MainActivity only once idle() runs what the ad posted.
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        activity.findViewById(continueButton).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle();
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
