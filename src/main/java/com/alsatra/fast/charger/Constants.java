package com.alsatra.fast.charger;

/**
 * Values here, apart from the font file name, are SharedPreferences keys; renaming one orphans
 * values already stored under the old key.
 */
public class Constants {
    public static final String PREF_IS_Front = "isLock";
    public static String MONTSERRAT_REGULAR = "Montserrat-Regular.ttf";
    public static String SETTING_PREFERENCE = "settingPreference";
    public static String SETTING_LOCKSCREEN_SERVICE_STATUS = "LOCKSCREEN_SERVICE_STATUS";
    public static String KEY_PREF_CHARGING_START_RATE = "chargeStartrate";
}
