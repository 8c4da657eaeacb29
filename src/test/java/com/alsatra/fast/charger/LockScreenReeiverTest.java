/*
 * Checks how power broadcasts drive the charging screen. Each test sends an intent with send and
 * then reads what followed: the activity started, or notification 0. A charger connected opens
 * MainActivity in a new task and posts a notification, but only while the service flag is on. A
 * charger disconnected finishes that screen and removes the notification. It leaves MainActivity
 * open once another screen has come to the front.
 */
package com.alsatra.fast.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LockScreenReeiverTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * With frames paused, the screens' endless animations draw only while Host.advance moves the
     * clock, so each test stays bounded.
     */
    @Before
    public void pauseFrames() {
        Host.pauseFrames();
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // Fifty milliseconds lets the receiver run, along with anything it posts to the main
        // looper.
        Host.advance(50);
    }

    private Notification notification() {
        // Returns null when no notification with id 0 is posted, which the tests that expect none
        // depend on.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void chargerConnectedOpensChargingScreenAndNotifies() {
        send(Intent.ACTION_POWER_CONNECTED);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("Charger connected", notification().extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void chargerConnectedWithServiceOffDoesNothing() {
        PreferenceData.setIsService(app, false);
        send(Intent.ACTION_POWER_CONNECTED);

        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(notification());
    }

    @Test
    public void chargerDisconnectedClosesChargingScreen() {
        send(Intent.ACTION_POWER_CONNECTED);
        // Built from the very intent the receiver started, so the disconnect acts on that
        // instance.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        send(Intent.ACTION_POWER_DISCONNECTED);
        assertTrue(activity.isFinishing());
        assertNull(notification());
    }

    @Test
    public void chargerDisconnectedLeavesScreenNotInFront() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setting up the start screen clears the front flag, as ServiceStartActivityTest checks,
        // so the disconnect should not finish MainActivity.
        Robolectric.buildActivity(ServiceStartActivity.class).setup();

        send(Intent.ACTION_POWER_DISCONNECTED);
        assertFalse(activity.isFinishing());
    }
}
