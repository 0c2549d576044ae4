package com.altalor.morphmodmorphing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the app's screens the way Android does and reads where they went. */
final class Screens {
    static final String PACKAGE = "com.altalor.morphmodmorphing";
    static final String[] ITEM_KEYS = {"Xvxkisv4b4nsqne", "mzmytfmpugau", "udrity97", "Kedqhi5agwz2zia", "ghj6hlz"};
    static final String[] ITEM_3 = {"3", "Bird Morphs", "Fly over the world", "Adds birds", "bird_morphs.mod"};

    private Screens() {}

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Intent extras(String[] keys, String[] values) {
        Intent intent = new Intent();
        for (int i = 0; i < keys.length; i++) {
            intent.putExtra(keys[i], values[i]);
        }
        return intent;
    }

    /** Creates and resumes the screen; what it posts (ad loads, answers) waits for idle(). */
    static Activity start(String screen, Intent intent) throws ClassNotFoundException {
        return started(screen, intent).get();
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> started(String screen, Intent intent)
            throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(screen);
        return Robolectric.buildActivity(type, intent.setClassName(PACKAGE, screen))
                .create().start().resume();
    }

    /** Asserts that the screen's latest start went to target, carrying these item extras. */
    static void assertOpened(Activity from, Class<?> target, String[] itemValues) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(target.getName(), next.getComponent().getClassName());
        for (int i = 0; i < itemValues.length; i++) {
            assertEquals(ITEM_KEYS[i], itemValues[i], next.getStringExtra(ITEM_KEYS[i]));
        }
    }
}
