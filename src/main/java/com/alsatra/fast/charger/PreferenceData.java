/*
 * Reads and writes the app's three settings in the default SharedPreferences, using the keys in
 * Constants. Each setter commits synchronously, so the new value is visible to any later getter,
 * including one in a broadcast receiver. The defaults apply when a key is absent: the service flag
 * is true, the front flag is false and the rate is 90.
 */
package com.alsatra.fast.charger;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceData {
    public static SharedPreferences getSharedPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    public static void setIsService(Context ctx, Boolean check) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(Constants.SETTING_LOCKSCREEN_SERVICE_STATUS, check);
        editor.commit();
    }

    /**
     * Defaults to true, so the charging screen opens on charger events until the user turns the
     * service off.
     */
    public static boolean getIsService(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Constants.SETTING_LOCKSCREEN_SERVICE_STATUS, true);
    }

    public static void setIsFront(Context ctx, Boolean check) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putBoolean(Constants.PREF_IS_Front, check);
        editor.commit();
    }

    /**
     * Defaults to false, so closeActivity is skipped until MainActivity has marked itself as in
     * front.
     */
    public static boolean getIsFront(Context ctx) {
        return getSharedPreferences(ctx).getBoolean(Constants.PREF_IS_Front, false);
    }


    public static void setRate(Context ctx, int rate) {
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        editor.putInt(Constants.KEY_PREF_CHARGING_START_RATE, rate);
        editor.commit();
    }

    public static int getRate(Context ctx) {
        // Seconds per percent of charge. MainActivity stores 90 on AC or 130 on USB, and the
        // default of 90 applies before any charger is seen.
        return getSharedPreferences(ctx).getInt(Constants.KEY_PREF_CHARGING_START_RATE, 90);
    }

}
