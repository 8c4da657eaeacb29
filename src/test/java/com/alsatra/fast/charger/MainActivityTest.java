/*
 * Checks the charging screen against sticky battery broadcasts, which battery() sends before or
 * after the activity is built. The tests cover the shown readings, the full-charge estimate and
 * its notification, the background chosen by level, and the rate stored for each plug type. They
 * also check the power-saving settings applied on create and undone on stop, a wake lock held only
 * while resumed, and the emptying of the cache and killing of cached processes on each update. The
 * estimate is the remaining percent times the stored rate in seconds: at 60% on AC that is 40 × 90
 * = 3600 s.
 */
package com.alsatra.fast.charger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pauseFrames() {
        Host.pauseFrames();
    }

    /** Sends a sticky battery update, as the system does, and lets the looper deliver it. */
    private void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4200)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        Host.advance(50);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int resId(android.graphics.drawable.Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void batteryUpdateShowsReadingsEstimateAndNotification() {
        battery(60, BatteryManager.BATTERY_PLUGGED_AC);
        // The time is formatted before and after setup, because the minute can change in between;
        // the estimate must equal one of the two.
        String before = "Fully charged by " + DateTime.time(40 * 90);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String after = "Fully charged by " + DateTime.time(40 * 90);

        assertEquals("60%", text(activity, R.id.txtLevel));
        // The temperature is sent in tenths of a degree, so 305 should show as 30℃, with the half
        // degree dropped.
        assertEquals("30\u2103", text(activity, R.id.txt_temperatureStatus));
        // The voltage is sent in millivolts, so 4200 should show as 4.2.
        assertEquals("4.2 Volt", text(activity, R.id.txt_VoltageStatus));
        String estimate = text(activity, R.id.txtUltra);
        assertTrue(estimate, estimate.equals(before) || estimate.equals(after));
        // At 60% the screen should use the back drawable, the one for levels of 40 and up.
        assertEquals(R.drawable.back, resId(activity.findViewById(R.id.main).getBackground()));
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // The notification should carry the same text as the estimate on screen.
        assertEquals(estimate, notification.extras.getString(Notification.EXTRA_TEXT));

        // One frame a second: b_1 1.5 s after resume, b_2 at 2.5 s, b_3 at 3.5 s.
        Host.advance(3000);
        assertEquals(R.drawable.b_2, resId(((ImageView) activity.findViewById(R.id.imgBAttery)).getDrawable()));
    }

    @Test
    public void rateFollowsPlugTypeAndOtherSourcesKeepTheLast() {
        battery(90, BatteryManager.BATTERY_PLUGGED_USB);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // USB should store a rate of 130 seconds per percent, where AC uses 90.
        assertEquals(130, PreferenceData.getRate(app));

        // A plugged value of 0 is neither AC nor USB, so the stored rate should stay 130.
        battery(90, 0);
        assertEquals(130, PreferenceData.getRate(app));
        // At 90% with the kept rate, the estimate is 10 × 130 = 1300 seconds from now.
        assertEquals("Fully charged by " + DateTime.time(10 * 130), text(activity, R.id.txtUltra));
    }

    @Test
    public void backgroundByLevelAndFullAtHundred() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Rows probe each edge: below 15 gives background_3, 15 to 39 gives background_2, and 40
        // gives back.
        int[][] levelToBackground = {{14, R.drawable.background_3}, {15, R.drawable.background_2},
                {39, R.drawable.background_2}, {40, R.drawable.back}};
        for (int[] row : levelToBackground) {
            battery(row[0], BatteryManager.BATTERY_PLUGGED_AC);
            assertEquals("level " + row[0], row[1], resId(activity.findViewById(R.id.main).getBackground()));
        }
        // At 100% the level text reads Full instead of a percentage.
        battery(100, BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals("Full", text(activity, R.id.txtLevel));
    }

    @Test
    public void powerSavingWhileOpenAndRestoredOnStop() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The ringer is set to normal and Bluetooth turned on first, so the screen's changes to
        // them can be seen.
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bluetooth).setEnabled(true);
        battery(60, BatteryManager.BATTERY_PLUGGED_AC);

        // Only create has run, so the silent ringer, Bluetooth off and manual brightness of 0 must
        // all come from onCreate, while no wake lock exists yet.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        assertFalse(bluetooth.isEnabled());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertNull(ShadowPowerManager.getLatestWakeLock());

        controller.start().resume();
        // The wake lock is taken on resume and released on pause, so it is held only while the
        // screen is in front.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        controller.pause();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
        ImageView frame = controller.get().findViewById(R.id.imgBAttery);
        // The frame shown at pause must not change 3 s later, so the animation stops while paused.
        int shown = resId(frame.getDrawable());
        Host.advance(3000);
        assertEquals(shown, resId(frame.getDrawable()));

        controller.stop();
        // Stop should bring back the normal ringer and automatic brightness; Bluetooth is not
        // checked here.
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        controller.destroy();
        // Destroy should clear the front flag that the receiver test relies on.
        assertFalse(PreferenceData.getIsFront(app));

        // A device without Bluetooth has no default adapter; the screen still opens.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void batteryUpdateEmptiesCacheAndKillsLessImportantApps() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A nested folder and a loose file test that the cache is emptied to any depth.
        File sub = new File(app.getCacheDir(), "sub");
        assertTrue(sub.mkdirs());
        assertTrue(new File(sub, "a.tmp").createNewFile());
        assertTrue(new File(app.getCacheDir(), "b.tmp").createNewFile());
        // One cached process and one foreground process, so that only the less important one
        // should be killed.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo("other", 2, new String[]{"other.app"});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager.RunningAppProcessInfo foreground = new ActivityManager.RunningAppProcessInfo("fore", 3, new String[]{"fore.app"});
        foreground.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(background, foreground));

        battery(50, BatteryManager.BATTERY_PLUGGED_AC);
        // The cache folder itself must remain, with nothing left inside it.
        assertTrue(app.getCacheDir().isDirectory());
        assertEquals(0, app.getCacheDir().listFiles().length);
        // The shadow keeps the last package passed to killBackgroundProcesses. fore.app comes
        // later in the list, so a kill in list order would have left fore.app there instead.
        assertEquals("other.app", shadowOf(am).getBackgroundPackage());
    }
}
