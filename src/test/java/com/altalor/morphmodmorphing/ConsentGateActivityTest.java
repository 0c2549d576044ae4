/*
 * Drives the gate through its consent dialog and reads the choice back from shared preferences.
 * The first test also starts the gate a second time in the same test, to check that a stored
 * choice skips the dialog and goes straight to MainActivity. Every start goes through start(),
 * which drains the main looper so that whatever the gate posted has run before any dialog is
 * looked up.
 */
package com.altalor.morphmodmorphing;

import static com.altalor.morphmodmorphing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The app's start: the launcher asks for consent on a fresh install, then opens the item list. */
@RunWith(RobolectricTestRunner.class)
public class ConsentGateActivityTest {

    /**
     * setup() runs create, start and resume; work the activity posts to the main looper runs only
     * in idle(), so the dialog exists once this returns.
     */
    private static ConsentGateActivity start() {
        ActivityController<ConsentGateActivity> controller =
                Robolectric.buildActivity(ConsentGateActivity.class).setup();
        idle();
        return controller.get();
    }

    @Test
    public void freshInstallAsksThenStoresNonPersonalizedAndOpensMain() {
        ConsentGateActivity gate = start();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();

        Context context = RuntimeEnvironment.getApplication();
        // With a default of false, this check fails if nothing was stored, so it proves the
        // negative button stored true.
        assertTrue(context.getSharedPreferences("enxy7uqheoyh", Context.MODE_PRIVATE)
                .getBoolean("Eikporuhbjro", false));
        Intent next = shadowOf(gate).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(gate.isFinishing());

        // Clearing the dialog record makes the null check below mean the second start showed no
        // dialog; preferences stay for the whole test, so the stored choice is what skips the
        // form.
        ShadowDialog.reset();
        ConsentGateActivity again = start();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void personalizedChoiceStoresFalse() {
        start();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // With a default of true, only a stored false passes.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("enxy7uqheoyh", Context.MODE_PRIVATE)
                .getBoolean("Eikporuhbjro", true));
    }
}
