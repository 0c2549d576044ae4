/*
 * Runs the same two tests on both progress screens. Each run is given the screen's start button,
 * picture, last status string, next screen and the asset it must save, if any. The first test
 * checks the item shown, presses start and polls until continue appears. It then checks the final
 * status, a full bar, the saved file, and that the next screen opens with the same extras. The
 * second test checks that back shows the loaded ad first and closes the screen only once the
 * looper runs.
 */
package com.altalor.morphmodmorphing;

import static com.altalor.morphmodmorphing.Screens.ITEM_3;
import static com.altalor.morphmodmorphing.Screens.ITEM_KEYS;
import static com.altalor.morphmodmorphing.Screens.assertOpened;
import static com.altalor.morphmodmorphing.Screens.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** AssetLoaderActivity and LoadingActivity: two progress phases, then on to the next screen. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ProgressScreensTest {

    @Parameters(name = "{0}")
    public static List<Object[]> screens() {
        return Arrays.asList(
                new Object[] {AssetLoaderActivity.class.getName(), R.id.Cofmjvnn, R.drawable.s5vn5uc77w3a,
                        R.string.w7fxisxqkwmjcxvg, LoadingActivity.class.getName(), "3.mod"},
                new Object[] {LoadingActivity.class.getName(), R.id.aqebg91pbficazo, R.drawable.s5vn5uc77w3b,
                        R.string.Khliczg8lcw1zl, AppPromoActivity.class.getName(), null});
    }

    private final String screen;
    private final int startButton;
    private final int picture;
    private final int lastStatus;
    private final String next;
    private final String copiedAsset;

    public ProgressScreensTest(String screen, int startButton, int picture, int lastStatus, String next,
            String copiedAsset) {
        this.screen = screen;
        this.startButton = startButton;
        this.picture = picture;
        this.lastStatus = lastStatus;
        this.next = next;
        this.copiedAsset = copiedAsset;
    }

    @Test
    public void startRunsBothPhasesAndContinueOpensTheNextScreenWithTheSameExtras() throws Exception {
        Activity activity = Screens.start(screen, Screens.extras(ITEM_KEYS, ITEM_3));
        View banner = activity.findViewById(R.id.bannerAdView);
        assertEquals(View.GONE, banner.getVisibility());
        idle();
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(ITEM_3[1], ((TextView) activity.findViewById(R.id.Di2oao3i)).getText().toString());
        assertEquals(ITEM_3[3], ((TextView) activity.findViewById(R.id.giudnohbbshck)).getText().toString());
        ImageView image = activity.findViewById(R.id.Koovqox296u);
        assertEquals(picture, shadowOf(image.getDrawable()).getCreatedFromResId());

        // Start must be disabled straight after the click, before any idle().
        activity.findViewById(startButton).performClick();
        assertFalse(activity.findViewById(startButton).isEnabled());
        View continueButton = activity.findViewById(R.id.jt4fixacbtqmsb4);
        // The wait uses the wall clock, not the looper's clock: each turn sleeps 5 ms and drains
        // the looper, for at most 10 seconds. If continue never shows, the assert after the loop
        // fails.
        long deadline = System.currentTimeMillis() + 10_000;
        while (continueButton.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            idle();
        }
        assertEquals(View.VISIBLE, continueButton.getVisibility());
        assertEquals(activity.getString(lastStatus),
                ((TextView) activity.findViewById(R.id.Mntnlb89hzx)).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.Pgpqqdrwgkl5)).getProgress());

        // The file is named by the item's fifth value, "bird_morphs.mod" for ITEM_3, in the app's
        // files dir; for the copying screen its bytes must equal the asset's.
        File saved = new File(activity.getFilesDir(), ITEM_3[4]);
        if (copiedAsset == null) {
            assertFalse(saved.exists());
        } else {
            try (InputStream asset = activity.getAssets().open(copiedAsset)) {
                assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(saved.toPath()));
            }
        }

        // Continue must re-enable start at once but start nothing until idle() runs what the
        // loaded ad posted.
        continueButton.performClick();
        assertTrue(activity.findViewById(startButton).isEnabled());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        idle();
        assertOpened(activity, Class.forName(next), ITEM_3);
        // Moving on leaves this screen open; only back closes it.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void backShowsTheLoadedAdThenCloses() throws Exception {
        Activity activity = Screens.start(screen, Screens.extras(ITEM_KEYS, ITEM_3));
        idle();
        // finish() is held back while the loaded ad shows; idle() runs the ad's close, which must
        // finish the screen with nothing started.
        activity.finish();
        assertFalse(activity.isFinishing());
        idle();
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
