package com.alsatra.fast.charger;

import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The host's clock for tests of the screens, whose animations never end: frames are drawn only as
 * the clock moves on, and the clock moves a frame at a time so that each message runs on time.
 */
final class Host {
    static void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    static void advance(long millis) {
        for (long t = 0; t < millis; t += 10) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }
}
