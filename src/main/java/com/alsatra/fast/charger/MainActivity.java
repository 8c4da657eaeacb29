/*
 * Shows the charging screen. On each resume it registers for battery-changed broadcasts, and every
 * broadcast updates the level, temperature, voltage and background, plus a full-charge time
 * computed from a stored seconds-per-percent rate; it then reposts the notification. On create it
 * silences the ringer, forces manual brightness to 0, disables Bluetooth and kills background
 * processes. onStop resets the brightness mode to automatic and the ringer to normal only when the
 * level is above 25. onResume and onPause pair the receiver, the frame loop and the wake lock, and
 * the front flag in preferences records whether this screen is showing.
 */
package com.alsatra.fast.charger;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.util.List;

public class MainActivity extends Activity {

    TextView tvHeading, tvTempHeading, tvVoltageHeading, tv_rem_time;
    TextView txtVoltage, temperature, active, txtLEvel;
    RelativeLayout rel;
    /**
     * Last battery percentage taken from batteryReceiver. It stays 0 until the first broadcast
     * arrives, so an onStop before that skips the restore, because 0 is not above 25.
     */
    int level;
    ImageView battery;
    Runnable frameTick;
    static Context context;
    /**
     * A new lock object is assigned on each resume, and onPause releases the current one before
     * the next resume replaces it.
     */
    PowerManager.WakeLock wakeLock;
    private static Context con;
    ImageView shoo;
    Handler handle;
    private InterstitialAd interstitialAd;
    private AdView adview;
    LinearLayout adLayout;
    ImageView anda, img2;

    private ContentResolver cResolver;
    /**
     * Holds the brightness read back after brightnessZero writes 0.
     */
    private int brightness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // The click listener below replaces this instance with a fresh one before any interstitial
        // is loaded.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.adMobInterstitialId));

        adLayout = (LinearLayout) findViewById(R.id.adLayout);
        adview = new AdView(this);
        adview.setAdSize(AdSize.BANNER);
        adview.setAdUnitId(getString(R.string.adMobId));
        adLayout.addView(adview);
        AdRequest adrequest = new AdRequest.Builder().build();
        adview.loadAd(adrequest);

        // Visibility is decided only once, at creation; the banner load above is issued either
        // way.
        if (isOnline())
            adLayout.setVisibility(View.VISIBLE);
        else
            adLayout.setVisibility(View.GONE);

        // Static references let closeActivity() and the notification in batteryReceiver reach this
        // instance until onDestroy clears them.
        context = this;
        con = this;
        handle = new Handler();

        // This resolver is used for every Settings.System write, both in brightnessZero and in
        // onStop.
        cResolver = context.getContentResolver();

        battery = (ImageView) findViewById(R.id.imgBAttery);
        count = 0;
        // LockScreenReeiver reads this flag on power-disconnected to decide whether to call
        // closeActivity.
        PreferenceData.setIsFront(getApplicationContext(), true);
        shoo = (ImageView) findViewById(R.id.shoo);
        temperature = (TextView) findViewById(R.id.txt_temperatureStatus);
        txtVoltage = (TextView) findViewById(R.id.txt_VoltageStatus);
        active = (TextView) findViewById(R.id.txtActive);
        txtLEvel = (TextView) findViewById(R.id.txtLevel);

        tvHeading = (TextView) findViewById(R.id.heading);
        tvTempHeading = (TextView) findViewById(R.id.temperature_heading);
        tvVoltageHeading = (TextView) findViewById(R.id.voltage_heading);
        rel = (RelativeLayout) findViewById(R.id.main);
        tv_rem_time = (TextView) findViewById(R.id.txtUltra);
        img2 = (ImageView) findViewById(R.id.img2);
        anda = (ImageView) findViewById(R.id.img);
        setFonts();
        rotate(360);
        animateSet(img2);

        // Each tap builds a new interstitial, stores it in the field and shows it once it loads.
        // displayInterstitial therefore always checks the latest instance, and a failed load is
        // ignored.
        rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getString(R.string.adMobInterstitialId));
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        displayInterstitial();
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdFailedToLoad(int i) {

                    }
                });
            }
        });
        // Must run after context is assigned above, because audioSlient reads the static context.
        ultraSaver();
        clearMem();
    }

    /**
     * Walks the running processes and calls killBackgroundProcesses on every package of each
     * process whose importance value is above 150; on Android's scale, larger values mean less
     * important. A null list does nothing. It also runs on every battery broadcast.
     */
    public void clearMem() {
        ActivityManager amgr = (ActivityManager) MainActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = amgr.getRunningAppProcesses();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ActivityManager.RunningAppProcessInfo apinfo = list.get(i);
                String[] pkgList = apinfo.pkgList;
                if (apinfo.importance > 150) {
                    for (int j = 0; j < pkgList.length; j++) {
                        amgr.killBackgroundProcesses(pkgList[j]);
                    }
                }
            }
        }
    }

    /**
     * The three steps are independent; each changes one device setting.
     */
    void ultraSaver() {
        audioSlient();
        brightnessZero();
        bluethoodDisable();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    void bluethoodDisable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, so the null check avoids a
        // crash there.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
        }
    }

    void audioSlient() {
        AudioManager audioManager = (AudioManager) context.getSystemService(AUDIO_SERVICE);
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    /**
     * On Android M and later, brightness is changed only when the app holds write-settings
     * permission; below M the writes are made without a check. Manual mode is set before the value
     * so that 0 takes effect instead of being overridden by auto-brightness; the value is then
     * read back into brightness.
     */
    void brightnessZero() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
                brightness = 0;
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
                try {
                    brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                } catch (Settings.SettingNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {

            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            brightness = 0;
            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
            try {
                brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Worked example: level 40 on AC stores a rate of 90, so (100 - 40) * 90 = 5400 seconds, and
     * DateTime.time shows the clock time 1 h 30 min from now.
     */
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            // The temperature extra is in tenths of a degree; for example, 325 shows as 32 after
            // integer division below.
            int temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            double voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            // Rate is seconds per percent: 90 on AC, 130 on USB; any other source keeps the last
            // stored rate.
            if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                PreferenceData.setRate(MainActivity.this.getApplicationContext(), 90);
            }
            if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                PreferenceData.setRate(MainActivity.this.getApplicationContext(), 130);
            }

            // At level 100 this is 0 seconds, so the estimate shows the current time.
            int rem_levels = 100 - level;
            int rem_sec = rem_levels * PreferenceData.getRate(getApplicationContext());
            tv_rem_time.setText("Fully charged by " + DateTime.time(rem_sec));

            if (level < 100) {
                txtLEvel.setText(level + "%");
            } else {
                txtLEvel.setText("Full");
            }

            temperature.setText(temp / 10 + "\u2103");
            // Millivolts to volts: 4200 shows as 4.2.
            if (voltage > 1000) {
                voltage = voltage / 1000;
            }
            txtVoltage.setText(new DecimalFormat("#.##").format(voltage) + " Volt");

            // Background bands: below 15, from 15 to 39, and 40 and above.
            if (level < 15) {
                rel.setBackgroundResource(R.drawable.background_3);
            } else if (level >= 15 && level < 40) {
                rel.setBackgroundResource(R.drawable.background_2);
            } else {
                rel.setBackgroundResource(R.drawable.back);
            }
            clearMem();
            Cache.trimCache(getApplicationContext());
            // The notification reuses id 0, so each broadcast replaces the previous text instead
            // of stacking new notifications.
            Notify.pushNotification(MainActivity.context, "Fully charged by " + DateTime.time(rem_sec));
        }
    };

    /**
     * Clears the front flag before leaving, so a later disconnect does not try to finish this
     * activity.
     */
    public void onBackPressed() {
        PreferenceData.setIsFront(getApplicationContext(), false);
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is sticky, so the receiver gets the current state right after
        // registration and the views fill in at once.
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Starts a new frame loop on each resume; onPause removes the pending tick so loops do not
        // pile up.
        cycleBatteryFrames();
        acquirewakeLock();
    }

    @Override
    protected void onPause() {
        // Mirrors onResume. The notification is dismissed here, and it is not reposted because the
        // receiver is no longer registered.
        unregisterReceiver(batteryReceiver);
        handle.removeCallbacks(frameTick);
        releaseWakelock();
        Notify.DismissNotification(getApplicationContext());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        PreferenceData.setIsFront(getApplicationContext(), false);
        releaseWakelock();
        // Clears the statics only while they still point to this instance, so destroying an older
        // instance does not unlink a newer one.
        if (con == this) {
            context = null;
            con = null;
        }
        super.onDestroy();
    }

    /**
     * Finishes the instance held in con; any failure, such as no live instance, is printed and
     * ignored.
     */
    public static void closeActivity() {
        try {
            ((Activity) con).finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Frame counter for cycleBatteryFrames; it advances once per 500 ms tick.
     */
    int count = 0;

    /**
     * Reschedules itself every 500 ms. Frames b_1 to b_6 are set at counts 2, 4, 6, 8, 10 and 12.
     * At 12 the count resets to 0 and is then incremented to 1, so each loop covers counts 1 to 12
     * (6 s) and each frame stays about 1 s.
     */
    void cycleBatteryFrames() {
        // frameTick always holds the latest pending runnable, which is the one onPause removes.
        frameTick = new Runnable() {
            @Override
            public void run() {
                if (count == 2) {
                    battery.setImageResource(R.drawable.b_1);
                } else if (count == 4) {
                    battery.setImageResource(R.drawable.b_2);
                } else if (count == 6) {
                    battery.setImageResource(R.drawable.b_3);
                } else if (count == 8) {
                    battery.setImageResource(R.drawable.b_4);
                } else if (count == 10) {
                    battery.setImageResource(R.drawable.b_5);
                } else if (count == 12) {
                    battery.setImageResource(R.drawable.b_6);
                    count = 0;
                }
                count++;
                cycleBatteryFrames();
            }
        };
        handle.postDelayed(frameTick, 500);
    }

    /**
     * Only the brightness mode and ringer are reset, and only above 25 percent; the brightness
     * value and Bluetooth stay as ultraSaver left them. On M and later this also requires
     * write-settings permission.
     */
    @Override
    protected void onStop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                if (level > 25) {
                    Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                    AudioManager audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
                    audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                }
            }
        } else {
            if (level > 25) {
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
                AudioManager audiomanage = (AudioManager) getSystemService(AUDIO_SERVICE);
                audiomanage.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            }
        }
        super.onStop();
    }

    /**
     * Returns true only when an active network exists and is connected or connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Guards show() against an ad that has not finished loading.
     */
    public void displayInterstitial() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /**
     * SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed, while the activity is resumed. Any failure
     * while acquiring is swallowed, leaving no lock held.
     */
    public void acquirewakeLock() {
        try {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            wakeLock = pm
                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My wakelook");
            wakeLock.acquire();
        } catch (Exception e) {
        }
    }

    /**
     * onDestroy calls this again after onPause has already released the lock, and a null lock is
     * also possible; the empty catch absorbs the exceptions either case raises.
     */
    public void releaseWakelock() {
        try {
            wakeLock.release();
        } catch (Exception e) {

        }
    }

    /**
     * Combines the scale animation from resources with an endless 1.5 s fade from opaque to
     * transparent that speeds up as it goes, giving a repeating pulse.
     */
    private void animateSet(ImageView iv) {
        AnimationSet as = new AnimationSet(true);
        as.setFillEnabled(true);
        Animation animScale = AnimationUtils.loadAnimation(this, R.anim.anime_scale);
        as.addAnimation(animScale);
        Animation animFade = new AlphaAnimation(1f, 0f);
        animFade.setInterpolator(new AccelerateInterpolator());
        animFade.setDuration(1500);
        animFade.setRepeatCount(Animation.INFINITE);
        as.addAnimation(animFade);
        iv.startAnimation(as);
    }

    /**
     * Rotates the view about its centre from 0 to degree over 8 s, reversing direction on each
     * repeat, forever.
     */
    private void rotate(float degree) {
        final RotateAnimation rotateAnim = new RotateAnimation(0.0f, degree, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(8000);
        rotateAnim.setFillAfter(true);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setRepeatMode(Animation.REVERSE);
        anda.startAnimation(rotateAnim);
    }

    /**
     * Applies one typeface to all eight text views.
     */
    private void setFonts() {
        Typeface montserratRegular = TypeFaces.get(this, Constants.MONTSERRAT_REGULAR);
        tvHeading.setTypeface(montserratRegular);
        tvTempHeading.setTypeface(montserratRegular);
        tvVoltageHeading.setTypeface(montserratRegular);
        temperature.setTypeface(montserratRegular);
        txtVoltage.setTypeface(montserratRegular);
        active.setTypeface(montserratRegular);
        txtLEvel.setTypeface(montserratRegular);
        tv_rem_time.setTypeface(montserratRegular);
    }
}
